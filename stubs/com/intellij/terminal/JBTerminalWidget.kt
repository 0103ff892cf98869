// Stand-in for the IDE platform's terminal widget: a panel that hands on the output its process writes.
package com.intellij.terminal

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JPanel

class JBTerminalWidget : JPanel() {
    private val outputListeners = CopyOnWriteArrayList<(String) -> Unit>()

    fun addOutputListener(lifetime: Lifetime, listener: (String) -> Unit) {
        outputListeners.add(listener)
        lifetime.onTermination { outputListeners.remove(listener) }
    }

    /** The process behind the terminal wrote [text]. */
    fun writeOutput(text: String) = outputListeners.forEach { it(text) }
}
