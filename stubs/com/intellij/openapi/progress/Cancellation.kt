// Stand-in for the IDE platform's cancellation: sections of a thread where cancellation is not checked.
package com.intellij.openapi.progress

object Cancellation {
    private val depth = ThreadLocal.withInitial { 0 }

    @JvmStatic
    fun isInNonCancelableSection(): Boolean = depth.get() > 0

    /** Enters a non-cancelable section until the token is closed. */
    @JvmStatic
    fun withNonCancelableSection(): AutoCloseable {
        depth.set(depth.get() + 1)
        return AutoCloseable { depth.set(depth.get() - 1) }
    }
}
