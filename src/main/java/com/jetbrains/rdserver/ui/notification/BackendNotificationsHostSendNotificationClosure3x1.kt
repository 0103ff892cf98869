/*
 * A suspending closure that holds a notification model and its lifetime definition. When invoked,
 * it sets the model's expiry flag before terminating the lifetime. The coroutine scope it receives
 * is never used.
 */
package com.jetbrains.rdserver.ui.notification

import com.jetbrains.codeWithMe.model.NewNotificationModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import kotlinx.coroutines.CoroutineScope

internal class BackendNotificationsHostSendNotificationClosure3x1(
  model: NewNotificationModel,
  lifetime: LifetimeDefinition,
) : suspend (CoroutineScope) -> Unit {
  private val model: NewNotificationModel = model
  private val lifetime: LifetimeDefinition = lifetime

  // Marks the notification as expired and ends its lifetime.
  override suspend fun invoke(scope: CoroutineScope) {
    model.isExpired.set(true)
    lifetime.terminate()
  }
}
