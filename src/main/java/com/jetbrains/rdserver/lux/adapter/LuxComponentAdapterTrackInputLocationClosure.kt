/*
 * Reports to the client where input lands in a Lux window. Each focus change becomes a rectangle
 * in the adapter window's coordinates, which is written to the panel's inputLocation, or null when
 * nothing is focused.
 */
package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.LxRectangle
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rdserver.core.getProtocol
import java.awt.Component
import java.util.function.Consumer
import javax.swing.SwingUtilities

/** Tells the client where input goes in the adapter's window: the focused component's bounds in it, or none. */
internal class LuxComponentAdapterTrackInputLocationClosure(private val adapter: LuxComponentAdapter) : Consumer<Component?> {
    override fun accept(component: Component?) {
        adapter.runOrQueueAfterLayout {
            // With no session, protocol or panel under the adapter's id, nothing is sent.
            val panel = adapter.session?.getProtocol()?.luxModel?.panels?.get(adapter.luxId) ?: return@runOrQueueAfterLayout
            panel.inputLocation.value = component?.let {
                // Bounds are relative to the parent, so they are converted into window
                // coordinates. For example, (5,5) in a parent at (10,20) becomes (15,25). A
                // component without a parent keeps its own bounds.
                val bounds = if (it.parent == null) it.bounds else SwingUtilities.convertRectangle(it.parent, it.bounds, adapter.window)
                LxRectangle(bounds.x, bounds.y, bounds.width, bounds.height)
            }
        }
    }
}
