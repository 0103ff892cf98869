/*
 * Implements a popup that, outside reflection mode, opens no Swing window of its own: it records
 * title, size, focus and position requests into a BePopupSettings object, and on show turns those
 * settings into a BeAbstractPopup model for the client session. When a reflection handler is
 * supplied, most overrides run the AbstractPopup behaviour, and show later passes the built model
 * to the handler. The show variants record a BePopupPositionContext through trySetContext and then
 * reach show(Component?), which builds the model. For sessions that are not local, show also puts
 * the model in the session's activePopups map and ties its removal to cancellation and the final
 * runnable. Dispose and cancel write a DialogResult into the model, and the companion keeps an id
 * counter and a string table filled when the class loads.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.ui.popup.PopupShowOptionsBuilder
import com.intellij.openapi.ui.popup.PopupShowOptionsImpl
import com.intellij.openapi.ui.popup.StackingPopupDispatcher
import com.intellij.openapi.wm.WindowManager
import com.intellij.ui.CaptionPanel
import com.intellij.ui.ComponentUtil
import com.intellij.ui.TitlePanel
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.AbstractPopup
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.ui.UIUtil
import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.BeControlSizeCustom
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.ide.model.BeComponentAnchor
import com.jetbrains.rd.ide.model.BeEditorAnchor
import com.jetbrains.rd.ide.model.BePopupPositionActiveWindowContext
import com.jetbrains.rd.ide.model.BePopupPositionComponentContext
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionDataContextContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorAnchorContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionFocusContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.BePopupRelativePoint
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.protocol.PermittedModalityProtocolEntities
import com.jetbrains.rd.ui.bedsl.dsl.text
import com.jetbrains.rd.ui.bedsl.dsl.util.BeControlSizes
import com.jetbrains.rd.ui.bindable.ConverterStorage
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdserver.editors.getTextControlId
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.jetbrains.rdserver.ui.BeBackendContextProvider
import com.jetbrains.rdserver.ui.feelLuckUi.BackendFeelLuckyUiHelper
import com.jetbrains.rdserver.ui.feelLuckUi.BeControlsFeelLuckyUiMarker
import com.jetbrains.rdserver.ui.popup.settings.BeLuxPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings

import java.awt.Component
import java.awt.Dimension
import java.awt.Point
import java.awt.Window
import java.awt.event.InputEvent
import java.util.concurrent.atomic.AtomicInteger

import javax.swing.JComponent
import javax.swing.JWindow
import javax.swing.SwingUtilities

/**
 * The settings object is shared state: the setters below write into it and show reads it when
 * building the model. The content provider supplies the initial content and holds the final
 * runnable, and a non-null reflectionHandler switches the popup into the mode where AbstractPopup
 * does the real work.
 */
internal open class BackendBeAbstractPopup(private val settings: BePopupSettings,
                                           var popupContentProvider: BePopupContentProvider,
                                           private val reflectionHandler: BackendBePopupReflectionHandler? = null
): AbstractPopup() {

  /**
   * Both visibility flags become true only at the end of show and go back to false in dispose.
   */
  private var isShown = false
  private var isVisible = false
  /**
   * Guards dispose so that it runs its teardown at most once.
   */
  private var isDisposed: Boolean = false
  /**
   * Stays null until show builds the model, and is cleared again by the activePopups removal
   * handler, so readers must handle null.
   */
  private var popupModel: BeAbstractPopup? = null

  /**
   * The counter is atomic, so each instance gets a distinct id. The id is the key in activePopups
   * and the fallback data id when looking up the popup window.
   */
  private val popupId = idCounter.incrementAndGet()


  init {
    // Runs at construction, before any setter, so whatever the provider writes here can still be
    // changed by later calls.
    popupContentProvider.modifySettings(settings)
  }


  /**
   * Exposes the same mutable settings instance, not a copy.
   */
  fun getSettings(): BePopupSettings = settings

  override fun addListener(listener: JBPopupListener) {
    // Listeners are kept both in the superclass and in settings; show walks the settings copy to
    // fire beforeShown, and removeListener keeps the two in step.
    super.addListener(listener)
    settings.popupListeners.add(listener)
  }

  override fun setAdText(s: String, alignment: Int) {
    if (isOriginalWithReflection()) {
      super.setAdText(s, alignment)
      return
    }
    // Outside reflection mode the text is only stored in settings for the model and never reaches
    // the superclass.
    settings.adText = s
  }

  override fun getTitle(): CaptionPanel {
    if (isOriginalWithReflection()) {
      return super.getTitle()
    }
    // A missing or empty title text gives a bare CaptionPanel; any other text gives a TitlePanel
    // built with the regular and inactive icons from settings.
    return when(val text = settings.title?.text) {
      null, "" -> CaptionPanel()
      else -> {
        val panel = TitlePanel(settings.titleIcon.regular, settings.titleIcon.inactive)
        panel.setText(text)
        panel
      }
    }
  }

  override fun setCaption(title: String) {
    if (isOriginalWithReflection()) {
      super.setCaption(title)
    }
    // The caption is stored in settings in both modes.
    settings.setTitle(title)
  }

  override fun isModalContext(): Boolean {
    if (isOriginalWithReflection()) {
      return super.isModalContext()
    }
    // Modality comes only from settings.isModal, not from the current window state.
    return settings.isModal
  }

  override fun setFinalRunnable(finalRunnable: Runnable?) {
    if (isOriginalWithReflection()) {
      super.setFinalRunnable(finalRunnable)
      return
    }
    // The runnable is kept on the provider, and the activePopups removal handler in show runs it
    // after cancel.
    popupContentProvider.finalRunnable = finalRunnable
  }

  override fun setRequestFocus(requestFocus: Boolean) {
    if (isOriginalWithReflection()) {
      super.setRequestFocus(requestFocus)
    }
    // Stored in settings in both modes so the model built at show time carries it.
    settings.requestFocus = requestFocus
  }

  override fun setMinimumSize(size: Dimension?) {
    if (isOriginalWithReflection()) {
      super.setMinimumSize(size)
    }
    // A null size is stored as null as well.
    settings.minimumSize = size
  }

  override fun setSpeedSearchAlwaysShown() {
    if (isOriginalWithReflection()) {
      super.setSpeedSearchAlwaysShown()
    }
    // The flag can only be switched on here, never off.
    settings.isSpeedSearchAlwaysShown = true
  }

  override fun setSpeedSearchEmptyText(text: String?) {
    if (isOriginalWithReflection()) {
      super.setSpeedSearchEmptyText(text)
    }
    settings.speedSearchEmptyText = text
  }

  override fun isVisible(): Boolean {
    if (isOriginalWithReflection()) {
      return super.isVisible()
    }
    // Before show, or after the removal handler cleared the model, this reports false.
    if (popupModel == null) {
      return false
    }
    // Requires both the local flag set by show and a model that is still bound.
    return isVisible && popupModel!!.isBound
  }

  override fun isPersistent(): Boolean {
    if (isOriginalWithReflection()) {
      return super.isPersistent()
    }
    // Persistent means that neither a click outside nor another window opening cancels the popup.
    return !settings.cancelOnClickOutside && !settings.cancelOnOtherWindowOpen
  }

  override fun showInCenterOf(aComponent: Component) {
    if (isOriginalWithReflection()) {
      super.showInCenterOf(aComponent)
      return
    }
    // A component with no id in the session's converter storage cannot be referenced by the model,
    // so positioning falls back to AbstractPopup.
    val id = ConverterStorage.getComponentId(aComponent, settings.session)
    if (id == null) {
      super.showInCenterOf(aComponent)
      return
    }
    // Puts the popup's top-left corner at the component's center.
    val relativePoint = BePopupRelativePoint(UIElementId(id.toString()), BeComponentAnchor.CENTER, BeComponentAnchor.TOP_LEFT)
    trySetContext(BePopupPositionComponentContext(relativePoint))
    show(aComponent)
  }

  override fun showUnderneathOf(aComponent: Component, useAlignment: Boolean) {
    if (isOriginalWithReflection()) {
      super.showUnderneathOf(aComponent)
      return
    }
    val id = ConverterStorage.getComponentId(aComponent, settings.session)
    if (id == null) {
      super.showUnderneathOf(aComponent, useAlignment)
      return
    }
    // Puts the popup's top-left corner at the component's bottom-left corner, so the popup opens
    // directly beneath it.
    val relativePoint = BePopupRelativePoint(UIElementId(id.toString()), BeComponentAnchor.BOTTOM_LEFT, BeComponentAnchor.TOP_LEFT)
    trySetContext(BePopupPositionComponentContext(relativePoint))
    show(aComponent)
  }

  override fun show(point: RelativePoint) {
    if (isOriginalWithReflection()) {
      super.show(point)
      return
    }
    // A size set explicitly as preferred wins over the current size; the context provider uses
    // this size together with the point to place the popup.
    val size = if (content.isPreferredSizeSet) {
      content.preferredSize
    } else {
      content.size
    }
    val context = BeBackendContextProvider.getPointContext(settings.session, point, size)

    // A null context records nothing, so settings keep any context set earlier.
    context?.let {
      trySetContext(context)
    }

    show(point.component)
  }

  override fun showInBestPositionFor(dataContext: DataContext) {
    if (isOriginalWithReflection()) {
      super.showInBestPositionFor(dataContext)
      return
    }
    val component = dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT)
    when {
      // A missing context component, or the popup's own content, still uses positioning by data
      // context, with a possibly null owner.
      component == null || component == content -> {
        trySetContext(BePopupPositionDataContextContext())
        show(component)
      }
      // Components under direct transfer resolve a concrete location through
      // guessBestPopupLocation and go through show(RelativePoint) instead.
      component.isUnderDirectTransfer -> {
        show(JBPopupFactory.getInstance().guessBestPopupLocation(dataContext))
      }
      else -> {
        trySetContext(BePopupPositionDataContextContext())
        show(component)
      }
    }
  }

  override fun showInBestPositionFor(editor: Editor) {
    if (isOriginalWithReflection()) {
      super.showInBestPositionFor(editor)
      return
    }

    // Without a text control id the method returns and nothing is shown at all.
    val editorId = editor.getTextControlId() ?: return
    // An anchor position stored on the editor is turned into a logical line, column and
    // leansForward flag so the client can anchor to text; without one, the whole editor is the
    // context.
    when (val visualPosition = editor.getUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION)) {
      null -> {
        trySetContext(BePopupPositionEditorContext(editorId))
        show(editor.contentComponent)
      }
      else -> {
        val logicalPosition = editor.visualToLogicalPosition(visualPosition)
        val anchor = BeEditorAnchor(logicalPosition.line, logicalPosition.column, logicalPosition.leansForward)
        trySetContext(BePopupPositionEditorAnchorContext(anchor, editorId))
        show(editor.contentComponent)
      }
    }
  }

  override fun showInScreenCoordinates(owner: Component, point: Point) {
    if (isOriginalWithReflection()) {
      super.showInScreenCoordinates(owner, point)
      return
    }
    // Raw screen coordinates are passed on unchanged.
    trySetContext(BePopupPositionScreenPointContext(point.x, point.y))
    show(owner)
  }

  override fun showInFocusCenter() {
    if (isOriginalWithReflection()) {
      super.showInFocusCenter()
      return
    }
    trySetContext(BePopupPositionFocusContext())
    // The owner may be null when the project has no focused component.
    val focusedComponent: Component? = WindowManager.getInstance().getFocusedComponent(project)
    show(focusedComponent)
  }

  override fun showImpl(showOptions: PopupShowOptionsBuilder) {
    if (isOriginalWithReflection()) {
      super.showImpl(showOptions)
    }
    val options: PopupShowOptionsImpl = showOptions.build()

    val relativeComponentId = ConverterStorage.getComponentId(options.owner, settings.session)
    val anchor = options.ownerAnchor
    when {
      // With no owner id or no owner anchor, the popup is placed at the absolute screen point from
      // the options; otherwise both anchors are mapped to BeComponentAnchor relative to the owner.
      relativeComponentId == null || anchor == null -> {
        trySetContext(BePopupPositionScreenPointContext(options.screenX, options.screenY))
        show(options.owner)
      }
      else -> {
        val relativePoint = BePopupRelativePoint(UIElementId(relativeComponentId.toString()),
                                                 anchor.toBeComponentAnchor(),
                                                 options.popupAnchor.toBeComponentAnchor())

        trySetContext(BePopupPositionComponentContext(relativePoint))
        show(options.owner)
      }
    }
  }

  override fun canShow(): Boolean {
    if (isOriginalWithReflection()) {
      return super.canShow()
    }
    // Always true outside reflection mode; the content provider, not this class, decides what is
    // shown.
    return true
  }

  override fun getContent(): JComponent {
    if (isOriginalWithReflection()) {
      return super.getContent()
    }
    // The provider's initial content is used as the content even before show.
    return popupContentProvider.initialContent
  }

  override fun showCenteredInCurrentWindow(project: Project) {
    if (isOriginalWithReflection()) {
      super.showCenteredInCurrentWindow(project)
    }
    // The context names the project by its rd id, and the current window of the project is the
    // owner.
    trySetContext(BePopupPositionActiveWindowContext(project.rdProjectId))
    show(getCurrentWindow(project))
  }

  private fun trySetContext(popupContext: BePopupPositionContext) {
    // The first context wins: once settings.context is set, later calls are ignored, so a context
    // already in settings is not replaced by a show variant's default.
    if (settings.context != null) return
    settings.context = popupContext
  }


  override fun setSize(size: Dimension) {
    if (isOriginalWithReflection()) {
      super.setSize(size)
    }
    // The size is always recorded; a resize is sent only for a Lux provider whose model already
    // exists, using the custom size or the default size when the stored size is null.
    settings.size = size

    when (popupContentProvider) {
      is BeLuxPopupContentProvider -> {
        val model = popupModel ?: return
        model.resize.fire(settings.size?.toBeControlSize() ?: BeControlSizes.defaultSize)
      }
      else -> return
    }
  }

  override fun getSize(): Dimension {
    // Fallback order: the explicit size in settings, then the superclass size, then the preferred
    // size of the provider's content.
    return settings.size ?: super.getSize() ?: popupContentProvider.initialContent.preferredSize
  }

  override fun cancel(e: InputEvent?) {
    // The model learns of the cancel before the superclass runs, and the stacking dispatcher is
    // told only when an application instance exists.
    popupModel?.result?.set(DialogResult.CANCEL)
    if (ApplicationManager.getApplication() != null) {
      StackingPopupDispatcher.getInstance().onPopupHidden(this)
    }
    super.cancel(e)
  }

  override fun pack(width: Boolean, height: Boolean) {
    if (isOriginalWithReflection()) {
      super.pack(width, height)
    }
    // Ignores both flags and asks the model to resize to the default size; nothing happens before
    // show.
    val model = popupModel ?: return
    model.resize.fire(BeControlSizes.defaultSize)
  }

  override fun dispose() {
    if (isDisposed) return
    // Writing CLOSE first makes the result listener in show dispose the stored popup window for
    // focusable controller popups, and the CANCEL written by cancel then replaces it.
    popupModel?.result?.set(DialogResult.CLOSE)
    this.cancel(null)
    isDisposed = true
    // Reverses what the end of show set up: the content is no longer marked showing and both flags
    // are cleared.
    UIUtil.markAsShowing(content, false)
    isShown = false
    isVisible = false
    val currentSession = settings.session
    // Removing the id from activePopups fires the removal handler registered in show, which
    // terminates the popup lifetime and runs the final runnable.
    if (currentSession.isRemote) {
      BackendPopupModelHost
        .getInstance(currentSession)
        .uiModel
        .activePopups
        .remove(popupId)
    }
    super.dispose()
  }

  override fun isDisposed(): Boolean {
    if (isOriginalWithReflection()) {
      return super.isDisposed()
    }
    return isDisposed
  }

  override fun getBestPositionFor(dataContext: DataContext): Point {
    if (isOriginalWithReflection()) {
      return super.getBestPositionFor(dataContext)
    }
    // Returns the origin, because placement is carried by the position context rather than by a
    // computed point.
    return Point()
  }

  override fun removeListener(listener: JBPopupListener) {
    super.removeListener(listener)
    settings.popupListeners.remove(listener)
  }

  override fun isFocused(): Boolean {
    if (isOriginalWithReflection()) {
      return super.isFocused()
    }
    return false
  }

  /**
   * Outside reflection mode this does nothing.
   */
  override fun moveToFitScreen() {
    if (isOriginalWithReflection()) {
      super.moveToFitScreen()
    }
  }

  override fun isNativePopup(): Boolean {
    if (isOriginalWithReflection()) {
      return super.isNativePopup()
    }
    return false
  }

  /**
   * Hints are ignored in every mode.
   */
  override fun setShowHints(value: Boolean) {}

  override fun show(owner: Component) {
    // Widens the owner to nullable so that all show paths share one body.
    show(owner as Component?)
  }

  internal fun show(owner: Component?) {
    // The null check on each listener matches how the list is iterated; beforeShown fires before
    // the model exists.
    settings.popupListeners.forEach { it?.beforeShown(LightweightWindowEvent(this)) }

    // The lifetime is nested in Eternal, so only the explicit terminate in the removal handler
    // ends it and the subscriptions below.
    val popupLifetime = Lifetime.Eternal.createNested()

    // The owner must be set before getBeModel, since the model is built from settings.
    settings.owner = owner
    popupModel = settings.getBeModel(popupLifetime, this, popupContentProvider)
    // Marks the content with a client property whose key comes from the string table.
    content.putClientProperty(decodeString(1114949883, -1114933453, -1114941963), true)
    // The modality is captured once and reused for protocol pumping and for the removal
    // subscription.
    val modality = ModalityState.current()
    if (!(settings.session.isLocal)) {
      val session = settings.session
      val model = BackendPopupModelHost.getInstance(session).uiModel
      // Only a focusable popup on the controller gets a backing window stored against the model. A
      // CLOSE result disposes that window, looked up by the model's dataId, or by popupId when the
      // dataId is unset.
      if (settings.focusable && session.isController) {
        ConverterStorage.getInstance(session).storeComponent(
          BackendPopupWindow(ComponentUtil.getWindow(owner)), popupModel!!, popupLifetime)
        popupModel!!.result.advise(popupLifetime) {
          if (it == DialogResult.CLOSE) getPopupWindow(popupModel!!.dataId.valueOrNull ?: popupId, session)?.dispose()
        }
      }
      Logger.getInstance(BackendBeAbstractPopup::class.java).trace(
        decodeString(1114949886, 1114934773, -1114941963) + popupId + decodeString(1114949887, -1114953361, -1114941963) + session.clientId)

      // The model's protocol traffic is pumped under the captured modality for as long as the
      // popup lifetime lasts.
      PermittedModalityProtocolEntities.getInstance().setModalityForPumping(popupLifetime, popupModel!!, modality)
      // From here the model is in the session's active popups; removing the key, as dispose does,
      // runs the handler below once under the captured modality.
      model.activePopups[popupId] = popupModel!!
      model.activePopups.adviseRemoveItem(popupLifetime, popupId, modality) { popup ->
        Logger.getInstance(BackendBeAbstractPopup::class.java).trace(
          decodeString(-490578643, 490590780, 490586132) + popupId + decodeString(-490578644, 490599161, 490586132) + session.clientId)
        // Copies the ok flag into the popup, then drops the model so that isVisible reports false
        // from now on.
        setOk(settings.ok)
        popupModel = null

        // Teardown runs under a UI interaction marker: it ends the lifetime, cancels the popup and
        // then runs the provider's final runnable, in that order.
        BackendFeelLuckyUiHelper.getInstance(session).tryExecuteWithUiInteractionMarker(BeControlsFeelLuckyUiMarker()) {
          Logger.getInstance(BackendBeAbstractPopup::class.java).trace(
            decodeString(-1543922904, 1543907785, 1543898647) + session.clientId)
          popupLifetime.terminate()
          this@BackendBeAbstractPopup.cancel()
          popupContentProvider.finalRunnable?.run()
        }
      }
    }
    // The beforeShow hook runs only for controller sessions.
    if (settings.session.isController) {
      beforeShow()
    }
    if (isOriginalWithReflection()) {
      // popupModel was assigned above, so the handler receives the freshly built model.
      reflectionHandler?.reflectedPopupWasShown(this, popupModel!!)
    }
    // Tells the client that loading finished and asks for the default size, then marks the content
    // as showing.
    popupModel!!.loaded.fire()
    popupModel!!.resize.fire(BeControlSizes.defaultSize)
    UIUtil.markAsShowing(content, true)

    // Ties the content to the owner for hierarchy lookups, and the enclosing JWindow, if any, gets
    // a client property pointing back to this popup.
    UIUtil.setFosterParent(content, owner)
    (SwingUtilities.getWindowAncestor(component) as? JWindow)?.rootPane?.putClientProperty(
      decodeString(1114949872, -1114953373, -1114941963), this)
    isShown = true
    isVisible = true
  }

  private fun Dimension.toBeControlSize(): BeControlSize = BeControlSizeCustom(width, height)

  /**
   * The mode depends only on the constructor argument, so it never changes over the popup's life.
   */
  private fun isOriginalWithReflection() = reflectionHandler != null


  companion object {
    /**
     * Both tables have 38 slots: encodedStrings is filled by the init below, and decodedStrings
     * holds decodeString results at the same index once they are computed.
     */
    private val encodedStrings = arrayOfNulls<String>(38)
    private val decodedStrings = arrayOfNulls<String>(38)
    /**
     * Applied by position within a part, cycling every 7 chars, in unpackStrings.
     */
    private val charMask = intArrayOf(99, 32, 90, 113, 20, 7, 32)
    /**
     * A 256-entry table indexed by the low byte of an entry's first char; the value is the shift
     * subtracted from both starting keys in decodeString.
     */
    private val decodeTable = intArrayOf(
      0xe5, 0xa4, 0x72, 0x05, 0xb6, 0xf0, 0x5b, 0x73, 0xd6, 0x78, 0xd2, 0x7c, 0x63, 0x00, 0x10, 0x1c,
      0x58, 0xaf, 0x81, 0x64, 0x95, 0xb1, 0x99, 0x40, 0x89, 0x50, 0x65, 0x15, 0xd9, 0x12, 0x37, 0xe3,
      0x7a, 0x5e, 0x79, 0xc6, 0x9a, 0x9d, 0xa0, 0x1b, 0xbd, 0x17, 0x28, 0x07, 0xb8, 0x1a, 0xf7, 0x94,
      0x7b, 0xfb, 0xf6, 0xc1, 0x9e, 0x31, 0xe4, 0x43, 0x2b, 0x56, 0xce, 0x9c, 0xa8, 0xc0, 0x02, 0x71,
      0xc2, 0xc9, 0x3f, 0x0a, 0x45, 0xf1, 0xa9, 0xa6, 0x7d, 0xc3, 0x8b, 0x2e, 0x16, 0x62, 0x9b, 0x49,
      0xbc, 0xb2, 0x51, 0x74, 0x5a, 0x86, 0xeb, 0x1f, 0xd1, 0x8a, 0xf9, 0x48, 0x5f, 0x8f, 0xd0, 0x87,
      0xb3, 0xd3, 0x82, 0x68, 0x8d, 0x22, 0xac, 0x0c, 0x8c, 0x19, 0xe7, 0xf2, 0x4f, 0xb4, 0x08, 0x0f,
      0x88, 0x7f, 0xbf, 0x54, 0xf8, 0x69, 0x25, 0x6f, 0x3c, 0xbb, 0x4d, 0x9f, 0xf5, 0x80, 0x84, 0x33,
      0x41, 0x52, 0xee, 0x18, 0xf3, 0x36, 0x83, 0x04, 0xd4, 0xe9, 0x66, 0x6e, 0xb0, 0xca, 0x4b, 0x06,
      0x21, 0xcd, 0xed, 0xea, 0x5d, 0xd5, 0x57, 0x7e, 0x3e, 0x6b, 0xa1, 0x38, 0xe0, 0x3b, 0x61, 0xd8,
      0xfe, 0x32, 0xfc, 0xd7, 0x53, 0x39, 0x6c, 0xf4, 0x14, 0x42, 0xcb, 0xcf, 0x20, 0x4a, 0x1d, 0xa7,
      0xba, 0x3a, 0x1e, 0x70, 0xa5, 0x23, 0x4c, 0x46, 0xb7, 0x2d, 0xaa, 0x4e, 0xfd, 0x6d, 0x67, 0xb9,
      0x2f, 0xda, 0x13, 0xae, 0xc4, 0xc7, 0x92, 0xad, 0x2c, 0xe1, 0x75, 0x26, 0x30, 0x6a, 0x03, 0xdf,
      0xdb, 0x85, 0x47, 0xfa, 0xef, 0x5c, 0x93, 0x0e, 0x77, 0x0d, 0x55, 0x27, 0xc5, 0xe2, 0x2a, 0x90,
      0x24, 0x0b, 0x11, 0xe8, 0xa2, 0xa3, 0x76, 0x8e, 0xab, 0xdc, 0xdd, 0x34, 0xe6, 0x96, 0x59, 0x3d,
      0xff, 0x35, 0xc8, 0x29, 0x60, 0xec, 0x01, 0x98, 0x91, 0xcc, 0x97, 0xde, 0xb5, 0x09, 0x44, 0xbe)

    /**
     * The init must follow encodedStrings and charMask, since companion properties initialize in
     * textual order. The first call returns the next free slot, which becomes the start for the
     * second call, so entries are contiguous.
     */
    init {
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      val count = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 8, 27, 0)
      unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 12, 3, count)
    }

    /**
     * Declared after the init and used only by instances, so its later initialization does not
     * matter.
     */
    private val idCounter = AtomicInteger()

    /**
     * Returns null when no component is stored for the id or when the stored component is not a
     * Window.
     */
    fun getPopupWindow(popupId: Int, session: ClientAppSession): Window? = ConverterStorage.getInstance(session).tryGetComponentByDataId(popupId) as? Window

    // Splits a blob of length-prefixed parts into the encoded string table, unmasking each part with the given key
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, start: Int): Int {
      // Layout: a part of firstLength chars, then one char whose code is the next part's length,
      // then that part, and so on. For example, with firstLength 8, chars 0 to 7 form the first
      // part, char 8 holds the next length and the next part starts at 9. Each char is XORed with
      // key xor charMask[j % 7], j being its position within the part. The returned value is the
      // slot after the last one written.
      var count = start
      var length = firstLength
      var index = -1
      while (true) {
        index++
        val chars = blob.substring(index, index + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (key xor charMask[j % 7])).toChar()
        }
        encodedStrings[count++] = String(chars).intern()
        index += length
        if (index >= blob.length) return count
        length = blob[index].code
      }
    }

    // Resolves and caches an entry of the encoded string table
    private fun decodeString(selector: Int, keySource: Int, seed: Int): String {
      // The slot is selector xor seed xor a fixed constant, cut to 16 bits, and a value already
      // cached there is returned at once.
      val index = (selector xor seed xor -0x62e3) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // Both running keys start from a byte of keySource xor seed minus the table shift, wrapped
      // into 0 to 255. For example, a low byte of 10 with a shift of 30 gives -20, which wraps to
      // 236.
      val shift = decodeTable[chars[0].code and 0xff]
      val mixed = keySource xor seed
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256

      // Even and odd positions use separate keys. After each char, its key is rotated right by 3
      // within a byte and XORed with the decoded char, so each output depends on earlier chars of
      // the same parity.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
        } else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }

      // The interned result is stored in decodedStrings, so later calls with the same slot skip
      // the loop.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
