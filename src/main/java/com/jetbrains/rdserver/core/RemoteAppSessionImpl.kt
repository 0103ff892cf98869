package com.jetbrains.rdserver.core

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientType
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The application-level session of a connected client, with the protocol that serves it. */
class RemoteAppSessionImpl(
    override val clientId: ClientId,
    override val name: String,
    override val type: ClientType,
    val protocol: IProtocol,
    val lifetime: Lifetime,
) : ClientAppSession {
    override val projectSessions = CopyOnWriteArrayList<ClientProjectSession>()
    private val services = ConcurrentHashMap<Class<*>, Any>()

    /** One instance per class for this client, created on first use from a constructor taking this session. */
    fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.computeIfAbsent(serviceClass) {
        it.getDeclaredConstructor(RemoteAppSessionImpl::class.java).apply { isAccessible = true }.newInstance(this)
    })

    override fun toString() = "RemoteAppSession($clientId, $type)"
}

fun ClientAppSession.getProtocol(): IProtocol = (this as RemoteAppSessionImpl).protocol
