// Stand-in for the protocol library's viewable list: a list that stores its items and tells its
// advisers of each add and remove (the items already held are told as adds when advising).
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.CopyOnWriteArrayList

interface IViewableList<T> : List<T> {
    /**
     * Events carry no index here, unlike the protocol library's list events, which do.
     */
    sealed class Event<T>(val value: T) {
        class Add<T>(value: T) : Event<T>(value)
        class Remove<T>(value: T) : Event<T>(value)
    }

    fun advise(lifetime: Lifetime, handler: (Event<T>) -> Unit)
}

class ViewableList<T>(private val items: MutableList<T> = CopyOnWriteArrayList()) : IViewableList<T>, List<T> by items {
    private val changes = Signal<IViewableList.Event<T>>()

    fun add(item: T): Boolean {
        items.add(item)
        changes.fire(IViewableList.Event.Add(item))
        return true
    }

    fun remove(item: T): Boolean {
        if (!items.remove(item)) return false
        changes.fire(IViewableList.Event.Remove(item))
        return true
    }

    override fun advise(lifetime: Lifetime, handler: (IViewableList.Event<T>) -> Unit) {
        if (!lifetime.isAlive) return
        changes.advise(lifetime, handler)
        items.forEach { handler(IViewableList.Event.Add(it)) }
    }
}
