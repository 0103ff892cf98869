// The host windows shown on a client (Lux) and the browser queries (CEF): the example plays the IDE that
// moves components into host windows and the client that shows them, and a page's queries.
package example

import com.intellij.ide.ui.LafManager
import com.intellij.idea.AppMode
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.util.application
import com.jetbrains.rd.ide.model.LuxModel
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxKeyEventType
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import com.jetbrains.rd.ide.model.LxPoint
import com.jetbrains.rd.ide.model.LxSize
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.cef.BackendCefMessageRouter
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.lux.adapter.LuxDialogAdapter
import com.jetbrains.rdserver.lux.adapter.LuxFrameAdapter
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.LuxFlushAwareAlarm
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback
import org.cef.handler.CefMessageRouterHandler
import java.awt.Color
import java.awt.Cursor
import java.awt.EventQueue
import java.awt.event.KeyEvent
import javax.swing.JButton
import javax.swing.JDialog
import javax.swing.JFrame
import javax.swing.JPanel
import javax.swing.JTextField
import javax.swing.JWindow
import javax.swing.SwingUtilities

/**
 * Runs the block on the AWT event thread and blocks until it finishes, so Swing state is only
 * touched there. An exception from the block is captured by runCatching and rethrown here in the
 * caller. `result` is always set once invokeAndWait returns, because the runnable has run by then.
 * Calling this from the event thread itself fails, since invokeAndWait refuses to run on the
 * dispatch thread.
 */
fun <T> edt(block: () -> T): T {
    var result: Result<T>? = null
    EventQueue.invokeAndWait { result = runCatching(block) }
    return result!!.getOrThrow()
}

/** Opens each client's Lux connection as its session starts (as the IDE's listener registration does). */
fun Host.listenLux() {
    // Remote-host mode is switched on before the session listener is subscribed.
    AppMode.setRemoteDevHost(true)
    // The subscription is bound to the host's lifetime, so it ends when the host does.
    application.messageBus.subscribe(lifetime, RemoteClientSessionListener.TOPIC, LuxHostConnection.SessionListener())
}

/** The controller connects; its Lux connection is attached on the event thread. Gives the client's model. */
fun Host.connectLuxController(): LuxModel {
    val session = connectController()
    // Lets the Lux attachment queued on the event thread run before the model is read from the
    // session's protocol.
    flushEventThread()
    return session.appSession.protocol.luxModel
}

/** A host frame whose panel holds a "Run" button (with a hand cursor) and a text field. */
class HostFrame {
    /**
     * The solid red, opaque, borderless background gives the button a uniform colour; the "follow"
     * job reads that colour back from the client's image. The hand cursor is what "follow" expects
     * the client to receive.
     */
    val button = JButton("Run").apply { cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR); background = Color.RED; isOpaque = true; isBorderPainted = false }
    val field = JTextField(8)
    val panel = JPanel().apply { add(button); add(field) }
    /**
     * pack() lays out the panel, so the button gets a real size and its centre can be computed
     * before any window is shown.
     */
    val frame = JFrame("host").apply { contentPane.add(panel); pack() }
}

/**
 * Hands the frame's panel to the Lux service on the event thread. With `dialog` true it asks for a
 * dialog host; otherwise it asks for a plain window host. The returned adapter's lifetime controls
 * how long the panel stays moved.
 */
fun luxify(lifetime: Lifetime, hostFrame: HostFrame, dialog: Boolean = true): LuxPanelAdapter =
    edt { LuxHostService.getInstance().luxifyComponent(lifetime, hostFrame.panel, useDialogHost = dialog) }

/**
 * Reports, from the event thread, which window class now owns the panel. It also reports, for each
 * child of the original frame's content pane, whether that child is still the panel or a different
 * component.
 */
fun where(hostFrame: HostFrame) = edt {
    "panel in ${SwingUtilities.getWindowAncestor(hostFrame.panel)?.javaClass?.simpleName}, host frame holds ${hostFrame.frame.contentPane.components.map { if (it === hostFrame.panel) "the panel" else "a placeholder" }}"
}

/** Sends the client's mouse press, release and click at the button's centre in the panel's window. */
fun clickButton(adapter: LuxPanelAdapter, hostFrame: HostFrame, client: LuxModel) {
    // Converts the button's centre into the adapter window's coordinates, which is the frame the
    // client sees. For example, a 60x30 button at (5,5) in that window gives the point (35,20).
    val p = edt { SwingUtilities.convertPoint(hostFrame.button, hostFrame.button.width / 2, hostFrame.button.height / 2, adapter.window) }
    // getValue throws if the client has no panel for this id, so the panel must already be
    // published to the client.
    val panel = client.panels.getValue(adapter.luxId)
    // The four events are fired in the order a real click produces them, each as a separate call
    // on the event thread.
    for (type in listOf(LxMouseEventType.Moved, LxMouseEventType.Pressed, LxMouseEventType.Released, LxMouseEventType.Clicked))
        edt { panel.events.fire(LxMouseEvent(type, p.x, p.y)) }
}

/**
 * Each job name maps to a runner that takes the host and the remaining command-line arguments.
 */
val luxJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "luxify" to { host, args ->
        // example luxify [dialog|window]
        host.listenLux()
        val client = host.connectLuxController()
        val hostFrame = HostFrame()
        // A child of the host's lifetime, so terminating it ends only this luxification and leaves
        // the host running.
        val lifetime = LifetimeDefinition(host.lifetime)
        // Only a missing argument or "dialog" selects the dialog host; "window" or any other word
        // selects the plain window host.
        val adapter = luxify(lifetime, hostFrame, args.getOrElse(0) { "dialog" } == "dialog")
        println("luxified: $adapter; ${where(hostFrame)}")
        // The service lookup is compared by identity, to check that it holds this very adapter.
        println("registered: ${LuxHostService.getInstance().getAdapter(adapter.luxId) === adapter}, bound: ${adapter.isBound}, client panel: ${client.panels[adapter.luxId]}")
        // Terminated on the event thread, where the adapter's teardown touches Swing.
        edt { lifetime.terminate() }
        // After termination the same probes show where the panel ended up, whether the host window
        // is still displayable, and whether the service and the client still hold the id.
        println("lifetime ended: ${where(hostFrame)}; window disposed: ${!adapter.window.isDisplayable}, registered: ${LuxHostService.getInstance().getAdapter(adapter.luxId) != null}, client panel: ${client.panels[adapter.luxId]}")
    },
    "windows" to { host, _ ->
        host.listenLux()
        host.connectLuxController()
        val service = LuxHostService.getInstance()
        val hostFrame = HostFrame()
        val ideFrame = edt { IdeFrameImpl() }
        val modal = edt { JDialog(ideFrame, "modal", true) }
        // The adapters for the IDE frame and for the modal dialog are built on the event thread
        // and live as long as the host.
        val frameAdapter = edt { LuxFrameAdapter(host.lifetime, ideFrame) }
        val dialogAdapter = edt { LuxDialogAdapter(host.lifetime, modal) }
        val panelAdapter = luxify(host.lifetime, hostFrame)
        // Looks up all three adapters by their Lux id in the one service.
        println("by id: ${service.getAdapter(frameAdapter.luxId)}, ${service.getAdapter(dialogAdapter.luxId)}, ${service.getAdapter(panelAdapter.luxId)}")
        // Looks up by window: the modal dialog has an adapter, while the plain HostFrame window
        // was never wrapped.
        println("by window: modal dialog -> ${service.getAdapterByWindow(modal)}, plain frame -> ${service.getAdapterByWindow(hostFrame.frame)}")
        println("main window: ${service.getMainWindow()}, current modal: ${service.getCurrentModalWindow()}")
        // A window no adapter knows, used to show what wrapWindowToLxRef gives for an unknown
        // window.
        val plain = edt { JWindow() }
        println("refs: null -> ${service.wrapWindowToLxRef(null)}, IDE frame -> ${service.wrapWindowToLxRef(ideFrame)}, other frame -> ${service.wrapWindowToLxRef(hostFrame.frame)}, " +
                "panel window -> ${service.wrapWindowToLxRef(panelAdapter.window)}, unknown window -> ${service.wrapWindowToLxRef(plain)}")
    },
    "attach" to { host, _ ->
        // before the controller connects: a luxified panel, a window excluded, the welcome frame postponed
        host.listenLux()
        val service = LuxHostService.getInstance()
        val shown = luxify(host.lifetime, HostFrame())
        // Uses a window host (dialog = false); that window is then excluded from luxification
        // before any client exists.
        val excluded = luxify(host.lifetime, HostFrame(), dialog = false)
        // Both calls run on the event thread before the controller connects, so the later attach
        // meets an excluded window and a postponed welcome frame.
        edt { service.doNotLuxifyWindow(excluded.window); service.postponeWelcomeFrameShowing() }
        println("before: shown bound ${shown.isBound}, excluded bound ${excluded.isBound}, welcome frame: ${WelcomeFrame.instance}")
        // Connecting now lets the session listener attach everything that was luxified earlier.
        val client = host.connectLuxController()
        println("attached: shown bound ${shown.isBound} (client panel ${client.panels[shown.luxId]}), excluded bound ${excluded.isBound} (client panel ${client.panels[excluded.luxId]}), welcome frame showing: ${WelcomeFrame.instance?.isShowing}")
    },
    "follow" to { host, _ ->
        host.listenLux()
        val client = host.connectLuxController()
        val hostFrame = HostFrame()
        // Prints on the host side when the client's click reaches the real button.
        hostFrame.button.addActionListener { println("host: Run button pressed") }
        val adapter = luxify(host.lifetime, hostFrame)
        val panel = client.panels.getValue(adapter.luxId)
        // For each frame the client receives, looks up its image and reads the pixel at the
        // button's centre. The ARGB array is row-major, so index = y * width + x; for example,
        // (35,20) in a 300-wide image is index 6035.
        panel.frames.advise(host.lifetime) { f ->
            val image = client.images.getValue(f.imageId)
            val b = hostFrame.button.let { SwingUtilities.convertPoint(it, it.width / 2, it.height / 2, adapter.window) }
            println("client: frame ${f.width}x${f.height} from ${f.drawOperations} draw operation(s), button pixel ${Integer.toHexString(image.argb[b.y * image.width + b.x])}")
        }
        // Plays the client: it shows, moves and resizes its panel, with each change made on the
        // event thread.
        edt { panel.visible.set(true); panel.position.set(LxPoint(120, 80)); panel.size.set(LxSize(300, 90)) }
        // Flushes so the host window has followed the client's visibility, position and size
        // before they are printed.
        flushEventThread()
        println("window: visible ${adapter.window.isVisible}, at ${adapter.window.location.let { "${it.x},${it.y}" }}, size ${adapter.window.width}x${adapter.window.height}")
        clickButton(adapter, hostFrame, client)
        println("client: cursor ${panel.cursor.valueOrNull} (hand is ${Cursor.HAND_CURSOR})")
        // Focus must reach the text field and settle (flushed below) before the typed keys are
        // sent, or the characters would go to another component.
        edt { hostFrame.field.requestFocusInWindow() }
        flushEventThread()
        // Each character is sent only as a Typed event with no key code, which is enough to insert
        // text.
        edt { "hi".forEach { c -> panel.events.fire(LxKeyEvent(LxKeyEventType.Typed, KeyEvent.VK_UNDEFINED, c)) } }
        println("host: text field holds '${hostFrame.field.text}'")
        println("client: input location ${panel.inputLocation.value}")
        // Asks the host, synchronously, to repaint the panel, which sends a new frame through the
        // advice above.
        edt { panel.requestRepaint.sync(Unit) }
        // Moves and resizes the host window; after the flush the client model shows what was
        // reported back.
        edt { adapter.window.setLocation(200, 150); adapter.window.setSize(320, 100) }
        flushEventThread()
        println("client: position ${panel.position.valueOrNull}, preferred size ${panel.preferredSize.valueOrNull}")
    },
    "images" to { host, args ->
        // example images [REPAINTS]: each repaint sends an image; the shared cache keeps 16
        host.listenLux()
        val client = host.connectLuxController()
        // Prints the ids the client is told to drop as the shared image cache evicts images.
        client.imagesRemoved.advise(host.lifetime) { println("client: images $it dropped") }
        val adapter = luxify(host.lifetime, HostFrame())
        val panel = client.panels.getValue(adapter.luxId)
        // The repaint count defaults to 18; a non-numeric argument makes toInt throw. Each repaint
        // is a synchronous request made on the event thread.
        repeat(args.getOrElse(0) { "18" }.toInt()) { edt { panel.requestRepaint.sync(Unit) } }
        flushEventThread()
        // The keys are sorted so the surviving image ids print in order.
        println("client holds images ${client.images.keys.sorted()}")
    },
    "laf" to { host, args ->
        // example laf [LOOK_AND_FEEL_CLASS]
        host.listenLux()
        host.connectLuxController()
        val hostFrame = HostFrame()
        luxify(host.lifetime, hostFrame)
        // The button's UI delegate class is printed before and after the switch, to show whether
        // the luxified panel followed the new look and feel.
        println("before: ${hostFrame.button.ui.javaClass.simpleName}")
        // Without an argument, Nimbus is used as the look and feel class name.
        edt { LafManager.setCurrentLookAndFeel(args.getOrElse(0) { "javax.swing.plaf.nimbus.NimbusLookAndFeel" }) }
        println("after: ${hostFrame.button.ui.javaClass.simpleName}")
    },
    "flushwatch" to { host, _ ->
        host.listenLux()
        val client = host.connectLuxController()
        val adapter = luxify(host.lifetime, HostFrame())
        // Building the alarm may throw; runCatching keeps the job going so a frame can still be
        // sent without it.
        val watchdog = runCatching { edt { LuxFlushAwareAlarm(adapter) } }
        // On success the alarm itself is printed; on failure the exception and its cause are
        // printed.
        println("flush watchdog: " + watchdog.fold({ "$it" }, { "stops at the hidden descriptor data of its settings: $it, caused by ${it.cause}" }))
        val panel = client.panels.getValue(adapter.luxId)
        panel.frames.advise(host.lifetime) { println("without it: frame sent, image ${it.imageId}, ${it.drawOperations} draw operation(s)") }
        // A plain repaint, which the frame advice above reports.
        edt { adapter.repaint() }
    },
    "direct" to { host, _ ->
        // a host panel shown on the controller's client directly, as the settings do
        host.listenLux()
        // Connects without connectLuxController, because only the session's appSession is needed
        // here.
        val session = host.connectController().appSession
        // Lets the attachment work queued on the event thread finish before the panel is
        // transferred.
        flushEventThread()
        val hostFrame = HostFrame()
        val lifetime = LifetimeDefinition(host.lifetime)
        // Made on the event thread. The component lives until `lifetime` is terminated below.
        val control = edt { createDirectTransferComponent(lifetime, session, hostFrame.panel) }
        // The field is a child of the transferred panel, so it shows whether the transfer mark
        // covers descendants.
        println("control: $control; text field under direct transfer: ${hostFrame.field.isUnderDirectTransfer}; ${where(hostFrame)}")
        edt { lifetime.terminate() }
        println("lifetime ended: text field under direct transfer: ${hostFrame.field.isUnderDirectTransfer}; ${where(hostFrame)}")
    },
    "cefquery" to { _, args ->
        // example cefquery REQUEST [cancel|abort]: "echo:TEXT" answered by echo, "echo:TEXT!" by loud (added first),
        // "fail:TEXT" by a failure, "hold:TEXT" kept pending until the handler is removed (cancel) or the client gives up (abort)
        val mode = args.getOrElse(1) { "cancel" }
        // The mode is checked before any router exists; return@to leaves only this job's lambda.
        if (mode != "cancel" && mode != "abort") { println("unknown mode $mode: cancel or abort"); return@to }
        // A router built with a null argument, driven directly by handleQuery below.
        val router = BackendCefMessageRouter(null)
        // onQuery returns takes(request): true claims the query and answers it through the
        // callback, while false leaves it for another handler.
        fun handler(name: String, takes: (String) -> Boolean, answer: (String, CefQueryCallback) -> Unit) = object : CefMessageRouterHandler {
            override fun onQuery(browser: CefBrowser, frame: CefFrame?, queryId: Long, request: String, persistent: Boolean, callback: CefQueryCallback) =
                takes(request).also { if (it) { println("$name takes query $queryId from ${frame?.url}"); answer(request, callback) } }
            override fun onQueryCanceled(browser: CefBrowser, frame: CefFrame?, queryId: Long) = println("$name told: query $queryId canceled")
        }
        // Never calls its callback, so a "hold:" query stays pending until it is cancelled.
        val hold = handler("hold", { it.startsWith("hold:") }) { _, _ -> }
        router.addHandler(handler("echo", { it.startsWith("echo:") }) { r, cb -> cb.success(r.removePrefix("echo:")) }, false)
        router.addHandler(handler("fail", { it.startsWith("fail:") }) { _, cb -> cb.failure(404, "no such page") }, false)
        router.addHandler(hold, false)
        // Answers with the text after the prefix in upper case; for example "echo:hi!" gives
        // "HI!". "echo:hi!" also matches echo, so the order of the handlers decides which one
        // answers.
        router.addHandler(handler("loud", { it.startsWith("echo:") && it.endsWith("!") }) { r, cb -> cb.success(r.removePrefix("echo:").uppercase()) }, true)
        // Query id 1 and non-persistent. The frame's URL is also used to build the browser below.
        val query = RdCefQuery(1, args.getOrElse(0) { "echo:hello" }, false, RdCefFrame("main", "", "http://127.0.0.1/page.html"))
        val answer = runBlocking {
            // UNDISPATCHED starts handleQuery at once on this thread, up to its first suspension;
            // the inner runCatching turns its outcome into a Result.
            val pending = async(start = CoroutineStart.UNDISPATCHED) { runCatching { router.handleQuery(CefBrowser(1, query.frame!!.url), query) } }
            // Lets a suspended query reach the point where it waits, before it is cancelled.
            yield()
            when (mode) {
                "cancel" -> router.removeHandler(hold)
                "abort" -> pending.cancel()
            }
            // The outer runCatching covers await throwing once the deferred was cancelled; the
            // inner Result prints either the answer or the failure.
            runCatching { pending.await() }.fold({ r -> r.fold({ "$it" }, { "$it" }) }, { "$it" })
        }
        println("answer: $answer")
    },
)
