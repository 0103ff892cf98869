/*
 * Assigns numeric ids to debug sessions through a project-level service, which keeps each
 * session's id in a map and reuses it on later requests.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XDebugSession
import java.util.WeakHashMap

@Service(Service.Level.PROJECT)
private class BackendDebuggerSessionHolder {
  fun getOrCreateGlobalSessionId(session: XDebugSession): Long {
    // The first session gets 0 and the next gets 1; asking again for the same session returns its
    // stored id.
    return sessionIdMap.getOrPut(session) { sessionIdCounter++ }
  }

  /**
   * Weak keys let sessions that are no longer referenced drop out of the map.
   */
  private val sessionIdMap: WeakHashMap<XDebugSession, Long> = WeakHashMap()
  private var sessionIdCounter: Long = 0
}

/** The same id for a debug session in every client of the project. */
internal fun getGlobalSessionId(project: Project, session: XDebugSession): Long = project.service<BackendDebuggerSessionHolder>().getOrCreateGlobalSessionId(session)
