// Stand-in for the IDE platform's Swing utilities: re-applies the current look and feel to a component tree.
package com.intellij.util

import java.awt.Component
import javax.swing.SwingUtilities

object IJSwingUtilities {
    @JvmStatic
    fun updateComponentTreeUI(c: Component?) {
        if (c != null) SwingUtilities.updateComponentTreeUI(c)
    }
}
