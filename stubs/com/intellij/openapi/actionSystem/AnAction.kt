// Stand-in for the IDE platform's action and the event it is performed with.
package com.intellij.openapi.actionSystem

abstract class AnAction {
    abstract fun actionPerformed(e: AnActionEvent)
}

class AnActionEvent
