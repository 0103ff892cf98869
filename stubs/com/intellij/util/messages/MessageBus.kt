// Stand-in for the IDE platform's message bus: syncPublisher calls every subscriber of the topic in turn.
package com.intellij.util.messages

import com.jetbrains.rd.util.lifetime.Lifetime
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The broadcast direction and immediate delivery are ignored in this stub, unlike the platform's
 * topic, whose bus delivers messages according to them.
 */
class Topic<L : Any>(val listenerClass: Class<L>, broadcastDirection: BroadcastDirection, immediateDelivery: Boolean = false) {
    enum class BroadcastDirection { TO_CHILDREN, NONE, TO_PARENT }

    @Target(AnnotationTarget.FIELD, AnnotationTarget.PROPERTY)
    annotation class AppLevel
}

class MessageBus {
    private val subscribers = ConcurrentHashMap<Topic<*>, CopyOnWriteArrayList<Any>>()

    fun <L : Any> subscribe(lifetime: Lifetime, topic: Topic<L>, handler: L) {
        val list = subscribers.computeIfAbsent(topic) { CopyOnWriteArrayList() }
        list.add(handler)
        lifetime.onTermination { list.remove(handler) }
    }

    fun <L : Any> syncPublisher(topic: Topic<L>): L =
        topic.listenerClass.cast(Proxy.newProxyInstance(topic.listenerClass.classLoader, arrayOf(topic.listenerClass)) { _, method, args ->
            if (method.declaringClass == Any::class.java) return@newProxyInstance method.invoke(this, *(args ?: emptyArray()))
            subscribers[topic]?.forEach { method.invoke(it, *(args ?: emptyArray())) }
            null
        })

    /** A connection whose subscriptions last until [parentDisposable] is disposed. */
    fun connect(parentDisposable: com.intellij.openapi.Disposable): MessageBusConnection {
        val lifetime = com.jetbrains.rd.util.lifetime.LifetimeDefinition()
        com.intellij.openapi.util.Disposer.register(parentDisposable) { lifetime.terminate() }
        return MessageBusConnection(this, lifetime)
    }
}

class MessageBusConnection internal constructor(private val bus: MessageBus, private val lifetime: Lifetime) {
    fun <L : Any> subscribe(topic: Topic<L>, handler: L) = bus.subscribe(lifetime, topic, handler)
}
