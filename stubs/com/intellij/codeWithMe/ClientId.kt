// Stand-in for the IDE platform's client id: which client the current code runs for, kept per thread
// and carried into coroutines by its context element.
package com.intellij.codeWithMe

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

data class ClientId(val value: String) {
    override fun toString() = value

    companion object {
        private val currentId = ThreadLocal<ClientId?>()

        /** The host's own client. */
        @JvmStatic
        val localId: ClientId = ClientId("Host")

        @JvmStatic
        val current: ClientId get() = currentId.get() ?: localId

        /** Whether the current code runs for the host's own client. */
        @JvmStatic
        val isCurrentlyUnderLocalId: Boolean get() = current == localId

        internal fun swap(id: ClientId?): ClientId? = currentId.get().also { currentId.set(id) }

        @JvmStatic
        fun <T> withClientId(id: ClientId?, action: () -> T): T {
            val old = swap(id)
            try {
                return action()
            } finally {
                currentId.set(old)
            }
        }

        @JvmStatic
        fun <T> withExplicitClientId(id: ClientId?, action: () -> T): T = withClientId(id, action)
    }
}

private class ClientIdElement(val clientId: ClientId) : AbstractCoroutineContextElement(Key), ThreadContextElement<ClientId?> {
    companion object Key : CoroutineContext.Key<ClientIdElement>

    override fun updateThreadContext(context: CoroutineContext): ClientId? = ClientId.swap(clientId)
    override fun restoreThreadContext(context: CoroutineContext, oldState: ClientId?) { ClientId.swap(oldState) }
}

fun ClientId.asContextElement(): CoroutineContext = ClientIdElement(this)
