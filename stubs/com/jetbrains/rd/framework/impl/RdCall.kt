// Stand-in for the protocol library's call: the backend sets its handler, the client starts it and gets
// the handler's answer (or its failure).
package com.jetbrains.rd.framework.impl

import com.jetbrains.rd.util.lifetime.*

class RdCall<TReq, TRes> {
    @Volatile
    private var handler: (suspend (Lifetime, TReq) -> TRes)? = null

    fun setSuspend(handler: suspend (Lifetime, TReq) -> TRes) {
        this.handler = handler
    }

    suspend fun startSuspending(request: TReq): TRes {
        val handler = handler ?: error("the call has no handler")
        val lifetime = LifetimeDefinition()
        try {
            return handler(lifetime, request)
        } finally {
            lifetime.terminate()
        }
    }
}
