/*
 * Turns incoming client wires into running sessions. accept routes each wire to a per-client
 * acceptor, and on an ACCEPTED answer starts the client's app and project sessions under a child
 * of the factory's lifetime. The acceptor calls back into askForConfirmationIfNeeded to decide a
 * connection, and into onAcceptorTerminated when it ends. That call drops the acceptor and
 * terminates the client's session lifetime. Both maps are keyed by client id.
 */
package com.jetbrains.rdserver.portForwarding.impl

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.k
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.clients.ConnectionInfo
import com.jetbrains.rdserver.connection.ConnectionAcceptor
import com.jetbrains.rdserver.connection.ConnectionState
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import kotlinx.coroutines.launch
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/** Takes the wires clients open: one acceptor per client; starts the sessions of an accepted client in [project]. */
internal class ConnectionFactory(private val lifetime: Lifetime, private val project: Project) {
    private val acceptors = ConcurrentHashMap<String, ConnectionAcceptor>()
    private val sessions = ConcurrentHashMap<String, LifetimeDefinition>()
    private val listenerManager = PerClientProtocolExtListenerManager()

    /** A wire [info]'s client opens; completes with the answer to that wire. */
    fun accept(wire: r, info: ConnectionInfo): CompletableFuture<k> {
        // computeIfAbsent reuses the acceptor a client already has, so a later wire from the same
        // id goes to it; the last argument is true for a guest and false for the controller.
        val acceptor = acceptors.computeIfAbsent(info.clientId) { ConnectionAcceptor(this, info, !info.isController) }
        return acceptor.accept(wire, info).thenApply { answer ->
            if (answer == k.ACCEPTED) startSession(info)
            answer
        }
    }

    /** The controller's own connection is accepted; a guest's is put to the host user. */
    fun askForConfirmationIfNeeded(clientId: String, info: ConnectionInfo, wire: r, state: CompletableFuture<ConnectionState>) {
        if (info.isController) {
            state.complete(ConnectionState.ACCEPTED)
            return
        }
        // The dialog runs later on the event thread, so this returns at once and the future
        // completes only after the host user answers; any answer other than YES declines.
        application.invokeLater {
            val answer = Messages.showYesNoDialog(project, "${info.name} ($clientId) wants to join from ${info.endpoint}", "Guest connection", Messages.getQuestionIcon())
            state.complete(if (answer == Messages.YES) ConnectionState.ACCEPTED else ConnectionState.USER_DECLINED)
        }
    }

    fun onAcceptorTerminated(acceptor: ConnectionAcceptor) {
        // The two-argument remove leaves the map unchanged if a newer acceptor has already
        // replaced this one for the same client.
        acceptors.remove(acceptor.clientId, acceptor)
        sessions.remove(acceptor.clientId)?.terminate()
    }

    private fun startSession(info: ConnectionInfo) {
        val definition = LifetimeDefinition(lifetime)
        // A client id that already has a session keeps it, so repeated ACCEPTED answers for one id
        // start only one session.
        if (sessions.putIfAbsent(info.clientId, definition) != null) return
        val type = if (info.isController) ClientType.CONTROLLER else ClientType.GUEST
        val appSession = RemoteAppSessionImpl(ClientId(info.clientId), info.name, type, IProtocol(info.clientId), definition)
        ClientSessionsManager.registerAppSession(appSession, definition)
        val clientListener = application.messageBus.syncPublisher(RemoteClientSessionListener.TOPIC)
        AppSessionInitCoroutine(clientListener, definition, appSession).run()
        val projectSession = RemoteProjectSessionImpl(appSession, project)
        appSession.projectSessions.add(projectSession)
        definition.coroutineScope.launch {
            SessionStartCoroutine(appSession, listenerManager, projectSession, appSession.protocol.solution, clientListener, definition).invoke(this)
        }
    }
}
