// Stand-in for the IDE platform's welcome frame: shown when no project frame is open.
package com.intellij.openapi.wm.impl.welcomeScreen

import com.intellij.openapi.wm.IdeFrame
import java.awt.Frame
import javax.swing.JFrame

class WelcomeFrame : JFrame() {
    companion object {
        @JvmStatic
        var instance: WelcomeFrame? = null
            private set

        @JvmStatic
        fun showIfNoProjectOpened() {
            if (instance != null || Frame.getFrames().any { it is IdeFrame && it.isDisplayable }) return
            instance = WelcomeFrame().apply { setSize(320, 200); isVisible = true }
        }
    }
}
