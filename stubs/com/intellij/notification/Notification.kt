// Stand-in for the IDE platform's notifications: a notification offered to the registered routers, shown by the host
// when none takes it; expiring it runs its expiry actions.
package com.intellij.notification

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList

enum class NotificationType { INFORMATION, WARNING, ERROR }

class Notification(val groupId: String, val title: String, val content: String, val type: NotificationType) {
    private val expiryActions = CopyOnWriteArrayList<Runnable>()

    @Volatile
    var isExpired: Boolean = false
        private set

    fun whenExpired(action: Runnable): Notification = apply { expiryActions.add(action) }

    fun expire() {
        if (isExpired) return
        isExpired = true
        expiryActions.forEach { it.run() }
    }
}

interface NotificationRouter {
    fun routeNotification(notification: Notification, project: Project?): Boolean

    companion object {
        val EP_NAME = ExtensionPointName<NotificationRouter>("")
    }
}

object Notifications {
    object Bus {
        /** The notifications the host shows itself. */
        val shownOnHost = CopyOnWriteArrayList<Notification>()

        @JvmStatic
        fun notify(notification: Notification, project: Project?) {
            if (NotificationRouter.EP_NAME.extensionList.none { it.routeNotification(notification, project) }) shownOnHost.add(notification)
        }
    }
}
