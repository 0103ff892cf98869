// Stand-in for the IDE platform's cancellation: sections of a thread where cancellation is not checked
// (the stand-in host checks none).
package com.intellij.openapi.progress

/**
 * No section is entered and closing does nothing, unlike the platform's.
 */
object Cancellation {
    /** Enters a non-cancelable section until the token is closed. */
    @JvmStatic
    fun withNonCancelableSection(): AutoCloseable = AutoCloseable {}
}
