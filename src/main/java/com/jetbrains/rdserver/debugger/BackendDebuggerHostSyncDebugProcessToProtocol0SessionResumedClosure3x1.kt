/*
 * Clears the suspend context on the shared session model when the debug process resumes, undoing
 * what the paused handler published.
 */
package com.jetbrains.rdserver.debugger

import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.atomic.AtomicReference

internal class BackendDebuggerHostSyncDebugProcessToProtocol0SessionResumedClosure3x1(
    private val sessionModel: AtomicReference<DebuggerSessionModel?>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Throws if no pause has created the model yet.
    sessionModel.get()!!.suspendContext.set(null)
  }
}
