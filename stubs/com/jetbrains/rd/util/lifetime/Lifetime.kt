// Stand-in for the protocol library's lifetimes: a lifetime runs its termination actions, nested ones first.
package com.jetbrains.rd.util.lifetime

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class Lifetime internal constructor() {
    private val actions = ArrayList<() -> Unit>()

    @Volatile
    internal var alive: Boolean = true

    /** A scope cancelled when this lifetime ends. */
    val coroutineScope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scope -> onTermination { scope.cancel() } }
    }

    fun onTermination(action: () -> Unit) {
        val runNow = synchronized(actions) { if (alive) { actions.add(action); false } else true }
        if (runNow) action()
    }

    fun createNested(): LifetimeDefinition = LifetimeDefinition(this)

    internal fun terminateLifetime(): Boolean {
        val toRun = synchronized(actions) {
            if (!alive) return false
            alive = false
            actions.reversed().also { actions.clear() }
        }
        toRun.forEach { it() }
        return true
    }

    /** Runs [opening] now and [terminationAction] when the lifetime ends; nothing if it has ended already. */
    fun bracketIfAlive(opening: () -> Unit, terminationAction: () -> Unit) {
        if (!alive) return
        opening()
        onTermination(terminationAction)
    }

    fun onTerminationIfAlive(action: () -> Unit): Boolean = alive.also { if (it) onTermination(action) }

    companion object {
        /** A lifetime that never ends. */
        val Eternal: Lifetime = Lifetime()
    }
}

class LifetimeDefinition(parent: Lifetime? = null) : Lifetime() {
    init {
        parent?.onTermination { terminate() }
    }

    val lifetime: Lifetime get() = this

    fun terminate(): Boolean = terminateLifetime()
}

val Lifetime.isAlive: Boolean get() = alive
val Lifetime.isNotAlive: Boolean get() = !alive

/** A lifetime that ends when either of the two ends. */
fun Lifetime.intersect(other: Lifetime): LifetimeDefinition = LifetimeDefinition(this).also { def -> other.onTermination { def.terminate() } }
