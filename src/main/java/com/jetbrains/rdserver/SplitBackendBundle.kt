/*
 * Looks up the backend's messages in the messages.SplitBackendBundle resource bundle, filling in
 * the given parameters.
 */
package com.jetbrains.rdserver

import com.intellij.DynamicBundle

/** The backend's message bundle. */
object SplitBackendBundle : DynamicBundle("messages.SplitBackendBundle") {
    @JvmStatic
    fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
