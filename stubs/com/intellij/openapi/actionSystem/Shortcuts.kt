// Stand-in for the IDE platform's shortcut sets and common shortcuts, over Swing key strokes.
package com.intellij.openapi.actionSystem

import java.awt.event.KeyEvent
import javax.swing.KeyStroke

interface ShortcutSet {
    val keyStrokes: List<KeyStroke>
}

class CustomShortcutSet(vararg strokes: KeyStroke) : ShortcutSet {
    override val keyStrokes = strokes.toList()
    override fun toString() = keyStrokes.joinToString()
}

object CommonShortcuts {
    @JvmField
    val ENTER: ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))

    @JvmStatic
    fun getMoveUp(): ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0))

    @JvmStatic
    fun getMoveDown(): ShortcutSet = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0))
}

/** A toolbar of actions. */
interface ActionToolbar
