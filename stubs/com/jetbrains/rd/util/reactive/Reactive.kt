// Stand-in for the protocol library's reactive primitives: a signal fires to its handlers, a property
// stores its value and notifies on change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.CopyOnWriteArrayList

interface ISource<out T> {
    fun advise(lifetime: Lifetime, handler: (T) -> Unit)
}

open class Signal<T> : ISource<T> {
    private val handlers = CopyOnWriteArrayList<(T) -> Unit>()

    fun fire(value: T) {
        handlers.forEach { it(value) }
    }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        if (!lifetime.isAlive) return
        handlers.add(handler)
        lifetime.onTermination { handlers.remove(handler) }
    }
}

fun Signal<Unit>.fire() = fire(Unit)

interface IPropertyView<out T> : ISource<T> {
    val value: T
    val change: ISource<T>
}

/** Advising a property gives its current value first, then each change. */
open class Property<T>(initial: T) : IPropertyView<T> {
    private val changes = Signal<T>()
    override val change: ISource<T> get() = changes

    @Volatile
    override var value: T = initial
        set(newValue) {
            if (field == newValue) return
            field = newValue
            changes.fire(newValue)
        }

    fun set(newValue: T) { value = newValue }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        if (!lifetime.isAlive) return
        changes.advise(lifetime, handler)
        handler(value)
    }
}

/** The value of a property that may be unset, or [default] while it is. */
fun <T : Any> IPropertyView<T?>.valueOrDefault(default: T): T = value ?: default
/** A view of [this] property through [f]: its value and each change mapped. */
fun <T, R> IPropertyView<T>.map(f: (T) -> R): IPropertyView<R> = object : IPropertyView<R> {
    private val source = this@map
    override val value: R get() = f(source.value)
    override val change: ISource<R> = object : ISource<R> {
        override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.change.advise(lifetime) { handler(f(it)) }
    }
    override fun advise(lifetime: Lifetime, handler: (R) -> Unit) = source.advise(lifetime) { handler(f(it)) }
}

/** Calls [handler] for each non-null value with a lifetime that ends when the value changes or [lifetime] ends. */
fun <T : Any> IPropertyView<T?>.viewNotNull(lifetime: Lifetime, handler: (Lifetime, T) -> Unit) {
    var current: com.jetbrains.rd.util.lifetime.LifetimeDefinition? = null
    advise(lifetime) { value ->
        current?.terminate()
        current = value?.let { com.jetbrains.rd.util.lifetime.LifetimeDefinition(lifetime).also { lt -> handler(lt, it) } }
    }
}
