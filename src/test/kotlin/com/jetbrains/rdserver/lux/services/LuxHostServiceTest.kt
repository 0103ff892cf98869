/*
 * Tests LuxHostService, the registry of lux adapters, using panels luxified from host frames and a
 * lux controller connection. Luxifying moves a component into a host dialog and registers its
 * adapter by id and by window. Binding publishes a panel to the client, and ending the adapter's
 * lifetime restores the component and removes both. Tests that need a client call listenLux before
 * connecting, and the host lifetime ends on the event thread after each test.
 */
package com.jetbrains.rdserver.lux.services

import com.intellij.ide.ui.LafManager
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.lux.adapter.LuxDialogAdapter
import com.jetbrains.rdserver.lux.adapter.LuxFrameAdapter
import com.jetbrains.rdserver.lux.awt.LuxHostPanelDialog
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.jetbrains.ide.model.uiautomation.BeDirectTransferControl
import example.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import javax.swing.JDialog
import javax.swing.JWindow
import javax.swing.SwingUtilities
import javax.swing.plaf.metal.MetalLookAndFeel

class LuxHostServiceTest {
    private val host = Host { }
    private val service = LuxHostService.getInstance()

    @AfterEach
    fun stop() { edt { host.lifetime.terminate() } }

    @Test
    fun `a luxified component moves into a bound host window and comes back when its lifetime ends`() {
        host.listenLux()
        val client = host.connectLuxController()
        val hostFrame = HostFrame()
        // Nested, so this adapter can be ended while the host stays up.
        val lifetime = LifetimeDefinition(host.lifetime)
        val adapter = luxify(lifetime, hostFrame)
        assertTrue(edt { SwingUtilities.getWindowAncestor(hostFrame.panel) } is LuxHostPanelDialog)
        // The frame's content pane no longer holds the panel at index 0.
        assertFalse(edt { hostFrame.frame.contentPane.getComponent(0) } === hostFrame.panel)
        assertSame(adapter, service.getAdapter(adapter.luxId))
        assertTrue(adapter.isBound)
        assertNotNull(client.panels[adapter.luxId])

        edt { lifetime.terminate() }
        // After the lifetime ends, the panel is again the only component of the frame's content
        // pane.
        assertSame(hostFrame.panel, edt { hostFrame.frame.contentPane.components.single() })
        assertFalse(adapter.window.isDisplayable)
        assertNull(service.getAdapter(adapter.luxId))
        assertNull(client.panels[adapter.luxId])
    }

    @Test
    fun `the registry finds adapters by id and window, the main and the modal window, and refers to windows, a directly shown one's too`() {
        val (ideFrame, modal) = edt { IdeFrameImpl().let { it to JDialog(it, "modal", true) } }
        // Adapters made directly for an IDE frame and a modal dialog under the host lifetime.
        val (frameAdapter, dialogAdapter) = edt { LuxFrameAdapter(host.lifetime, ideFrame) to LuxDialogAdapter(host.lifetime, modal) }
        val hostFrame = HostFrame()
        val panelAdapter = luxify(host.lifetime, hostFrame)
        assertSame(frameAdapter, service.getAdapter(frameAdapter.luxId))
        assertSame(dialogAdapter, service.getAdapterByWindow(modal))
        // The frame whose panel was luxified is not an adapter window itself.
        assertNull(service.getAdapterByWindow(hostFrame.frame))
        // The frame adapter counts as the main window, and the modal dialog's adapter as the
        // current modal one.
        assertSame(frameAdapter, service.getMainWindow())
        assertSame(dialogAdapter, service.getCurrentModalWindow())
        assertNull(service.wrapWindowToLxRef(null))
        // An IDE frame gives an IDE frame reference, a plain frame a non-lux one, and an adapter
        // window a reference by lux id.
        assertTrue(service.wrapWindowToLxRef(ideFrame) is LxIdeFrameRef)
        assertTrue(service.wrapWindowToLxRef(hostFrame.frame) is LxNonLuxWindowRef)
        assertEquals(LxLuxWindowRef(panelAdapter.luxId), service.wrapWindowToLxRef(panelAdapter.window))
        // A window no adapter knows also gives a non-lux reference.
        assertTrue(service.wrapWindowToLxRef(edt { JWindow() }) is LxNonLuxWindowRef)
        // a component shown directly gives the client a control referring to its adapter's window; it is marked while shown, then back in place
        val (direct, session) = HostFrame() to host.connectController().appSession
        val lifetime = LifetimeDefinition(host.lifetime)
        // The control's window is compared with the reference for the panel's new window.
        val control = edt { createDirectTransferComponent(lifetime, session, direct.panel) } as BeDirectTransferControl
        assertEquals(service.wrapWindowToLxRef(edt { SwingUtilities.getWindowAncestor(direct.panel) }), control.window)
        assertTrue(direct.field.isUnderDirectTransfer)
        edt { lifetime.terminate() }
        assertFalse(direct.field.isUnderDirectTransfer)
        // After the lifetime ends, the panel is back in its own frame.
        assertSame(direct.frame, edt { SwingUtilities.getWindowAncestor(direct.panel) })
    }

    @Test
    fun `attaching the controller binds every adapter but the excluded ones and shows the postponed welcome frame`() {
        host.listenLux()
        val shown = luxify(host.lifetime, HostFrame())
        // Excluded before the controller connects, so it stays unbound when the others are bound.
        val excluded = luxify(host.lifetime, HostFrame(), dialog = false)
        edt { service.doNotLuxifyWindow(excluded.window); service.postponeWelcomeFrameShowing() }
        // No controller is connected yet, so nothing is bound.
        assertFalse(shown.isBound)
        val client = host.connectLuxController()
        assertTrue(shown.isBound)
        assertNotNull(client.panels[shown.luxId])
        assertFalse(excluded.isBound)
        // Connecting shows the welcome frame whose showing was postponed.
        assertTrue(WelcomeFrame.instance!!.isShowing)
    }

    @Test
    fun `images dropped from the shared cache are removed from the connections`() {
        host.listenLux()
        val client = host.connectLuxController()
        val dropped = ArrayList<Int>()
        client.imagesRemoved.advise(host.lifetime) { dropped += it }
        val panel = client.panels.getValue(luxify(host.lifetime, HostFrame()).luxId)
        // The single image present right after the panel is luxified.
        val first = client.images.keys.single()
        // After sixteen repaints, the first image is expected to have left the shared cache, and
        // only its id is reported on imagesRemoved.
        repeat(16) { edt { panel.requestRepaint.sync(Unit) } }
        flushEventThread()
        assertEquals(listOf(first), dropped)
        assertFalse(client.images.containsKey(first))
    }

    @Test
    fun `a look-and-feel change is applied to luxified components once the controller is connected`() {
        val hostFrame = HostFrame()
        luxify(host.lifetime, hostFrame)
        try {
            // Before any controller connects, the change leaves the luxified button with its Metal
            // UI.
            edt { LafManager.setCurrentLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel") }
            assertEquals("MetalButtonUI", hostFrame.button.ui.javaClass.simpleName)
            host.listenLux()
            host.connectLuxController()
            // Once the controller is connected, the same change reaches the luxified button.
            edt { LafManager.setCurrentLookAndFeel("javax.swing.plaf.nimbus.NimbusLookAndFeel") }
            assertEquals("SynthButtonUI", hostFrame.button.ui.javaClass.simpleName)
        } finally {
            // Restores Metal for later tests even if an assertion fails.
            edt { LafManager.setCurrentLookAndFeel(MetalLookAndFeel::class.java.name) }
        }
    }
}
