package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.util.Computable
import com.intellij.ui.ActiveComponent
import com.intellij.util.Processor
import com.jetbrains.ide.model.uiautomation.BeControlSizeCustom
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.RichText
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ui.bedsl.dsl.text
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toRichText
import java.awt.Component
import java.awt.Dimension
import javax.swing.Icon
import javax.swing.JComponent

/** The icons of a popup's title, as shown while the popup is active and while it is not. */
class BePopupTitleIcon(val regular: Icon?, val inactive: Icon?)

/** What a popup shown to a client is set up with; its model is made from these when it is shown. */
class BePopupSettings(val session: ClientAppSession) {
  var title: RichText? = null
  /**
   * The title icons are fixed as null and cannot be replaced.
   */
  val titleIcon = BePopupTitleIcon(null, null)
  var adText: String? = null
  var footer: JComponent? = null
  var leftToolbarComponent: Component? = null
  var rightToolbarComponent: ActiveComponent? = null
  var pinCallback: Processor<in JBPopup>? = null
  var cancelCallback: Computable<Boolean>? = null
  /**
   * Null entries are allowed in the listener list.
   */
  val popupListeners = mutableListOf<JBPopupListener?>()
  var requestFocus = false
  var resizable = false
  var movable = false
  var isModal = false
  var cancelKeyEnabled = true
  var cancelOnClickOutside = true
  var cancelOnWindowDeactivation = true
  var cancelOnOtherWindowOpen = false
  var dimensionServiceKey: String? = null
  var useKeyForXYLocation = false
  var minimumSize: Dimension? = null
  var size: Dimension? = null
  var isSpeedSearchAlwaysShown = false
  var speedSearchEmptyText: String? = null
  var context: BePopupPositionContext? = null
  var owner: Component? = null
  /** Whether the client closed the popup with OK. */
  var ok = false

  /** A popup that takes the focus gets a window of its own on the host. */
  val focusable: Boolean get() = requestFocus

  fun setTitle(title: String?) {
    // A null title clears any title set before.
    this.title = title?.toRichText()
  }

  /** The model of [popup] for the client: its content from [contentProvider]; the client's OK runs the provider's choice. */
  fun getBeModel(lifetime: Lifetime, popup: JBPopup, contentProvider: BePopupContentProvider): BeAbstractPopup {
    // Only the title's plain text reaches the model. The minimum size is sent as a custom size, or
    // null when unset.
    val model = BeAbstractPopup(contentProvider.createContent(lifetime, session), title?.text, adText, context, isModal, requestFocus,
                                minimumSize?.let { BeControlSizeCustom(it.width, it.height) })
    // Results other than OK leave ok false and choose nothing.
    model.result.advise(lifetime) { result ->
      if (result != DialogResult.OK) return@advise
      // ok is set before the provider's choice runs, so its callbacks already see it.
      ok = true
      contentProvider.chosen(popup)
    }
    return model
  }
}
