package com.jetbrains.rdserver.portForwarding.impl

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.io.IOException
import java.net.InetAddress
import java.net.ServerSocket

class ForwardingTaskTest {
    @Test
    fun `a forwarding task connects to its port and logs each connection, a closed port fails`() {
        val lifetime = LifetimeDefinition()
        val closed = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { socket ->
            val task = ForwardingTask(PortNumber(socket.localPort), lifetime)
            runBlocking { task.connect() }.use { assertEquals(socket.localPort, it.port) }
            assertEquals(1, task.connectionLogger.connections)
            assertTrue(task.isIdle)
            socket.localPort
        }
        val task = ForwardingTask(PortNumber(closed), lifetime)
        assertThrows<IOException> { runBlocking { task.connect() } }
        assertEquals(1, task.connectionLogger.connections)
        lifetime.terminate()
        assertTrue(task.isIdle)
    }
}
