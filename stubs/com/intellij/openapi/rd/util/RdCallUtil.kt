// Stand-in for the platform's call helper: a suspending handler that keeps the client id of the request.
package com.intellij.openapi.rd.util

import com.intellij.codeWithMe.*
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.withContext

fun <TReq, TRes> RdCall<TReq, TRes>.setSuspendPreserveClientId(handler: suspend (Lifetime, TReq) -> TRes) =
    setSuspend { lifetime, request -> withContext(ClientId.current.asContextElement()) { handler(lifetime, request) } }
