package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/** The session of a connected client in one project, with its per-client services. */
class RemoteProjectSessionImpl(
    override val appSession: RemoteAppSessionImpl,
    override val project: Project,
) : ClientProjectSession, ClientSession by appSession {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    /** One instance per class for this client, created on first use from a constructor taking this session. */
    fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.computeIfAbsent(serviceClass) {
        it.declaredConstructors.single { c -> c.parameterTypes.singleOrNull()?.isInstance(this) == true }.apply { isAccessible = true }.newInstance(this)
    })

    /** Creates the per-client services registered for preloading. */
    fun preloadServices(coroutineScope: CoroutineScope) {
        for (serviceClass in PRELOADED_SERVICES.extensionList) {
            coroutineScope.launch { getService(serviceClass) }
        }
    }

    override fun toString() = "RemoteProjectSession(${appSession.clientId}, $project)"

    companion object {
        val PRELOADED_SERVICES = ExtensionPointName<Class<*>>("")
    }
}
