// Stand-in for the IDE platform's action utilities: the presentation key of a row's inline actions, and actions that show their own component.
package com.intellij.openapi.actionSystem.ex

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.util.Key
import javax.swing.JComponent

object ActionUtil {
    @JvmField val INLINE_ACTIONS: Key<List<AnAction>> = Key.create("INLINE_ACTIONS")
}

interface CustomComponentAction {
    fun createCustomComponent(presentation: Presentation, place: String): JComponent
}
