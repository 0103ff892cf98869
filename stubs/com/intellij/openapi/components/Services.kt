// Stand-in for the IDE platform's services: the project's service lookup, the @Service mark, and the per-client service container: one instance per
// client session and class, made on first use from the constructor taking the session (an interface gets the
// implementation the host registered for the session's kind).
package com.intellij.openapi.components

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

annotation class Service(vararg val value: Level) {
    enum class Level { APP, PROJECT }
}

object ClientServices {
    private class Registration(val service: Class<*>, val kind: ClientKind, val implementation: Class<*>)

    private val registrations = CopyOnWriteArrayList<Registration>()
    private val instances = Collections.synchronizedMap(WeakHashMap<ClientSession, ConcurrentHashMap<Class<*>, Any>>())

    fun <T : Any> register(service: Class<T>, kind: ClientKind, implementation: Class<out T>, lifetime: Lifetime) {
        val registration = Registration(service, kind, implementation)
        registrations.add(registration)
        lifetime.onTermination { registrations.remove(registration) }
    }

    fun <T : Any> get(session: ClientSession, service: Class<T>): T {
        val perSession = instances.getOrPut(session) { ConcurrentHashMap() }
        return service.cast(perSession.computeIfAbsent(service) {
            val implementation = registrations.firstOrNull { it.service == service && session.matches(it.kind) }?.implementation ?: service
            val constructor = implementation.declaredConstructors.firstOrNull { c -> c.parameterCount == 1 && c.parameterTypes[0].isInstance(session) }
                ?: implementation.getDeclaredConstructor()
            constructor.isAccessible = true
            if (constructor.parameterCount == 1) constructor.newInstance(session) else constructor.newInstance()
        })
    }
}

inline fun <reified T : Any> ClientSession.service(): T = ClientServices.get(this, T::class.java)

inline fun <reified T : Any> Project.service(): T = getService(T::class.java)

inline fun <reified T : Any> service(): T = com.intellij.openapi.application.ApplicationManager.getApplication().getService(T::class.java)
suspend inline fun <reified T : Any> ClientSession.serviceAsync(): T = service()
