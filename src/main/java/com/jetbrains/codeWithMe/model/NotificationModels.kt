package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

/** A notification shown on a client until it expires. */
class NewNotificationModel(val groupId: String, val title: String, val content: String, val type: String) {
    /**
     * Starts false, and setting it true ends the notification on the client.
     */
    val isExpired = Property(false)
}

/** The notifications a client shows, by id. */
class NotificationsModel {
    /**
     * One entry per id, so putting an existing id replaces that notification.
     */
    val notifications = ViewableMap<Long, NewNotificationModel>()
}

val IProtocol.notificationsModel: NotificationsModel get() = getOrCreateExtension(NotificationsModel::class) { NotificationsModel() }
