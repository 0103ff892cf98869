/*
 * Adapts the platform's XInlineDebuggerDataCallback to the client-side InlineDebuggerDataCallback
 * model. A computed source position is converted with toModel against the session's app session
 * and then started on the model's computed signal.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.util.getApplication
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XInlineDebuggerDataCallback
import com.jetbrains.codeWithMe.model.InlineDebuggerDataCallback

class ClientCompositeNodeCreateValueModelClosure1x1x8x1 internal constructor(private val session: ClientProjectSession,
                                                                             private val callbackModel: InlineDebuggerDataCallback): XInlineDebuggerDataCallback() {

  // Forwards the computed position to the client model later on the application thread
  override fun computed(position: XSourcePosition?) {
    getApplication().invokeLater {
      // A null position ends the runnable without notifying the model, so the client gets no
      // computed event.
      if (position == null) return@invokeLater
      // toModel can also yield null, which likewise drops the notification.
      val navigatableModel = position.toModel(session.appSession) ?: return@invokeLater
      callbackModel.computed.start(navigatableModel)
    }
  }
}
