package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.intellij.openapi.components.ClientServices
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import java.util.concurrent.CopyOnWriteArrayList

/** The application-level session of a connected client, with the protocol that serves it. */
class RemoteAppSessionImpl(
    override val clientId: ClientId,
    override val name: String,
    override val type: ClientType,
    val protocol: IProtocol,
    val lifetime: Lifetime,
) : ClientAppSession {
    /**
     * Copy-on-write, so the list can be iterated while project sessions are added or removed.
     */
    override val projectSessions = CopyOnWriteArrayList<ClientProjectSession>()
    /**
     * Counts as disposed as soon as the lifetime ends.
     */
    override val isDisposed: Boolean get() = lifetime.isNotAlive
    /** One instance per class for this client, created on first use from a constructor taking this session. */
    fun <T : Any> getService(serviceClass: Class<T>): T = ClientServices.get(this, serviceClass)

    override fun toString() = "RemoteAppSession($clientId, $type)"
}

/**
 * Throws ClassCastException for any session that is not a RemoteAppSessionImpl.
 */
fun ClientAppSession.getProtocol(): IProtocol = (this as RemoteAppSessionImpl).protocol
