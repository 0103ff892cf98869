/*
 * Tests a lux adapter with a connected controller. Creating LuxFlushAwareAlarm for the adapter is
 * expected to throw LinkageError. A repaint on the event thread must still send exactly one frame
 * with one draw operation.
 */
package com.jetbrains.rdserver.lux.util

import com.jetbrains.rd.ide.model.*
import example.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.Assertions.*

class LuxFlushAwareAlarmTest {
    private val host = Host { }

    @AfterEach
    fun stop() { edt { host.lifetime.terminate() } }

    @Test
    fun `the flush watchdog stops at the hidden descriptor of its settings, and painting flushes without it`() {
        host.listenLux()
        val client = host.connectLuxController()
        val adapter = luxify(host.lifetime, HostFrame())
        // Its settings are read through a method resolved from the descriptor tables as the class loads.
        assertThrows<LinkageError> { edt { LuxFlushAwareAlarm(adapter) } }

        // Frames are collected from this adapter's client panel before the repaint.
        val frames = ArrayList<LxFrame>()
        client.panels.getValue(adapter.luxId).frames.advise(host.lifetime) { frames += it }
        edt { adapter.repaint() }
        assertEquals(1, frames.single().drawOperations)
    }
}
