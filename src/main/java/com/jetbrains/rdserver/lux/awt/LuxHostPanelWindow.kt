package com.jetbrains.rdserver.lux.awt

import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import java.awt.AWTEvent
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Container
import java.awt.Toolkit
import java.awt.Window
import java.awt.event.AWTEventListener
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.JWindow
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities

/** A plain host window holding [component], shown on the client through its panel adapter. */
class LuxHostPanelWindow(lifetime: Lifetime, owner: Window?, component: Component, parent: Container?, layoutSource: LuxLayoutSource) :
    JWindow(owner), LuxHostPanel {
    override val adapter: LuxPanelAdapter = hostComponent(lifetime, component, parent, layoutSource)
}

/**
 * Moves [component] into this window's content at its former size, and makes the adapter that shows the window
 * on the client: the window's moves, size changes and visibility go to the client, and the cursor of the
 * component under the mouse with each mouse event.
 */
internal fun <W> W.hostComponent(lifetime: Lifetime, component: Component, parent: Container?, layoutSource: LuxLayoutSource): LuxPanelAdapter
    where W : Window, W : RootPaneContainer {
    // A component already laid out in a parent keeps that size. One with no parent, or with a zero
    // width or height, takes its preferred size.
    val size = if (parent != null && component.width > 0 && component.height > 0) component.size else component.preferredSize
    // Adding it here takes it out of its former parent, since an AWT component has only one
    // parent.
    contentPane.add(component, BorderLayout.CENTER)
    (contentPane as? JComponent)?.preferredSize = size
    // Sizes the window to that content size before the adapter is made.
    pack()
    val adapter = LuxPanelAdapter(lifetime, LxPanel("host panel ${component.javaClass.simpleName}"), this, layoutSource)
    addComponentListener(object : ComponentAdapter() {
        override fun componentMoved(e: ComponentEvent) = adapter.sendPositionToClientIfNeeded()
        override fun componentResized(e: ComponentEvent) = adapter.sendSizeToClientIfNeeded(null)
        override fun componentShown(e: ComponentEvent) = adapter.setVisible(true)
        override fun componentHidden(e: ComponentEvent) = adapter.setVisible(false)
    })
    val window = this
    // This listener sees every mouse event in the application. Only events on this window or its
    // descendants update the cursor.
    val mouseListener = AWTEventListener { e ->
        if (e is MouseEvent && SwingUtilities.isDescendingFrom(e.component, window)) adapter.updateCursor()
    }
    // The global listener is added only if the adapter's lifetime is still alive, and it is
    // removed when that lifetime ends.
    adapter.lifetime.bracketIfAlive({
        Toolkit.getDefaultToolkit().addAWTEventListener(mouseListener, AWTEvent.MOUSE_EVENT_MASK or AWTEvent.MOUSE_MOTION_EVENT_MASK)
    }, {
        Toolkit.getDefaultToolkit().removeAWTEventListener(mouseListener)
    })
    return adapter
}
