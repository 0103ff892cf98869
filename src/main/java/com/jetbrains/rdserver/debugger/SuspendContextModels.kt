package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.frame.XSuspendContext
import com.jetbrains.codeWithMe.model.RdSourcePosition
import com.jetbrains.codeWithMe.model.SuspendContextModel

/** The model of where [debugProcess] is suspended: its active stack and the position and values of the top frame. */
internal fun createSuspendContextModel(suspendContext: XSuspendContext, session: ClientProjectSession, debugProcess: XDebugProcess): SuspendContextModel {
  val stack = suspendContext.activeExecutionStack
  val frame = stack?.topFrame
  val node = ClientCompositeNode(session, debugProcess)
  frame?.computeChildren(node)
  // No active stack gives a null name and position and no values; a frame without a source
  // position gives a null position.
  return SuspendContextModel(stack?.displayName, frame?.sourcePosition?.toModel(session.appSession), node.values)
}

/** The position as the client navigates to it; none for a file that is gone. */
internal fun XSourcePosition.toModel(appSession: ClientAppSession): RdSourcePosition? =
  if (file.isValid) RdSourcePosition(file.path, line) else null
