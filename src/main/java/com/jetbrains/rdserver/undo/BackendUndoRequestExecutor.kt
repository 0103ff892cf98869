/*
 * Answers a client's undo requests on the backend. Once the client's protocol creates its undo
 * model, each request is run on the EDT by the project's BackendUndoManager inside an accumulating
 * engine session. The changes that session gathers are built into the patch returned as the
 * answer.
 */
package com.jetbrains.rdserver.undo

import com.intellij.openapi.application.EDT
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.jetbrains.rd.ide.model.RdAbstractUndoRequest
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.UndoModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.requests.getEngine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the undo requests of a client, once its protocol creates the undo model: each in a patch session whose patch is the answer. */
class BackendUndoRequestExecutor : PerClientProtocolExtListenerManager.Listener {
  override fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any) {
    if (extension !is UndoModel) return
    // The handler switches to the EDT, and execute does not suspend, so a whole request runs in
    // one step on that thread.
    extension.request.setSuspendPreserveClientId { _, request -> withContext(Dispatchers.EDT) { execute(session, request) } }
  }

  private fun execute(session: RemoteProjectSessionImpl, request: RdAbstractUndoRequest): RdPatch {
    // The project's undo manager must be a BackendUndoManager, or this cast throws
    // ClassCastException before any session is opened.
    val undoManager = UndoManager.getInstance(session.project) as BackendUndoManager
    // `use` closes the accumulating token even when handling throws, and the session's name
    // carries the client id.
    session.appSession.getEngine().openAccumulatingSession(false, "undo request of ${session.clientId}").use { token ->
      undoManager.frontendRequestExecutionStarted()
      // The finally keeps the started and finished calls paired, so a request that throws still
      // ends the manager's frontend-request state.
      try {
        undoManager.handleFrontendRequest(RequestExecutionContext(session.appSession), token.session.changeScope, request)
      } finally {
        undoManager.frontendRequestExecutionFinished()
      }
      // The patch is built while the token is still open, before `use` closes it.
      return token.session.buildPatchAndClear()
    }
  }
}
