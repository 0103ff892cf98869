/*
 * Tests a luxified frame's adapter against a connected lux controller. Values the client sets on
 * its panel reach the host window. The window's position, size, cursor, input location and painted
 * frames come back on the panel. Lux listening starts before each test, and the host lifetime ends
 * on the event thread afterwards; Swing state is touched inside edt and awaited with
 * flushEventThread or poll.
 */
package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.*
import com.jetbrains.rdserver.lux.services.LuxHostService
import example.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Assertions.*
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Point
import java.awt.event.KeyEvent

class LuxComponentAdapterTest {
    private val host = Host { }
    private val hostFrame = HostFrame()

    @BeforeEach
    fun start() { host.listenLux() }

    @AfterEach
    fun stop() { edt { host.lifetime.terminate() } }

    @Test
    fun `the window follows the client's panel and sends back its position, size, cursor and painted frames`() {
        val client = host.connectLuxController()
        var pressed = 0
        hostFrame.button.addActionListener { pressed++ }
        val adapter = luxify(host.lifetime, hostFrame)
        // The client's panel for this adapter, looked up by the adapter's lux id.
        val panel = client.panels.getValue(adapter.luxId)
        val frames = ArrayList<LxFrame>()
        panel.frames.advise(host.lifetime) { frames += it }

        edt { panel.visible.set(true); panel.position.set(LxPoint(120, 80)); panel.size.set(LxSize(300, 90)) }
        flushEventThread()
        assertTrue(adapter.window.isVisible)
        // Position and size arrive asynchronously, so the check is repeated until both match.
        poll { true.takeIf { edt { adapter.window.location == Point(120, 80) && adapter.window.size == Dimension(300, 90) } } }

        // The click presses the button once, and the hand cursor over it reaches the panel.
        clickButton(adapter, hostFrame, client)
        assertEquals(1, pressed)
        assertEquals(LxCursor(Cursor.HAND_CURSOR), panel.cursor.valueOrNull)
        edt { hostFrame.field.requestFocusInWindow() }
        flushEventThread()
        // A key typed on the client goes to the focused field and moves the input location.
        edt { panel.events.fire(LxKeyEvent(LxKeyEventType.Typed, KeyEvent.VK_UNDEFINED, 'x')) }
        assertEquals("x", hostFrame.field.text)
        assertNotNull(panel.inputLocation.value)

        // One repaint request yields exactly one frame, whose image is looked up by its id.
        edt { panel.requestRepaint.sync(Unit) }
        val frame = frames.single()
        val image = client.images.getValue(frame.imageId)
        // Point 5,5 of the button in window coordinates, used as the pixel index y*width+x.
        val p = edt { javax.swing.SwingUtilities.convertPoint(hostFrame.button, 5, 5, adapter.window) }
        assertEquals(0xffff0000.toInt(), image.argb[p.y * image.width + p.x])

        edt { adapter.window.setLocation(200, 150); adapter.window.setSize(320, 100) }
        // Moving and resizing the host window is sent back as position and preferred size.
        poll { true.takeIf { edt { panel.position.valueOrNull == LxPoint(200, 150) && panel.preferredSize.valueOrNull == LxSize(320, 100) } } }
    }

    @Test
    fun `sizes that are not positive, or that come for a panel the backend lays out, are not applied`() {
        val client = host.connectLuxController()
        val frontend = luxify(host.lifetime, hostFrame)
        // A second adapter laid out by the backend, so client sizes are ignored for it.
        val backend = edt { LuxHostService.getInstance().luxifyComponent(host.lifetime, HostFrame().panel, layoutSource = LuxLayoutSource.Backend) }
        val before = frontend.window.size to backend.window.size
        edt {
            // A zero width is not positive, so neither change may alter the windows.
            client.panels.getValue(frontend.luxId).size.set(LxSize(0, 50))
            client.panels.getValue(backend.luxId).size.set(LxSize(300, 90))
        }
        assertEquals(before, frontend.window.size to backend.window.size)
    }
}
