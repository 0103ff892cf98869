// Stand-in for the IDE platform's window manager: finds a visible frame among AWT's frames, project frames first.
package com.intellij.openapi.wm.ex

import com.intellij.openapi.wm.IdeFrame
import java.awt.Frame
import javax.swing.JFrame

class WindowManagerEx private constructor() {
    fun findVisibleFrame(): JFrame? {
        val frames = Frame.getFrames().filterIsInstance<JFrame>().filter { it.isVisible }
        return frames.firstOrNull { it is IdeFrame } ?: frames.firstOrNull()
    }

    companion object {
        private val instance = WindowManagerEx()

        @JvmStatic
        fun getInstanceEx(): WindowManagerEx = instance
    }
}
