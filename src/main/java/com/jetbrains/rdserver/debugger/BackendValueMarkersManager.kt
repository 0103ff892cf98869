package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.ValueMarkup
import com.intellij.xdebugger.frame.XValue
import java.awt.Color

/** Marks values in a debug process for a client: each marker labelled with the client's name, in the colour it chose. */
class BackendValueMarkersManager(private val session: ClientProjectSession) {
  fun markValue(process: XDebugProcess, xValue: XValue, color: Int) {
    // Does nothing when the process has no value markers. The colour Int is read as RGB with full
    // opacity.
    process.valueMarkers?.markValue(xValue, ValueMarkup(session.name, Color(color), null))
  }

  fun unmarkValue(process: XDebugProcess, xValue: XValue, color: Int) {
    process.valueMarkers?.unmarkValue(xValue)
  }

  companion object {
    fun getInstance(session: ClientProjectSession): BackendValueMarkersManager = session.service()
  }
}
