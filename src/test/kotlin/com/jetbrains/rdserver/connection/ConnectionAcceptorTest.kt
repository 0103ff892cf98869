/*
 * Tests how the host accepts client connections: the controller's sessions start in order, a guest
 * waits on the host user's answer, and a closed wire ends the client's session. Each test records
 * the host's printed lines, and afterwards clears the host user's answer and terminates the host
 * lifetime.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.Y
import com.intellij.platform.split.connection.S.k
import com.intellij.platform.split.connection.S.r
import com.jetbrains.rd.util.lifetime.isAlive
import example.Host
import example.flushEventThread
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.Collections

class ConnectionAcceptorTest {
    private val printed = Collections.synchronizedList(ArrayList<String>())
    private val host = Host { printed.add(it) }

    @AfterEach
    fun stop() {
        // hostUser is set through the Messages object, so an answer left here would carry into the
        // next test.
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    @Test
    fun `the controller is accepted and its sessions start in order`() {
        val session = host.connectController()
        // The first three session lines must come in this order: app session, project session,
        // then solution loaded.
        assertEquals(
            listOf(
                "controller: app session initialized (CONTROLLER)",
                "controller: project session created in example",
                "controller: project session initialized, solution loaded: true",
            ),
            printed.filter { "session" in it }.take(3),
        )
        assertTrue("controller wire controller-1: ACCEPTED" in printed)
        assertTrue(session.appSession.protocol.solution.isLoaded.value)
        // The accepted session is registered under its client id.
        assertEquals(session.appSession, ClientSessionsManager.getAppSession(session.clientId))
    }

    @Test
    fun `a guest is put to the host user and only its preferred wire is accepted`() {
        // With YES, the wire given true is accepted, the other is declined, and the client becomes
        // a guest.
        Messages.hostUser = { _, _ -> Messages.YES }
        assertEquals(listOf(k.ACCEPTED, k.DECLINED), host.connect("guest-a", false, r("a-1", true), r("a-2", false)))
        assertTrue(host.session("guest-a").isGuest)

        Messages.hostUser = { _, _ -> Messages.NO }
        // With NO, both wires come back USER_DECLINED.
        assertEquals(listOf(k.USER_DECLINED, k.USER_DECLINED), host.connect("guest-b", false, r("b-1", true), r("b-2", false)))
        // The event thread is flushed before checking that no guest session for guest-b is left.
        flushEventThread()
        assertNull(ClientSessionsManager.getAppSessions(com.intellij.openapi.client.ClientKind.GUEST).find { it.clientId.value == "guest-b" })
    }

    @Test
    fun `a closed wire ends its acceptor and the factory ends the client's session`() {
        val wire = r("closing-1", true)
        host.connect("closing", true, wire)
        val session = host.session("closing")
        // Once the wire is closed and the event thread flushed, the session's lifetime is over and
        // it is no longer registered.
        wire.v()!!.value = Y.CLOSED
        flushEventThread()
        assertFalse(session.appSession.lifetime.isAlive)
        assertNull(ClientSessionsManager.getAppSession(session.clientId))
        // the client's next wire meets a new acceptor
        assertEquals(listOf(k.ACCEPTED), host.connect("closing", true, r("closing-2", true)))
    }
}
