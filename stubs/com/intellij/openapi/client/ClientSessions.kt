// Stand-in for the IDE platform's client sessions: a session per connected client (application level)
// and per client and project, kept by the sessions manager while their lifetime lives.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

enum class ClientType { HOST, CONTROLLER, GUEST }

enum class ClientKind { LOCAL, CONTROLLER, GUEST, REMOTE, ALL }

interface ClientSession {
    val clientId: ClientId
    val type: ClientType
    val name: String

    val isLocal: Boolean get() = type == ClientType.HOST
    val isRemote: Boolean get() = !isLocal
    val isController: Boolean get() = type == ClientType.CONTROLLER
    val isGuest: Boolean get() = type == ClientType.GUEST

    /** The user who owns the host: its own client, or the controller that works on the host's behalf. */
    val isOwner: Boolean get() = type != ClientType.GUEST

    fun matches(kind: ClientKind): Boolean = when (kind) {
        ClientKind.LOCAL -> isLocal
        ClientKind.CONTROLLER -> isController
        ClientKind.GUEST -> isGuest
        ClientKind.REMOTE -> isRemote
        ClientKind.ALL -> true
    }
}

interface ClientAppSession : ClientSession {
    val projectSessions: List<ClientProjectSession>
    val isDisposed: Boolean
}

interface ClientProjectSession : ClientSession {
    val project: Project
    val appSession: ClientAppSession
}

object ClientSessionsManager {
    private val appSessions = CopyOnWriteArrayList<ClientAppSession>()

    fun registerAppSession(session: ClientAppSession, lifetime: Lifetime) {
        appSessions.add(session)
        lifetime.onTermination { appSessions.remove(session) }
    }

    @JvmStatic
    fun getAppSession(clientId: ClientId): ClientAppSession? = appSessions.firstOrNull { it.clientId == clientId }

    @JvmStatic
    fun getAppSessions(kind: ClientKind): List<ClientAppSession> = appSessions.filter { it.matches(kind) }

    @JvmStatic
    fun getProjectSession(project: Project, clientId: ClientId): ClientProjectSession? =
        getAppSession(clientId)?.projectSessions?.firstOrNull { it.project == project }

    @JvmStatic
    fun getProjectSessions(project: Project, kind: ClientKind): List<ClientProjectSession> =
        getAppSessions(kind).mapNotNull { app -> app.projectSessions.firstOrNull { it.project == project } }
}

/** The session of the client the current code runs for. */
val Application.currentSession: ClientAppSession get() = ClientSessionsUtil.getCurrentSession(this)
