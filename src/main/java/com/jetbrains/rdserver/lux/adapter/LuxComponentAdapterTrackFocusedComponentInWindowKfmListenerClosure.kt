package com.jetbrains.rdserver.lux.adapter

import java.awt.Component
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import javax.swing.SwingUtilities

/** Hands the listener the focus owner while it is in [window], and null when the focus leaves it. */
internal class LuxComponentAdapterTrackFocusedComponentInWindowKfmListenerClosure(
    private val kfm: KeyboardFocusManager,
    private val window: Window,
    private val listener: Consumer<Component?>,
) : PropertyChangeListener {
    override fun propertyChange(evt: PropertyChangeEvent) {
        // Other property changes are ignored.
        if (evt.propertyName != "focusOwner") return
        val owner = kfm.focusOwner
        // A focus owner outside the window is reported as null, the same as no owner.
        listener.accept(if (owner != null && SwingUtilities.isDescendingFrom(owner, window)) owner else null)
    }
}
