// Stand-in for the IDE platform's popup parts: caption and title panels, a component that acts in a popup's
// caption, the splitter, and the window of a component.
package com.intellij.ui

import java.awt.Component
import java.awt.Window
import javax.swing.Icon
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JSplitPane
import javax.swing.SwingUtilities

open class CaptionPanel : JPanel()

/** A caption showing a title, with its icon. */
class TitlePanel(regularIcon: Icon?, inactiveIcon: Icon?) : CaptionPanel() {
    private val label = JLabel(regularIcon).also { it.disabledIcon = inactiveIcon; add(it) }
    fun setText(text: String) { label.text = text }
}

interface ActiveComponent

open class JBSplitter : JSplitPane()

object ComponentUtil {
    /** The window the component is, or is in. */
    @JvmStatic
    fun getWindow(component: Component?): Window? = component as? Window ?: component?.let(SwingUtilities::getWindowAncestor)
}
