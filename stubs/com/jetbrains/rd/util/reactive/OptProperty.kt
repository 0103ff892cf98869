// Stand-in for the protocol library's optional property: empty until set; advising it gives the value
// once set, then each change.
package com.jetbrains.rd.util.reactive

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive

class OptProperty<T : Any> : ISource<T> {
    private val changes = Signal<T>()

    @Volatile
    var valueOrNull: T? = null
        private set

    fun set(newValue: T) {
        if (valueOrNull == newValue) return
        valueOrNull = newValue
        changes.fire(newValue)
    }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        if (!lifetime.isAlive) return
        changes.advise(lifetime, handler)
        valueOrNull?.let(handler)
    }
}

fun <T : Any> OptProperty<T>.valueOrDefault(default: T): T = valueOrNull ?: default
