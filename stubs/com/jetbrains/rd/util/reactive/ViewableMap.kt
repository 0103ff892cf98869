// Stand-in for the protocol library's viewable map: stores entries and tells its handlers of each add, update and removal.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.ConcurrentHashMap

interface IViewableMap<K : Any, V : Any> : ISource<IViewableMap.Event<K, V>> {
    sealed class Event<K, V>(val key: K, val newValueOpt: V?) {
        class Add<K, V>(key: K, value: V) : Event<K, V>(key, value)
        class Update<K, V>(key: K, val oldValue: V, value: V) : Event<K, V>(key, value)
        class Remove<K, V>(key: K, val oldValue: V) : Event<K, V>(key, null)
    }

    operator fun get(key: K): V?
    operator fun set(key: K, value: V)
    fun remove(key: K): V?
    val entries: Map<K, V>

    /** Calls [handler] for each entry with a lifetime that ends when the entry is removed or replaced, or [lifetime] ends. */
    fun view(lifetime: Lifetime, handler: (Lifetime, K, V) -> Unit) {
        val views = ConcurrentHashMap<K, LifetimeDefinition>()
        advise(lifetime) { event ->
            views.remove(event.key)?.terminate()
            event.newValueOpt?.let { value -> LifetimeDefinition(lifetime).also { views[event.key] = it; handler(it, event.key, value) } }
        }
    }
}

class ViewableMap<K : Any, V : Any> : IViewableMap<K, V> {
    private val map = ConcurrentHashMap<K, V>()
    private val changes = Signal<IViewableMap.Event<K, V>>()

    override val entries: Map<K, V> get() = map.toMap()
    override fun get(key: K): V? = map[key]

    override fun set(key: K, value: V) {
        val old = map.put(key, value)
        if (old == value) return
        changes.fire(if (old == null) IViewableMap.Event.Add(key, value) else IViewableMap.Event.Update(key, old, value))
    }

    override fun remove(key: K): V? = map.remove(key)?.also { changes.fire(IViewableMap.Event.Remove(key, it)) }

    /** Advising a map gives its current entries as adds first, then each change. */
    override fun advise(lifetime: Lifetime, handler: (IViewableMap.Event<K, V>) -> Unit) {
        if (!lifetime.isAlive) return
        changes.advise(lifetime, handler)
        map.forEach { (k, v) -> handler(IViewableMap.Event.Add(k, v)) }
    }
}

/** Advises [this] until [handler] answers true or [lifetime] ends. */
fun <T> ISource<T>.adviseUntil(lifetime: Lifetime, handler: (T) -> Boolean) {
    val nested = LifetimeDefinition(lifetime)
    advise(nested) { if (nested.isAlive && handler(it)) nested.terminate() }
}
