// Stand-in for the IDE platform's UI utilities: simple panels, foster parents (a client property naming the
// component a detached one belongs to) and images made for a graphics configuration.
package com.intellij.util.ui

import java.awt.BorderLayout
import java.awt.Component
import java.awt.GraphicsConfiguration
import java.awt.image.BufferedImage
import javax.swing.JComponent
import javax.swing.JPanel
import javax.swing.RootPaneContainer

object JBUI {
    object Panels {
        @JvmStatic
        fun simplePanel(center: Component): JPanel = JPanel(BorderLayout()).apply { add(center, BorderLayout.CENTER) }
    }
}

object UIUtil {
    const val FOSTER_PARENT = "UIUtil.fosterParent"

    @JvmStatic
    fun setFosterParent(component: Component, parent: Component?) {
        val target = (component as? RootPaneContainer)?.rootPane ?: component as? JComponent ?: return
        target.putClientProperty(FOSTER_PARENT, parent)
    }
}

object ImageUtil {
    @JvmStatic
    fun createImage(gc: GraphicsConfiguration?, width: Int, height: Int, type: Int): BufferedImage = BufferedImage(width, height, type)
}
