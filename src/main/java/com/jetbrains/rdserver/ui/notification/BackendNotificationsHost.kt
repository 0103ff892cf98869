/*
 * Mirrors host notifications into a client's protocol model. sendNotification puts each
 * notification into the notifications map under a fresh id and ties its removal to a lifetime
 * nested in the session's. When the host notification expires, it launches a closure in the
 * session scope with the model and that lifetime. notifyClient routes a project session to its app
 * session, so one host per app session handles both kinds.
 */
package com.jetbrains.rdserver.ui.notification

import com.intellij.notification.Notification
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.jetbrains.codeWithMe.model.NewNotificationModel
import com.jetbrains.codeWithMe.model.notificationsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicLong

/** Shows notifications on a client: each until the host's notification expires. */
class BackendNotificationsHost(private val session: ClientAppSession) {
  /**
   * A session that is not a RemoteAppSessionImpl gets the eternal lifetime, so its entries are
   * never removed from the session side.
   */
  private val serviceLifetime: Lifetime = (session as? RemoteAppSessionImpl)?.lifetime ?: Lifetime.Eternal
  private val nextId = AtomicLong()

  fun sendNotification(notification: Notification) {
    val model = NewNotificationModel(notification.groupId, notification.title, notification.content, notification.type.name)
    val lifetime = LifetimeDefinition(serviceLifetime)
    val notifications = session.getProtocol().notificationsModel.notifications
    // incrementAndGet makes ids start at 1 and stay unique across threads for this host.
    val id = nextId.incrementAndGet()
    notifications[id] = model
    // Ending either this entry's lifetime or the session's removes the entry from the client's
    // map.
    lifetime.onTermination { notifications.remove(id) }
    notification.whenExpired {
      serviceLifetime.coroutineScope.launch { BackendNotificationsHostSendNotificationClosure3x1(model, lifetime).invoke(this) }
    }
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendNotificationsHost = session.service()
  }
}

/** Sends [notification] to the client of [session]. */
internal fun notifyClient(notification: Notification, session: ClientSession) {
  // A project session is mapped to its app session; any other session must be a ClientAppSession,
  // or the cast throws ClassCastException.
  val appSession = (session as? ClientProjectSession)?.appSession ?: session as ClientAppSession
  BackendNotificationsHost.getInstance(appSession).sendNotification(notification)
}
