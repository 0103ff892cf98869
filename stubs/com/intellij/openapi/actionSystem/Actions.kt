// Stand-in for the IDE platform's actions, the event they are performed with, and action groups.
package com.intellij.openapi.actionSystem

abstract class AnAction {
    abstract fun actionPerformed(e: AnActionEvent)
}

class AnActionEvent

abstract class ActionGroup : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {}
}

open class DefaultActionGroup : ActionGroup() {
    private val actions = java.util.concurrent.CopyOnWriteArrayList<AnAction>()

    fun addAll(vararg actions: AnAction) { this.actions.addAll(actions) }
    fun removeAll() = actions.clear()
}
