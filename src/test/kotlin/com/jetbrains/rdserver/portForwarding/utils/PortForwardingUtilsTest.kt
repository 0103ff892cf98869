/*
 * Covers three port-forwarding helpers: the lsof lookup of process ids holding a port, the process
 * listener that reports ports a started process listens on, and the session registry that maps
 * suggestion ids back to suggestions while a lifetime lives. The first two tests use real loopback
 * sockets and need lsof and python3 on the machine.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.codeWithMe.model.SuggestionTimestampModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ListeningPortHandler
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.actions.timestamps.SuggestionTimestamp
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

class PortForwardingUtilsTest {
    @Test
    fun `lsof finds this process on the port it listens on, and nobody on a closed port`() {
        // The socket is open inside use, so this process must be among the pids; the port is
        // returned so the same number can be checked after closing.
        val closed = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { socket ->
            assertTrue(ProcessHandle.current().pid().toInt() in runBlocking { LsofInfoUtil.getPidsUsingPort(socket.localPort) })
            socket.localPort
        }
        assertEquals(emptyList<Int>(), runBlocking { LsofInfoUtil.getPidsUsingPort(closed) })
    }

    @Test
    fun `a started process is watched for the port it listens on`() {
        // Opening and closing a socket on port 0 yields a number that was free a moment ago, for
        // the server to take.
        val port = ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { it.localPort }
        val lifetime = LifetimeDefinition()
        val process = ProcessBuilder("python3", "-m", "http.server", "$port", "--bind", "127.0.0.1")
            .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        val found = LinkedBlockingQueue<Int>()
        try {
            // The handler puts every reported port into the queue, where the test waits up to 20
            // seconds for the server's port.
            PortForwardingProcessListener(lifetime, ListeningPortHandler { found.add(it) }).startNotified(process)
            assertEquals(port, found.poll(20, TimeUnit.SECONDS))
        } finally {
            // The lifetime ends before the process is destroyed, in finally, so the listener is
            // torn down even if the port never showed up.
            lifetime.terminate()
            process.destroy()
        }
    }

    @Test
    fun `a suggestion is handed back to the action while its lifetime lives`() {
        val lifetime = LifetimeDefinition()
        val id = PortForwardingSessionUtils.addSuggestion(lifetime, Suggestion(43001))
        // The id passes through the model's suggestionId into a new timestamp, and the lookup
        // still finds the suggestion.
        assertEquals(Suggestion(43001), SuggestionTimestamp(SuggestionTimestampModel(id).suggestionId).getData())
        lifetime.terminate()
        // Once the lifetime has ended, the same id finds nothing.
        assertNull(SuggestionTimestamp(id).getData())
    }
}
