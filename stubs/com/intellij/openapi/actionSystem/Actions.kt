// Stand-in for the IDE platform's actions and action groups.
package com.intellij.openapi.actionSystem

abstract class AnAction

abstract class ActionGroup : AnAction()

open class DefaultActionGroup : ActionGroup() {
    private val actions = java.util.concurrent.CopyOnWriteArrayList<AnAction>()

    fun addAll(vararg actions: AnAction) { this.actions.addAll(actions) }
    fun removeAll() = actions.clear()
}
