package com.jetbrains.rdserver.ui.feelLuckUi

import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.intellij.openapi.client.ClientAppSession

/** The marker of UI work on controls the client shows (popups closed by the client among them). */
class BeControlsFeelLuckyUiMarker

/**
 * The UI interactions of a client's session: the marker of the interaction under way.
 */
class BackendFeelLuckyUiHelper(session: RemoteAppSessionImpl) {
  /**
   * Each thread has its own marker; null means no interaction is under way on that thread.
   */
  private val marker = ThreadLocal<Any?>()

  /** Runs [action], which may build the platform's component popups. */
  fun <T> allowComponentPopup(action: () -> T): T = action()

  /** Runs [action] under [uiMarker]; under the one already set if there is one. */
  fun tryExecuteWithUiInteractionMarker(uiMarker: Any, action: () -> Unit) {
    // An outer marker wins: the action runs under it, and this call leaves it in place afterwards.
    if (marker.get() != null) return action()
    marker.set(uiMarker)
    try {
      action()
    }
    finally {
      // This clears only the marker this call set, even when the action throws.
      marker.remove()
    }
  }

  /** Runs [action] under [uiMarker], the marker before it set again after. */
  fun <T> executeWithUiInteractionMarker(uiMarker: Any, action: () -> T): T {
    val before = marker.get()
    marker.set(uiMarker)
    try {
      return action()
    }
    finally {
      // The outer marker, null included, is set again even if the action throws, so nested calls
      // unwind in order.
      marker.set(before)
    }
  }

  companion object {
    /**
     * The session must be a RemoteAppSessionImpl; any other kind fails the cast.
     */
    fun getInstance(session: ClientAppSession): BackendFeelLuckyUiHelper = (session as RemoteAppSessionImpl).getService(BackendFeelLuckyUiHelper::class.java)
  }
}
