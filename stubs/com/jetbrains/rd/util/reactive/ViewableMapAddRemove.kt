// Stand-in for the protocol library's mutable viewable map: a viewable map with put, and its adds and removals
// told as pairs (an update is the old entry removed, then the new one added).
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime

enum class AddRemove { Add, Remove }

interface IMutableViewableMap<K : Any, V : Any> : IViewableMap<K, V> {
    fun put(key: K, value: V): V?
    fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, K, V) -> Unit)
}

class MutableViewableMap<K : Any, V : Any>(private val map: ViewableMap<K, V> = ViewableMap()) : IMutableViewableMap<K, V>, IViewableMap<K, V> by map {
    override fun put(key: K, value: V): V? = get(key).also { set(key, value) }

    override fun adviseAddRemove(lifetime: Lifetime, handler: (AddRemove, K, V) -> Unit) = advise(lifetime) { event ->
        when (event) {
            is IViewableMap.Event.Add -> handler(AddRemove.Add, event.key, event.newValueOpt!!)
            is IViewableMap.Event.Update -> { handler(AddRemove.Remove, event.key, event.oldValue); handler(AddRemove.Add, event.key, event.newValueOpt!!) }
            is IViewableMap.Event.Remove -> handler(AddRemove.Remove, event.key, event.oldValue)
        }
    }
}
