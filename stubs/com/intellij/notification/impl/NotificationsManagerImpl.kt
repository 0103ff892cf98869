// Stand-in for the IDE platform's notifications manager: the client property marking a notification's balloon content.
package com.intellij.notification.impl

import com.intellij.openapi.util.Key

class NotificationsManagerImpl {
    companion object {
        @JvmField val NOTIFICATION_BALLOON_FLAG = Key.create<Any>("NotificationBalloon")
    }
}
