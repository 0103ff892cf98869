// Stand-in for the IDE platform's current-session lookup: the session of the client the code runs for; the host's
// own client has a local session.
package com.intellij.openapi.client

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project

object ClientSessionsUtil {
    private object LocalAppSession : ClientAppSession {
        override val clientId: ClientId get() = ClientId.localId
        override val type: ClientType get() = ClientType.HOST
        override val name: String get() = "host"
        override val projectSessions: List<ClientProjectSession> get() = emptyList()
        override val isDisposed: Boolean get() = false
    }

    @JvmStatic
    fun getCurrentSession(project: Project): ClientProjectSession? = ClientSessionsManager.getProjectSession(project, ClientId.current)

    @JvmStatic
    fun getCurrentSession(application: Application): ClientAppSession =
        ClientSessionsManager.getAppSession(ClientId.current) ?: LocalAppSession

    /** Runs [action] for each application-level session of [kind], under that session's client id. */
    @JvmStatic
    fun forEachSession(application: Application, kind: ClientKind, action: (ClientAppSession) -> Unit) {
        ClientSessionsManager.getAppSessions(kind).forEach { session -> ClientId.withClientId(session.clientId) { action(session) } }
    }
}
