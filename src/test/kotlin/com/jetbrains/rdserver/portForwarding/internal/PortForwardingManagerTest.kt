/*
 * Exercises the global and per-client port forwarding managers: results for repeats, out-of-range
 * numbers and declined reverse ports, the switch and event-thread preconditions, and lookup and
 * removal of forwarded ports. JUnit builds a new instance per test, so each test gets a fresh
 * Host, and stop() ends its lifetime and clears the timestamp state. Calls that touch ports
 * directly run inside onEdt, while the suspend tryForwardPort calls run under runBlocking.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType.DIRECT
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType.REVERSED
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortAttributes
import com.jetbrains.rdserver.actions.ActionTimestamp
import example.Host
import example.answerReverseForwarding
import example.controllerPorts
import example.onEdt
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PortForwardingManagerTest {
    private val host = Host {}

    @AfterEach
    fun stop() {
        host.lifetime.terminate()
        // ActionTimestamp.state is reached through the class, not the host, so it is reset here;
        // otherwise the state set in the last test would leak into the next.
        ActionTimestamp.state = null
    }

    @Test
    fun `a global port is forwarded once and only in the valid range`() {
        val manager = GlobalPortForwardingManagerImpl.getInstance().also { it.portForwardingEnabled.value = true }
        // The first forward of 41001 must succeed; its port is kept so it can be removed at the
        // end.
        val port = (runBlocking { manager.tryForwardPort(41001) } as PortForwardingResult.Success).port
        assertInstanceOf(PortForwardingResult.PortAlreadyForwarded::class.java, runBlocking { manager.tryForwardPort(41001) })
        // 65536 is one past the highest TCP port, 65535, so it is rejected as out of range.
        assertInstanceOf(PortForwardingResult.PortOutOfValidRange::class.java, runBlocking { manager.tryForwardPort(65536) })
        // createPort reports the repeat by throwing, and the exception carries the port already
        // forwarded, which must be the one from the first call.
        assertEquals(port, assertThrows<PortAlreadyForwardedException> { onEdt { manager.createPort(41001) } }.port)
        // The global manager is obtained without the host, so the port is removed here to leave
        // 41001 free for later tests.
        onEdt { manager.removePort(port) }
    }

    @Test
    fun `forwarding needs the switch on and the event thread`() {
        val manager = PerClientPortForwardingManagerImpl.getInstance(host.connectController())
        // With the switch still off, tryForwardPort fails with IllegalArgumentException instead of
        // returning a result.
        assertThrows<IllegalArgumentException> { runBlocking { manager.tryForwardPort(DIRECT, 41002) } }
        manager.portForwardingEnabled.value = true
        // With the switch on, createDirectPort called off the event thread fails with
        // IllegalStateException, so direct creation must go through onEdt.
        assertThrows<IllegalStateException> { manager.createDirectPort(41002, manager.definePerClientConfiguration(DIRECT, com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType.TCP, ServerSocketPortAttributes(41002)), PortPresentationImpl()) }
    }

    @Test
    fun `a reverse port needs the controller's consent`() {
        val manager = host.controllerPorts()
        // The controller's session declines the next reverse request, which comes back as
        // DeclinedByUsers rather than as an exception.
        host.session("controller").answerReverseForwarding(false) {}
        assertInstanceOf(PortForwardingResult.DeclinedByUsers::class.java, runBlocking { manager.tryForwardPort(REVERSED, 41003) })
        host.session("controller").answerReverseForwarding(true) {}
        assertInstanceOf(PortForwardingResult.Success::class.java, runBlocking { manager.tryForwardPort(REVERSED, 41003) })
        // the backend port the reverse port listens on is held now: forwarding it to the client is refused
        val direct = runBlocking { manager.tryForwardPort(DIRECT, 41003, attributes = ServerSocketPortAttributes(41004)) }
        assertInstanceOf(PortForwardingResult.PortAlreadyForwarded::class.java, direct)
    }

    @Test
    fun `ports are listed by label and host port and a removed one is invalid, also with the state the Alt-Enter menu sets`() {
        // The timestamp state is in place before any port is forwarded, so every lookup below runs
        // with it; stop() clears it.
        ActionTimestamp.setState(IntArray(2))
        val manager = host.controllerPorts()
        runBlocking { manager.tryForwardPort(DIRECT, 41005, setOf("web")); manager.tryForwardPort(DIRECT, 41006, setOf("db")) }
        onEdt {
            // getPorts with a string matches labels and with an Int matches the host port; each
            // query here must yield exactly one port.
            assertEquals(listOf(41005), manager.getPorts("web").map { it.targetPortNumber })
            assertEquals(listOf(41006), manager.getPorts(41006).map { it.targetPortNumber })
            val port = manager.getPorts("web").single() as ForwardedPortImpl
            // Removal returns true the first time and invalidates the port object; removing the
            // same port again returns false instead of throwing.
            assertEquals(true, manager.removePort(port))
            assertFalse(port.isValid)
            assertFalse(manager.removePort(port))
            assertEquals(listOf(41006), manager.getPorts().map { it.targetPortNumber })
        }
    }
}
