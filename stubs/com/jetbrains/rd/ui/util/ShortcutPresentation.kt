// Stand-in for the protocol library's shortcut texts: each key stroke of a shortcut set as the user reads it.
package com.jetbrains.rd.ui.util

import com.intellij.openapi.actionSystem.ShortcutSet
import java.awt.event.KeyEvent

fun ShortcutSet.getStringPresentation(): List<String> = keyStrokes.map {
    listOf(KeyEvent.getModifiersExText(it.modifiers), KeyEvent.getKeyText(it.keyCode)).filter(String::isNotEmpty).joinToString("+")
}
