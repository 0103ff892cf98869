// Stand-in for the protocol library's calls: the answering side sets the handler, the asking side starts
// the call and gets the handler's answer (or its failure).
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture

class RdTask<T> {
    val result = CompletableFuture<T>()

    fun set(value: T) {
        result.complete(value)
    }
}

class RdCall<TReq, TRes> {
    @Volatile
    private var handler: ((Lifetime, TReq) -> RdTask<TRes>)? = null

    @Volatile
    private var suspendHandler: (suspend (Lifetime, TReq) -> TRes)? = null

    fun set(handler: (Lifetime, TReq) -> RdTask<TRes>) {
        this.handler = handler
    }

    fun setSuspend(handler: suspend (Lifetime, TReq) -> TRes) {
        this.suspendHandler = handler
    }

    /** Fails the task when no handler is set on the answering side. */
    fun start(lifetime: Lifetime, request: TReq): RdTask<TRes> =
        handler?.invoke(lifetime, request)
            ?: RdTask<TRes>().also { it.result.completeExceptionally(IllegalStateException("no handler for the call")) }

    suspend fun startSuspending(request: TReq): TRes {
        val lifetime = LifetimeDefinition()
        try {
            suspendHandler?.let { return it(lifetime, request) }
            return start(lifetime, request).result.await()
        } finally {
            lifetime.terminate()
        }
    }
}
