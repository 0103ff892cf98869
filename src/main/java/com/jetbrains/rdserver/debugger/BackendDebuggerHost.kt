/*
 * Subscribes, for the client's lifetime, to debug processes that start and attaches a session
 * listener to each. Pauses and resumes are relaunched on the event thread in the lifetime's
 * coroutine scope. There, closures create or update a per-process session model held in an
 * AtomicReference. Once a model is made, onSessionModelInitialized registers it in the client's
 * debugger model under its id and removes it when the lifetime ends.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.components.service
import com.intellij.util.application
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XDebugSessionListener
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.XDebuggerManagerListener
import com.jetbrains.codeWithMe.model.DebuggerSessionModel
import com.jetbrains.codeWithMe.model.debuggerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

/** Mirrors each debug process of the project to a client: its session model, paused and resumed. */
class BackendDebuggerHost(val session: ClientProjectSession) {
  /**
   * A session that is not a RemoteAppSessionImpl falls back to the eternal lifetime, so its
   * subscription and registered models then last as long as the application.
   */
  private val lifetime: Lifetime = (session.appSession as? RemoteAppSessionImpl)?.lifetime ?: Lifetime.Eternal

  init {
    application.messageBus.subscribe(lifetime, XDebuggerManager.TOPIC, object : XDebuggerManagerListener {
      override fun processStarted(debugProcess: XDebugProcess) = syncDebugProcessToProtocol(debugProcess)
    })
  }

  fun syncDebugProcessToProtocol(debugProcess: XDebugProcess) = syncDebugProcessToProtocol0(debugProcess)

  /**
   * Each call adds a new listener with its own empty model reference, so syncing the same process
   * twice gives two independent listeners.
   */
  private fun syncDebugProcessToProtocol0(debugProcess: XDebugProcess) {
    // The session model is made on the first pause; pauses and resumes are handled in order on the event thread
    val sessionModel = AtomicReference<DebuggerSessionModel?>(null)
    debugProcess.session.addSessionListener(object : XDebugSessionListener {
      override fun sessionPaused() {
        lifetime.coroutineScope.launch(Dispatchers.EDT) {
          BackendDebuggerHostSyncDebugProcessToProtocol0SessionPausedClosure3x1(sessionModel, this@BackendDebuggerHost, debugProcess).invoke(this)
        }
      }

      override fun sessionResumed() {
        lifetime.coroutineScope.launch(Dispatchers.EDT) {
          BackendDebuggerHostSyncDebugProcessToProtocol0SessionResumedClosure3x1(sessionModel).invoke(this)
        }
      }
    }, lifetime)
  }

  fun createSessionModel(debugProcess: XDebugProcess): DebuggerSessionModel =
    DebuggerSessionModel(getGlobalSessionId(session.project, debugProcess.session), debugProcess.session.sessionName)

  fun onSessionModelInitialized(model: DebuggerSessionModel, debugProcess: XDebugProcess) {
    val sessions = session.appSession.getProtocol().debuggerModel.sessions
    sessions[model.id] = model
    // Removal is tied to the client's lifetime, not to the debug process, so a model stays in the
    // map until the client goes.
    lifetime.onTermination { sessions.remove(model.id) }
  }

  companion object {
    /**
     * The registry key read by useLuxDebugger; it takes effect only for remote sessions.
     */
    private const val LUX_DEBUGGER_KEY = "backend.debugger.lux"

    /** Whether a remote client is shown the debugger's own UI over the protocol (lux) rather than a fallback. */
    fun useLuxDebugger(appSession: ClientAppSession): Boolean = appSession.isRemote && Registry.`is`(LUX_DEBUGGER_KEY)

    fun getInstance(session: ClientProjectSession): BackendDebuggerHost = session.service()
  }
}
