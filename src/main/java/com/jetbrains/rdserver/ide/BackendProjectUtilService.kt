/*
 * Sends a project-window focus request to the right place: missing or local client sessions use
 * the inherited focusing, while a remote session gets an event on its project view model.
 */
package com.jetbrains.rdserver.ide

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.impl.ProjectUtilService
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.getProjectViewModel
import com.jetbrains.rdserver.core.getProtocolModel

class BackendProjectUtilService(project: Project) : ProjectUtilService(project) {
  override fun focusProjectWindow(stealFocusIfAppInactive: Boolean) {
    val flags = BackendHostIdeInfoApi.flags()
    val clientSession: ClientProjectSession? =
      ClientSessionsManager.getProjectSession(project, ClientId.current)
    // A non-null flag array skips focusing entirely
    if (flags != null) {
      return
    }
    // A null session for the current ClientId falls back to the inherited behaviour.
    if (clientSession == null) {
      super.focusProjectWindow(stealFocusIfAppInactive)
      return
    }
    if (clientSession.isLocal) {
      super.focusProjectWindow(stealFocusIfAppInactive)
      return
    }
    // A remote client is asked to focus its own window, passing stealFocusIfAppInactive through
    // unchanged.
    getProjectViewModel(getProtocolModel(clientSession)).focusProjectWindow.fire(stealFocusIfAppInactive)
  }
}
