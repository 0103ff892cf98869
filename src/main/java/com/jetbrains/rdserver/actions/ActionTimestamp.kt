package com.jetbrains.rdserver.actions

/** A value an action asks its context for, answered on the backend from the [model] a client sent under [key]. */
abstract class ActionTimestamp<M : Any>(val key: ActionTimestampKey<*, M>, val model: M) {
    /**
     * The value the action gets for this key, built on the backend from model.
     */
    abstract fun getData(): Any?

    companion object {
        /** Unset in a normal run; the Alt-Enter menu sets it when it skips its checks. */
        @Volatile
        internal var state: IntArray? = null

        // Stores the array reference itself, so later writes into that array show through state.
        fun setState(state: IntArray) {
            this.state = state
        }
    }
}

/** The name a kind of [ActionTimestamp] is known by. */
class ActionTimestampKey<T : ActionTimestamp<M>, M : Any>(val name: String)
