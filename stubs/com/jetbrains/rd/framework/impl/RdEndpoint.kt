// Stand-in for the protocol library's call endpoint: the backend sets its handler, the client's request runs it.
package com.jetbrains.rd.framework.impl

class RdEndpoint<TReq, TRes> {
    @Volatile
    private var handler: ((TReq) -> TRes)? = null

    fun set(handler: (TReq) -> TRes) { this.handler = handler }

    fun sync(request: TReq): TRes = (handler ?: error("no handler set")).invoke(request)
}
