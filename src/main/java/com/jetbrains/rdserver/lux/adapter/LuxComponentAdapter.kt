/*
 * Mirrors a Swing window onto an LxPanel model and back. The init block subscribes to the model's
 * position, size, events, visibility, graphics configuration and repaint requests and applies them
 * to the window, while the send and set methods push window state into the model. Painting reaches
 * the model only after bindTo attaches a LuxHostConnection, which yields the graphics adapter that
 * repaint draws into and flushes; unbind, or the end of either lifetime, detaches it. The
 * position, size and visibility paths share one reenterLock flag, so a change applied from one
 * side is not written back to the other. The companion object unpacks and caches the text used in
 * log messages.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.adapter

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.platform.impl.toolkit.IdeGraphicsEnvironment
import com.intellij.platform.impl.toolkit.IdeKeyboardFocusManagerPeer
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.util.ui.ImageUtil
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxLocalComponentId
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.platform.codeWithMe.lux.fromLxInt
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBindingManager
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.UnattendedHostEventHelper
import com.jetbrains.rdserver.lux.util.fromModel
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.Image
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.FocusEvent
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.awt.image.ColorModel
import java.util.function.Consumer
import javax.swing.RootPaneContainer
import sun.awt.AWTAccessor

/**
 * Subclasses may override runWithKeyEventCatching and receiveSize; everything else lives for the
 * adapter's own nested lifetime, which starts when the instance is built.
 */
abstract class LuxComponentAdapter(
  outerLifetime: Lifetime,
  protected val model: LxPanel,
  val window: Window
) {

  protected val logger: Logger = Logger.getInstance(LuxComponentAdapter::class.java)
  /**
   * Its category name is a prefix from decryptString followed by this class name; when trace is on
   * for it, the call sites log a Throwable so the caller's stack is recorded.
   */
  protected val paranoidLogger: Logger = Logger.getInstance(
    decryptString(1258272000 + 22416, 1258272000 + 32495, 37345998961650L.toInt()) + LuxComponentAdapter::class.java.name
  )

  /**
   * True between notifyLayoutStarts and notifyLayoutFinish; repaint and runOrQueueAfterLayout both
   * check it.
   */
  private var isInLayout = false
  /**
   * Filled only by runOrQueueAfterLayout during a layout, and drained in insertion order by
   * notifyLayoutFinish.
   */
  private val afterLayoutActions = mutableListOf<() -> Unit>()

  // Shared re-entrancy guard for the synchronization between the window and the model
  private var reenterLock = false

  /**
   * Nested in the outer lifetime, so ending the outer one also ends this adapter and runs dispose
   * through onTermination.
   */
  val lifetime: LifetimeDefinition = outerLifetime.createNested()
  /**
   * Set by bindTo to the intersection of this adapter's lifetime and the connection's; cleared
   * again when that binding ends.
   */
  private var bindingLifetime: LifetimeDefinition? = null
  val disposable: Disposable = lifetime.createNestedDisposable()

  /**
   * Registration is tied to lifetime, so the id belongs to this adapter only while it lives.
   */
  val luxId = LuxHostService.getInstance().register(lifetime, this)

  /**
   * Non-null exactly while bound; isBound, session, painting and the style setters all key off it.
   */
  private var graphicsAdapter: LuxGraphicsAdapter? = null

  /**
   * Kept so that a later drag event can be converted together with the press that started it.
   */
  private var lastMousePressedEvent: MouseEvent? = null

  init {
    val key = 37345998961650L.toInt()
    logger.trace { decryptString(1258272000 + 22418, -1258272000 - 49377, key) + this }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }

    // dispose also restores focus, so ending the lifetime from outside still hands focus away from
    // this window.
    lifetime.onTermination {
      dispose()
    }

    // Each subscription below is tied to lifetime, so none of them fire after the adapter is
    // disposed.
    model.position.advise(lifetime) { position ->
      val positionKey = 128253393844358L.toInt()
      logger.trace {
        decryptString(1375448580 - 24120, 1375448580 - 36209, positionKey) + position +
        decryptString(1375448580 - 24084, 1375448580 - 43947, positionKey) + model.location
      }
      receivePosition(position.fromLxInt())
    }
    model.size.advise(lifetime) { size ->
      val sizeKey = 40686096897983L.toInt()
      logger.trace {
        decryptString(-128317530 + 6481, 128317530 - 22526, sizeKey) + size +
        decryptString(-128317530 + 6435, -128317530 + 26042, sizeKey) + model.location
      }
      receiveSize(size.width, size.height)
    }
    model.events.advise(lifetime) { event ->
      val eventKey = 39391727142825L.toInt()
      logger.trace {
        decryptString(-1712953830 + 51910, 1712953830 - 40038, eventKey) + event +
        decryptString(-1712953830 + 51909, -1712822760 - 59554, eventKey) + model.location
      }
      receiveEvent(event)
    }
    model.visible.advise(lifetime) { visible ->
      val visibleKey = 42982238459256L.toInt()
      logger.trace {
        decryptString(-1794217230 - 2244, 1794217230 + 18914, visibleKey) + visible +
        decryptString(-1794217230 - 2276, -1794217230 - 15179, visibleKey) + model.location
      }
      receiveVisibilityChange(visible)
    }
    model.graphicsConfiguration.advise(lifetime) { gc ->
      setGraphicsConfiguration(gc.fromModel())
    }
    // The model can ask for a full repaint at any time; repaint itself does nothing while unbound
    // or in layout.
    model.requestRepaint.set { _ ->
      val repaintKey = 14217756553090L.toInt()
      logger.trace { decryptString(1414769580 + 44329, -1414769580 - 29173, repaintKey) }
      repaint()
    }

    // Started last so the focus listener is registered only after the model subscriptions exist.
    trackInputLocation()
  }

  protected val contentPane: Container
    get() {
      // Falls back to the window itself when it has no root pane, so size checks still have a
      // container to read.
      return (window as? RootPaneContainer)?.contentPane ?: window
    }

  val session: ClientAppSession?
    get() {
      // Null while unbound; receiveEvent relies on this to drop events it cannot route.
      return graphicsAdapter?.connection?.session
    }

  val isBound: Boolean
    get() {
      return graphicsAdapter != null
    }

  /**
   * Window visibility is set inside the lock so that any nested setVisible call does not write the
   * value back into the model.
   */
  private fun receiveVisibilityChange(visible: Boolean) {
    if (reenterLock) {
      return
    }
    reenterLock = true
    try {
      window.isVisible = visible
      // Only a bound window has a target to repaint into, so an unbound one is just shown.
      if (visible && isBound) {
        window.repaint()
      }
    } finally {
      reenterLock = false
    }
  }

  /**
   * Runs [action]; when it returns true, unprocessed key events are forwarded to the model.
   */
  protected open fun runWithKeyEventCatching(action: () -> Unit): Boolean {
    action()
    // The base implementation never reports a catch, so receiveEvent forwards nothing unless a
    // subclass returns true.
    return false
  }

  private fun receiveEvent(event: LxEvent) {
    val key = 68333770621369L.toInt()
    val session = session
    // Events can arrive before binding or after unbinding; they are logged as errors and dropped
    // rather than dispatched without a client.
    if (session == null) {
      logger.error(decryptString(840945120 - 5897, 840945120 + 6931, key) + event +
                   decryptString(840945120 - 5898, 840945120 + 7046, key) + this)
      return
    }

    val fired = runWithKeyEventCatching {
      val convertedEvent = session.let {
        // Only drag events get the remembered press attached; all other events are converted
        // without it.
        val isAwtExtraEvent = (event is LxMouseEvent) && event.type == LxMouseEventType.Dragged
        // Conversion and dispatch run under the session's client id so handlers attribute the
        // input to that client.
        ClientId.withClientId(it.clientId) {
          UnattendedHostEventHelper.convertAndDispatchLxEvent(it, event, window, if (isAwtExtraEvent) lastMousePressedEvent else null)
        }
      }
      // A press replaces the stored event; any other event type leaves it unchanged.
      if (convertedEvent?.id == MouseEvent.MOUSE_PRESSED) {
        lastMousePressedEvent = convertedEvent as MouseEvent
      }
    }

    // Forwarding needs both: the catching wrapper must return true and the event must be a key
    // event; mouse events are never forwarded.
    if (!fired || event !is LxKeyEvent) {
      return
    }

    model.unprocessedKeyEvents.fire(event)
  }

  private fun receivePosition(position: java.awt.Point) {
    // A hidden window is always moved, even to its current location, so it is placed correctly
    // when shown later.
    if (window.isShowing && window.location == position) {
      // Prevent echoing of updates
      return
    }
    if (reenterLock) {
      return
    }
    reenterLock = true
    try {
      window.location = position
      if (window.isShowing) {
        // Dispatching COMPONENT_MOVED through the IDE queue lets move listeners react as if AWT
        // had moved the window.
        IdeEventQueue.getInstance().dispatchEvent(ComponentEvent(window, ComponentEvent.COMPONENT_MOVED))
        window.repaint()
      }
    } finally {
      reenterLock = false
    }
  }

  protected open fun receiveSize(width: Int, height: Int) {
    // A zero or negative side is ignored, e.g. a size of 0x300 leaves the window as it is.
    if (width <= 0 || height <= 0) {
      return
    }
    val size = Dimension(width, height)
    // Compared against the content pane, not the window, because that is the area whose size is
    // reported to the model.
    if (contentPane.size == size) {
      return
    }
    if (reenterLock) {
      return
    }
    reenterLock = true
    try {
      // Preferred sizes are set before the actual size so validate lays the window out at the
      // requested dimensions.
      contentPane.preferredSize = size
      window.preferredSize = size
      window.size = size
      window.validate()
      window.repaint()

    } finally {
      reenterLock = false
    }
  }

  /**
   * Writing model.position while holding the lock makes the position subscription return early, so
   * the value is not applied back to the window.
   */
  fun sendPositionToClientIfNeeded() {
    val key = 58731745838514L.toInt()
    if (reenterLock) {
      return
    }
    reenterLock = true
    try {
      // A window that is not showing has no meaningful location to report, so nothing is sent.
      if (!window.isShowing) {
        return
      }
      val position = window.location.toLx()
      logger.trace {
        decryptString(-1931971800 + 65463, 1931971800 - 39344, key) + model.position.valueOrNull +
        decryptString(-1931971800 + 65456, -1931971800 + 59738, key) + position +
        decryptString(-1931971800 + 65457, -1931971800 + 65184, key) + model.location
      }
      if (paranoidLogger.isTraceEnabled) {
        paranoidLogger.trace(Throwable())
      }
      model.position.set(position)
    } finally {
      reenterLock = false
    }
  }

  /**
   * Compares against model.size but writes model.preferredSize; when initialSize is null the
   * content pane size is used.
   */
  open fun sendSizeToClientIfNeeded(initialSize: Dimension?) {
    val key = 20721829819627L.toInt()
    if (reenterLock) {
      return
    }
    reenterLock = true
    try {
      val oldSize = model.size.valueOrNull
      val newSize = initialSize ?: contentPane.size
      // Example: model size 800x600 and new size 800x600 returns without writing; 800x601 goes on
      // to update the preferred size.
      if (oldSize != null && oldSize.width == newSize.width && oldSize.height == newSize.height) {
        return
      }
      if (window.isShowing) {
        window.revalidate()
      }
      logger.trace {
        decryptString(-1387375950 - 3887, 1387375950 + 10117, key) + model.preferredSize.valueOrNull +
        decryptString(-1387375950 - 3888, -1387375950 - 20310, key) + newSize.toLx() +
        decryptString(-1387375950 - 3861, -1387375950 - 17534, key) + model.location
      }
      if (paranoidLogger.isTraceEnabled) {
        paranoidLogger.trace(Throwable())
      }
      model.preferredSize.set(newSize.toLx())
    } finally {
      reenterLock = false
    }
  }

  /**
   * Binding is one-shot: a second call while bound only warns. The binding lasts until this
   * adapter or the connection ends, whichever comes first.
   */
  fun bindTo(connection: LuxHostConnection) {
    val key = 90232763232414L.toInt()
    logger.trace {
      decryptString(-204731340 + 48054, -204731340 + 40760, key) + this +
      decryptString(-204731340 + 48055, -204731340 + 47342, key) + connection
    }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }
    if (isBound) {
      logger.warn(decryptString(-204731340 + 48056, 204731340 - 56557, key))
      return
    }

    // Current position and size are pushed before binding so the model describes the window that
    // is about to be painted.
    if (window.isShowing) {
      sendPositionToClientIfNeeded()
      sendSizeToClientIfNeeded(window.size)
    }

    val bindingLifetimeDef = LifetimeDefinition(lifetime.intersect(connection.lifetime))

    // The opening action runs only if the binding lifetime is still alive; the closing action runs
    // when it ends, disposing the graphics adapter and returning the adapter to the unbound state.
    bindingLifetimeDef.bracketIfAlive({
      this.graphicsAdapter = connection.bindAdapter(bindingLifetimeDef, this, model)
      LuxBackendLocalBindingManager.bindLocalComponentsIfNeeded(bindingLifetimeDef, this)
    }, {
      this.graphicsAdapter?.dispose()
      this.graphicsAdapter = null
      this.bindingLifetime = null
    })
    this.bindingLifetime = bindingLifetimeDef

    // Must follow the bracket: setGraphicsConfiguration ignores calls while graphicsAdapter is
    // null.
    guessInitialGraphicsConfiguration()

    repaint()
  }

  /**
   * Ending the binding lifetime runs the closing action registered in bindTo, which clears
   * graphicsAdapter.
   */
  fun unbind() {
    val key = 121984436733822L.toInt()
    logger.trace { decryptString(-1224324870 - 55533, 1224455940 - 55669, key) + this }
    if (!isBound) {
      logger.warn(decryptString(-1224324870 - 55532, -1224455940 + 58200, key))
      return
    }
    bindingLifetime?.terminate()
  }

  /**
   * While unbound a 1x1 image built from the window's graphics configuration is returned, so
   * callers always get an Image.
   */
  val imageProxy: Image
    get() {
      return graphicsAdapter?.backBuffer ?: createMockBuffer()
    }

  val graphicsConfiguration
    get() = window.graphicsConfiguration

  val colorModel: ColorModel
    get() {
      return window.graphicsConfiguration.getColorModel()
    }

  val graphics: Graphics2D
    get() {
      // Every access creates a new Graphics2D, either from the adapter or from a fresh 1x1 buffer.
      return graphicsAdapter?.createGraphics() ?: createMockBuffer().createGraphics()
    }

  /**
   * Returns null while unbound, since only the adapter can measure fonts.
   */
  fun getFontMetrics(font: Font): FontMetrics? {
    return graphicsAdapter?.getFontMetrics(font)
  }

  /**
   * These style setters do nothing while unbound; the state is not kept for a later binding.
   */
  fun setForeground(c: Color) {
    if (graphicsAdapter == null) {
      return
    }
    graphicsAdapter?.setColor(c)
  }

  fun setBackground(c: Color) {
    if (graphicsAdapter == null) {
      return
    }
    graphicsAdapter?.setBackground(c)
  }

  fun setFont(f: Font) {
    if (graphicsAdapter == null) {
      return
    }
    graphicsAdapter?.setFont(f)
  }

  /**
   * Terminating the lifetime ends every subscription, the binding and the focus listener before
   * focus is moved away.
   */
  fun dispose() {
    val key = 4776022023863L.toInt()
    logger.trace { decryptString(18349800 + 60131, -18349800 - 55920, key) + this }
    lifetime.terminate()
    restoreFocus()
  }

  private fun restoreFocus() {
    val mgr = IdeFocusManager.getGlobalInstance()

    // Focus is moved only if the window itself or one of its descendants owns it; otherwise the
    // current owner is left alone.
    if (!window.isFocusOwner) {
      val focusOwner = mgr.focusOwner ?: return@restoreFocus

      if (!focusOwner.pathToRoot().contains(window)) return@restoreFocus
    }

    mgr.requestDefaultFocus(false)
  }

  /**
   * The window's bounds at its current location pick the matching screen configuration from the
   * IDE graphics environment.
   */
  private fun guessInitialGraphicsConfiguration() {
    val rect = this.window.bounds
    rect.location = this.locationOnScreen
    setGraphicsConfiguration(IdeGraphicsEnvironment.getInstance().findGraphicsConfigurationFor(rect))
  }

  /**
   * Applies [gc] to the window and the graphics adapter when it is a Lux configuration
   * different from the current one.
   *
   * @return always false
   */
  fun setGraphicsConfiguration(gc: GraphicsConfiguration?): Boolean {
    val key = 64478021411767L.toInt()
    if (graphicsAdapter == null) {
      return false
    }
    if (gc == null) {
      return false
    }
    if (gc !is LuxGraphicsConfiguration) {
      return false
    }
    // An equal configuration is a no-op, so repeated updates from the model cause no extra
    // repaint.
    if (gc == window.graphicsConfiguration) {
      return false
    }
    logger.trace {
      decryptString(1972341360 + 2653, 1972341360 + 1892, key) + this +
      decryptString(1972341360 + 2652, -1972341360 - 11132, key) + gc
    }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }
    // The window's configuration is replaced through the AWT accessor, then the adapter is
    // switched so both draw with the same configuration.
    AWTAccessor.getComponentAccessor().setGraphicsConfiguration(window, gc)
    graphicsAdapter?.setGraphicsConfiguration(gc)
    if (window.isVisible) {
      window.repaint()
    }

    repaint()
    return false
  }

  fun setVisible(visible: Boolean) {
    val key = 111108718653791L.toInt()
    // Showing an unbound window first asks the host service to bind it, so it can be painted once
    // visible.
    if (visible && !isBound) {
      LuxHostService.getInstance().bindIfPossible(this)
    }
    // Returns only when window and model already agree; an unset model value counts as false, e.g.
    // hiding an unset, invisible window returns here.
    if (window.isVisible == visible && visible == model.visible.valueOrDefault(false)) {
      return
    }
    logger.trace {
      decryptString(-2085323700 + 2523, 2085323700 - 1635, key) + model.visible.valueOrNull +
      decryptString(-2085323700 + 2538, -2085323700 + 19100, key) + visible +
      decryptString(-2085323700 + 2525, -2085323700 + 20276, key) + model.location
    }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }
    window.isVisible = visible
    // Inside an incoming visibility change the lock is held, so the model is not written again
    // with the value it just sent.
    if (!reenterLock) {
      reenterLock = true
      try {
        model.visible.set(visible)
      } finally {
        reenterLock = false
      }
    }
    if (visible) {
      repaint()
    }
  }

  fun requestFocus(
    lightweightChild: Component,
    temporary: Boolean,
    focusedWindowChangeAllowed: Boolean,
    time: Long,
    cause: FocusEvent.Cause
  ): Boolean {
    val currentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner
    // Returning true tells the caller focus is already where it was requested.
    if (currentFocusOwner == lightweightChild) {
      //our lightweight noop
      return true
    }
    return IdeKeyboardFocusManagerPeer.deliverFocus(
      currentFocusOwner, lightweightChild,
      window, temporary, focusedWindowChangeAllowed, time, cause
    )
  }

  fun flush() {
    if (graphicsAdapter == null) {
      return
    }
    graphicsAdapter?.flush()
  }

  /**
   * Paints the whole window into a new adapter graphics and flushes it; skipped during layout and
   * while unbound.
   */
  fun repaint() {
    if (isInLayout) {
      return
    }
    if (!isBound) {
      return
    }
    paint(graphicsAdapter?.createGraphics())
    graphicsAdapter?.flush()
  }

  /**
   * Uses the cursor of the component under the mouse, or the default cursor when there is none or
   * it has none.
   */
  fun updateCursor() {
    val cursorToChange = IdeMouseInfoPeer.getComponentUnderCursor()?.cursor ?: Cursor.getDefaultCursor()
    model.cursor.set(cursorToChange.toLx())
  }

  fun paint(g: Graphics?) {
    window.paint(g)
  }

  fun print(g: Graphics?) {
    window.print(g)
  }

  /**
   * Reports the window location as is, and minimumSize below reports the current size.
   */
  val locationOnScreen
    get() = window.location

  val minimumSize
    get() = window.size

  fun notifyLayoutStarts() {
    this.isInLayout = true
  }

  /**
   * Queued actions run before the repaint, so their effects are included in it.
   */
  fun notifyLayoutFinish() {
    this.isInLayout = false
    afterLayoutActions.forEach { it.invoke() }
    afterLayoutActions.clear()
    if (!window.isVisible) {
      return
    }
    window.repaint()
  }

  /**
   * Outside a layout the action runs at once; inside one it waits for notifyLayoutFinish.
   */
  fun runOrQueueAfterLayout(runnable: () -> Unit) {
    if (!isInLayout) {
      runnable()
      return
    }
    afterLayoutActions.add(runnable)
  }

  fun addLocalComponent(lifetime: Lifetime, localComponentModel: LxLocalComponent): LxLocalComponentId {
    val key = 35642615640477L.toInt()
    // Ids come from a counter shared by all adapters in the companion object, so they never repeat
    // across instances.
    val localComponentId = LxLocalComponentId(localComponentCounter++)

    // The entry is tied to the given lifetime, not to the adapter's.
    model.localComponents.addUnique(lifetime, localComponentId, localComponentModel)
    logger.trace {
      decryptString(-1317908850 - 34735, 1317908850 + 22710, key) + localComponentModel.javaClass.name +
      decryptString(-1317908850 - 34736, -1317908850 - 31788, key) + localComponentId +
      decryptString(-1317908850 - 34728, 1317908850 + 26316, key) + this
    }
    return localComponentId
  }

  private fun trackInputLocation() {
    trackFocusedComponentInWindow(window, lifetime, LuxComponentAdapterTrackInputLocationClosure(this))
  }

  /**
   * The listener is registered with the keyboard focus manager only if the lifetime is alive; when
   * it ends the listener is removed and the consumer is given null once.
   */
  private fun trackFocusedComponentInWindow(window: Window, lifetime: Lifetime, listener: Consumer<Component?>) {
    val kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager()
    val kfmListener = LuxComponentAdapterTrackFocusedComponentInWindowKfmListenerClosure(kfm, window, listener)
    lifetime.bracketIfAlive({
        kfm.addPropertyChangeListener(kfmListener)
      }, {
        kfm.removePropertyChangeListener(kfmListener)
        listener.accept(null)
      }
      )

  }

  /**
   * Returns 0 while unbound.
   */
  fun drawOperationsCollected(): Int {
    return graphicsAdapter?.drawOperationsCollected() ?: 0
  }

  /**
   * Returns null while unbound, otherwise the result of clearing the adapter.
   */
  fun clearDrawOperations(): Unit? {
    return graphicsAdapter?.clear()
  }

  private fun createMockBuffer(): BufferedImage {
    return ImageUtil.createImage(graphicsConfiguration, 1, 1, BufferedImage.TYPE_INT_RGB)
  }

  /**
   * The text shows the bound state, luxId and the window's class name, all read at call time.
   */
  override fun toString(): String {
    val key = 78119200414309L.toInt()
    val stateString = if (this.isBound) {
      decryptString(-1959758640 + 14420, 1959758640 - 10356, key)
    }
    else {
      decryptString(-1959758640 + 14427, 1959758640 - 21259, key)
    }

    return javaClass.simpleName + "" + stateString + decryptString(-1959758640 + 14426, -1959758640 + 28912, key) + luxId +
           decryptString(-1959758640 + 14425, 1959758640 - 18659, key) + window.javaClass.simpleName + ""
  }

  companion object {
    /**
     * Cycled by character index within each segment in unpackStrings.
     */
    private val SEGMENT_MASKS = intArrayOf(27, 107, 112, 112, 95, 52, 103)

    /**
     * Indexed by the low byte of a stored entry's first character to pick the offset used in
     * decryptString.
     */
    private val KEY_OFFSETS = intArrayOf(
      178, 144, 176, 231, 153, 147, 88, 45, 250, 54, 196, 208, 203, 158, 204, 175,
      112, 166, 186, 130, 35, 89, 142, 235, 58, 24, 149, 125, 199, 95, 18, 163,
      101, 169, 15, 40, 81, 212, 213, 92, 63, 4, 10, 198, 234, 157, 140, 236,
      152, 171, 114, 224, 189, 134, 177, 145, 136, 218, 27, 226, 44, 14, 194, 80,
      41, 223, 222, 19, 210, 162, 68, 132, 117, 216, 243, 38, 195, 6, 39, 133,
      197, 2, 36, 48, 148, 182, 150, 69, 65, 155, 47, 0, 214, 154, 246, 86,
      11, 90, 113, 188, 200, 211, 253, 251, 255, 205, 219, 49, 221, 139, 202, 160,
      59, 228, 206, 237, 83, 119, 191, 227, 118, 252, 232, 71, 172, 17, 241, 46,
      254, 135, 129, 115, 238, 5, 87, 34, 138, 230, 184, 78, 37, 79, 61, 106,
      42, 62, 30, 111, 91, 141, 242, 43, 233, 220, 174, 151, 109, 245, 94, 185,
      170, 124, 103, 55, 60, 72, 29, 85, 193, 105, 3, 239, 248, 23, 123, 120,
      107, 73, 76, 20, 121, 161, 52, 31, 249, 53, 229, 143, 116, 244, 51, 156,
      192, 70, 66, 75, 131, 97, 159, 179, 108, 165, 7, 122, 183, 8, 127, 168,
      128, 110, 98, 82, 201, 33, 21, 126, 32, 64, 50, 28, 84, 57, 187, 164,
      240, 173, 104, 99, 190, 26, 217, 16, 215, 137, 12, 56, 74, 181, 207, 167,
      180, 96, 225, 102, 25, 22, 1, 209, 9, 100, 247, 146, 13, 77, 93, 67
    )

    /**
     * Shared by every adapter and never reset; addLocalComponent reads it and increments it.
     */
    private var localComponentCounter = 0

    private val encryptedStrings: Array<String?>

    /**
     * The two blobs fill one 51-slot table: the second is unpacked starting at the index the first
     * one returned.
     */
    init {
      val unpacked = arrayOfNulls<String>(51)
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      val next = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 13, 112, unpacked, 0)
      unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 15, 8, unpacked, next)
      encryptedStrings = unpacked
    }

    /**
     * Cache parallel to encryptedStrings; an entry is filled on first decode and reused
     * afterwards.
     */
    private val decryptedStrings = arrayOfNulls<String>(51)

    /**
     * Splits a packed blob into length-prefixed segments, unmasks each one and stores them from [start].
     * Returns the index after the last stored segment.
     */
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var index = start
      var position = 0
      var length = firstLength
      while (true) {
        val chars = blob.substring(position, position + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor SEGMENT_MASKS[i % 7])).toChar()
        }
        target[index++] = String(chars).intern()
        position += length
        if (position >= blob.length) {
          return index
        }
        length = blob[position].code
        position++
      }
    }

    /**
     * Decodes one entry of the packed string table and caches the result.
     */
    private fun decryptString(id: Int, salt: Int, key: Int): String {
      val index = (id xor key xor 0x7766) and 0xffff
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The offset is chosen from the still-encoded first character, before the loop changes it.
        val offset = KEY_OFFSETS[chars[0].code and 0xff]
        val mixed = salt xor key
        // Even and odd characters use separate keys, seeded from the low and the second byte of
        // salt xor key minus the offset, wrapped into 0..255.
        var evenKey = (mixed and 0xff) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // After each character its key is rotated right by three bits within one byte and
            // mixed with the decoded character, so every output depends on all earlier characters
            // of the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
