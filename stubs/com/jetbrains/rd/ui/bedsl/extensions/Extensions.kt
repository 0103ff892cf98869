// Stand-in for the protocol library's model helpers: walking a control tree, and a guard against reentrancy.
package com.jetbrains.rd.ui.bedsl.extensions

import com.jetbrains.ide.model.uiautomation.BeControl

/** The control itself and every control inside it, depth first. */
fun BeControl.descendants(): Sequence<BeControl> = sequenceOf(this) + children.asSequence().flatMap { it.descendants() }

fun <T> BeControl.descendantsOfType(type: Class<T>): Sequence<T> = descendants().filterIsInstance(type)

class ReentrancyPreventer {
    private val inside = ThreadLocal.withInitial { false }

    fun runGuarded(action: () -> Unit) {
        if (inside.get()) return
        inside.set(true)
        try { action() } finally { inside.set(false) }
    }
}

/** Runs [action] unless this thread is already inside an action of the same preventer. */
fun ReentrancyPreventer.ignoreOnReentrancy(action: () -> Unit) = runGuarded(action)
