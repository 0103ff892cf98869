/*
 * Suspendable callback that receives a lifetime and a color int; when invoked, it asks the
 * session's BackendValueMarkersManager to mark the captured xValue of the captured debug process
 * with that color.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.XValue
import com.jetbrains.rd.util.lifetime.Lifetime

internal class ClientCompositeNodeCreateValueModelClosure1x1x6(private val session: ClientProjectSession,
                                                               private val process: XDebugProcess,
                                                               private val xValue: XValue) : suspend (Lifetime, Int) -> Unit {

  override suspend fun invoke(lifetime: Lifetime, color: Int) {
    // The manager is fetched from the session on each call rather than stored.
    BackendValueMarkersManager.getInstance(session).markValue(process, xValue, color)
  }
}
