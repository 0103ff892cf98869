package com.jetbrains.rdserver.debugger

import com.intellij.openapi.components.Service
import com.intellij.xdebugger.XDebugSession
import java.util.WeakHashMap

@Service(Service.Level.PROJECT)
private class BackendDebuggerSessionHolder {
  fun getOrCreateGlobalSessionId(session: XDebugSession): Long {
    return sessionIdMap.getOrPut(session) { sessionIdCounter++ }
  }

  private val sessionIdMap: WeakHashMap<XDebugSession, Long> = WeakHashMap()
  private var sessionIdCounter: Long = 0
}
