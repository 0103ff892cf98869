/*
 * Runs when the debug process pauses: on the first pause it creates the shared session model and
 * reports it to the host, then it publishes a model of the current suspend context. The resumed
 * handler clears that context through the same reference.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.xdebugger.XDebugProcess
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class BackendDebuggerHostSyncDebugProcessToProtocol0SessionPausedClosure3x1(
    private val sessionModel: AtomicReference<DebuggerSessionModel?>,
    private val host: BackendDebuggerHost,
    private val debugProcess: XDebugProcess
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The session model is created lazily on the first pause
    if (sessionModel.get() == null) {
      sessionModel.set(host.createSessionModel(debugProcess))
      // The callback gets the instance just stored, and runs only on the pause that created it.
      host.onSessionModelInitialized(sessionModel.get()!!, debugProcess)
    }
    val suspendContext = debugProcess.session.suspendContext
    // A paused session is expected to have a suspend context; a null here throws.
    val model = createSuspendContextModel(suspendContext!!, host.session, debugProcess)
    sessionModel.get()!!.suspendContext.set(model)
  }
}
