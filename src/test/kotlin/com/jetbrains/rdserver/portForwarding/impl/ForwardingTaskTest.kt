/*
 * Opens a loopback server socket on a free port and forwards to it through a ForwardingTask. It
 * then checks the captured error-stream log: a successful connect is logged once, and a refused
 * connect adds no INFO entry.
 */
package com.jetbrains.rdserver.portForwarding.impl

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import example.printed
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

class ForwardingTaskTest {
    @Test
    fun `a forwarding task connects to its port and logs each connection, a refused connect is not one`() {
        val lifetime = LifetimeDefinition()
        val socket = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
        val task = ForwardingTask(PortNumber(socket.localPort), lifetime)
        val connected = printed(err = true) { runBlocking { task.connect() }.use { assertEquals(socket.localPort, it.port) } }
        socket.close()
        val refused = printed(err = true) { assertThrows<IOException> { runBlocking { task.connect() } } }
        // Each INFO line is cut to the text between its first "] " and the following " at ",
        // leaving only the message; a single "connection 1 to port N" proves the refused attempt
        // logged no connection.
        assertEquals(listOf("connection 1 to port ${socket.localPort}"), (connected + refused).filter { it.startsWith("INFO") }.map { it.substringAfter("] ").substringBefore(" at ") })
        lifetime.terminate()
    }
}
