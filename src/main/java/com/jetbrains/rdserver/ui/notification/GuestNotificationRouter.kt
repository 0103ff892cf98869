package com.jetbrains.rdserver.ui.notification

import com.intellij.notification.Notification
import com.intellij.notification.NotificationRouter
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.Project
import com.intellij.util.getApplication

/**
 * Routes a notification to the remote client when the current session is not local.
 * The session is taken from the project if one is given, otherwise (or if the project has none) from the application.
 */
internal class GuestNotificationRouter : NotificationRouter {
  override fun routeNotification(notification: Notification, project: Project?): Boolean {
  val session = if (project != null) {
      ClientSessionsUtil.getCurrentSession(project)
  } else null
    val currentSession: ClientSession = session ?: ClientSessionsUtil.getCurrentSession(getApplication())
  if (!currentSession.isLocal) {
    notifyClient(notification, currentSession)
    return true
  } else return false
  }
}
