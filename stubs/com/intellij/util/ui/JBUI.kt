// Stand-in for the IDE platform's UI scaling and theme helpers, and its mnemonic helpers.
package com.intellij.util.ui

import java.awt.BorderLayout
import java.awt.Component
import java.awt.Insets
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.RootPaneContainer
import kotlin.math.roundToInt

/** Insets scaled by the UI scale factor. */
class JBInsets(top: Int, left: Int, bottom: Int, right: Int) :
    Insets(JBUI.scale(top), JBUI.scale(left), JBUI.scale(bottom), JBUI.scale(right))

object JBUI {
    /** The UI scale factor (the JDK's `sun.java2d.uiScale`, 1 when unset). */
    @JvmStatic
    val scaleFactor: Float = System.getProperty("sun.java2d.uiScale")?.toFloatOrNull() ?: 1f

    @JvmStatic
    fun scale(value: Int): Int = (value * scaleFactor).roundToInt()

    object Panels {
        @JvmStatic
        fun simplePanel(center: Component): JPanel = JPanel(BorderLayout()).apply { add(center, BorderLayout.CENTER) }
    }

    object CurrentTheme {
        object StatusBar {
            object Widget {
                @JvmStatic fun borderName(): String = "StatusBar.Widget.border"
                @JvmStatic fun iconBorderName(): String = "StatusBar.Widget.iconBorder"
            }
        }
    }
}

object UIUtil {
    private fun markerIndex(text: String): Int =
        text.indices.firstOrNull { (text[it] == '&' || text[it] == '\u001B') && it + 1 < text.length && text[it + 1] != '&' } ?: -1

    /** The index, in the text shown, of the character the mnemonic marker ('&' or ESC) precedes; -1 if none. */
    @JvmStatic
    fun getDisplayMnemonicIndex(text: String): Int = markerIndex(text)

    @JvmStatic
    fun removeMnemonic(text: String): String = markerIndex(text).let { if (it < 0) text else text.removeRange(it, it + 1) }

    private const val MARKED_SHOWING = "UIUtil.markedShowing"
    const val FOSTER_PARENT = "UIUtil.fosterParent"

    /** Marks a component shown elsewhere (on a client) as showing, or unmarks it. */
    @JvmStatic
    fun markAsShowing(component: javax.swing.JComponent, value: Boolean) = component.putClientProperty(MARKED_SHOWING, if (value) true else null)

    /** Names (as a client property of the window's root pane or the component) the component a detached one belongs to. */
    @JvmStatic
    fun setFosterParent(component: Component, parent: Component?) {
        val target = (component as? RootPaneContainer)?.rootPane ?: component as? JComponent ?: return
        target.putClientProperty(FOSTER_PARENT, parent)
    }
}
