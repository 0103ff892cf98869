// Stand-in for the IDE platform's focus manager: AWT's focus owner; the default focus goes to the most
// recent focus owner of the focused window.
package com.intellij.openapi.wm

import java.awt.Component
import java.awt.KeyboardFocusManager

class IdeFocusManager private constructor() {
    val focusOwner: Component? get() = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner

    fun requestDefaultFocus(forced: Boolean) {
        val window = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusedWindow ?: return
        (window.mostRecentFocusOwner ?: window).requestFocus()
    }

    companion object {
        private val instance = IdeFocusManager()

        @JvmStatic
        fun getGlobalInstance(): IdeFocusManager = instance
    }
}
