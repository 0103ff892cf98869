// Stand-in for the protocol library's call: one side sets the handler, the other starts the call and gets the answer.
package com.jetbrains.rd.framework

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

open class RdCall<TReq, TRes>(@Volatile private var handler: (suspend (Lifetime, TReq) -> TRes)? = null) {
    fun set(handler: suspend (Lifetime, TReq) -> TRes) {
        this.handler = handler
    }

    /** Calls the handler the other side set; fails when none is set. */
    suspend fun startSuspending(request: TReq): TRes {
        val h = handler ?: error("no handler is bound to this call")
        val lifetime = LifetimeDefinition()
        try {
            return h(lifetime, request)
        } finally {
            lifetime.terminate()
        }
    }

    /** Starts the call without waiting for its answer. */
    fun start(request: TReq) {
        // Failures are dropped here; rd's start returns a task that carries them.
        Lifetime.Eternal.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) { startSuspending(request) }
    }

    /** Starts the call and blocks until it answers (the client's side in the example). */
    fun sync(request: TReq): TRes = runBlocking { startSuspending(request) }
}
