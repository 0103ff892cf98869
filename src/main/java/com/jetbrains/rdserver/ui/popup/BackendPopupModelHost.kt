package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.PopupAnchor
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.WindowManager
import com.intellij.ui.ComponentUtil
import com.intellij.util.application
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.UiPopupsModel
import com.jetbrains.rd.ide.model.uiPopupsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.AddRemove
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import java.awt.Window
import javax.swing.JWindow

/** A client's popups and balloons: the UI model on its protocol; disposed, and its nested lifetimes ended, with the session. */
class BackendPopupModelHost(session: RemoteAppSessionImpl) : Disposable {
  /**
   * Ending the session disposes the host, and disposing the host ends this lifetime, so either end
   * leaves both closed.
   */
  private val lifetime = session.lifetime.createNested().also { it.onTermination { Disposer.dispose(this) } }

  val uiModel: UiPopupsModel = session.protocol.uiPopupsModel

  override fun dispose() {
    lifetime.terminate()
  }

  companion object {
    /**
     * The session must be a RemoteAppSessionImpl; any other kind fails the cast.
     */
    fun getInstance(session: ClientAppSession): BackendPopupModelHost = (session as RemoteAppSessionImpl).getService(BackendPopupModelHost::class.java)
  }
}

/** Runs [handler] with the entry under [key] once it is removed, on the event thread in [modality], while [lifetime] lives. */
internal fun <K : Any, V : Any> IMutableViewableMap<K, V>.adviseRemoveItem(lifetime: Lifetime, key: K, modality: ModalityState, handler: (V) -> Unit) =
  adviseAddRemove(lifetime) { kind, removedKey, value ->
    if (kind != AddRemove.Remove || removedKey != key) return@adviseAddRemove
    // On the event thread the handler runs at once. Otherwise it runs later, and is skipped if the
    // lifetime ended in between.
    if (application.isDispatchThread) handler(value) else application.invokeLater({ if (lifetime.isAlive) handler(value) }, modality)
  }

/** The host's window standing for a popup a client shows: disposing it closes the popup's host side. */
internal class BackendPopupWindow(owner: Window?) : JWindow(owner)

/** A popup of the platform's own shown to a client through a [BackendBeAbstractPopup]: told when its model is shown. */
internal interface BackendBePopupReflectionHandler {
  fun reflectedPopupWasShown(popup: BackendBeAbstractPopup, model: BeAbstractPopup)
}

/**
 * The mapping goes by enum name, so an anchor without a same-named BeComponentAnchor throws
 * IllegalArgumentException.
 */
internal fun PopupAnchor.toBeComponentAnchor(): BeComponentAnchor = BeComponentAnchor.valueOf(name)

/** The window of the focused component. */
internal fun getCurrentWindow(project: Project): Window? = ComponentUtil.getWindow(WindowManager.getInstance().getFocusedComponent(project))
