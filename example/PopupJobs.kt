// The popup jobs: a chooser popup, a popup shown in each kind of position and a balloon, each shown to the
// controller through the project's popup classes; the example plays the client on the client's UI model.
package example

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.ui.popup.BalloonListener
import com.intellij.openapi.ui.popup.JBPopupListener
import com.intellij.openapi.ui.popup.LightweightWindowEvent
import com.intellij.openapi.ui.popup.PopupAnchor
import com.intellij.openapi.ui.popup.PopupShowOptionsBuilder
import com.intellij.ui.awt.RelativePoint
import com.intellij.ui.popup.PopupFactoryImpl
import com.intellij.util.application
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.rd.ide.model.uiPopupsModel
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.ui.popup.BackendBeAbstractPopup
import com.jetbrains.rdserver.ui.popup.BackendBePopupChooserBuilder
import com.jetbrains.rdserver.ui.popup.RdBalloon
import com.jetbrains.rdserver.ui.popup.settings.BeLuxPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Point
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JPanel

/**
 * Logs the popup's showing and closing under `name`, including whether it closed with OK.
 */
private fun listener(out: (String) -> Unit, name: String) = object : JBPopupListener {
    override fun beforeShown(event: LightweightWindowEvent) = out("$name: before shown")
    override fun onClosed(event: LightweightWindowEvent) = out("$name: closed, ok ${event.isOk}")
}

/** A chooser over ITEMS built for the controller and shown; the client picks PICK, chooses it and closes the popup. */
internal fun chooserJob(host: Host, pick: String, items: List<String>, out: (String) -> Unit = ::println) {
    val session = host.connectController()
    val list = JList(items.toTypedArray())
    // A chooser for the controller's app session over the Swing list, with a title, an ad text,
    // the logging listener and a callback that logs the chosen item.
    val popup = BackendBePopupChooserBuilder(session.appSession, list).setTitle("Choose").setAdText("Enter chooses", 0).addListener(listener(out, "chooser"))
        .setItemChosenCallback { item: String -> out("item chosen: $item") }.createPopup()
    out("popup: ${popup.javaClass.simpleName}")
    popup.showInFocusCenter()
    // Takes the last entry in the client's active popups as the one just shown.
    val (id, model) = session.appSession.protocol.uiPopupsModel.activePopups.entries.entries.last()
    out("client shows popup $id: title ${model.title}, ad ${model.adText}, ${model.context}, ${show(model.content)}")
    // The content's first tree grid holds one line per item, under its fake root.
    val lines = model.content.descendantsOfType(BeTreeGrid::class.java).first().fakeRoot.lineChildren
    lines.getOrNull(items.indexOf(pick))?.isSelected?.set(true) ?: out("no item $pick")
    // Plays the client: it sets the OK result first, then removes the entry as a client closing
    // the popup would.
    model.result.set(DialogResult.OK)
    session.appSession.protocol.uiPopupsModel.activePopups.remove(id)
    // Flushes so the host handles the removal before it checks whether the popup was disposed.
    flushEventThread()
    out("popup disposed: ${popup.isDisposed()}")
}

/** A popup over a label for the controller shown as MODE says; the client's model, a resize, and the client's close. */
internal fun popupShowJob(host: Host, mode: String, out: (String) -> Unit = ::println) {
    val session = host.connectController()
    val models = session.appSession.protocol.uiPopupsModel.activePopups
    // Gives the owner real bounds, so positions relative to it can be computed.
    val owner = JPanel().apply { setBounds(100, 50, 200, 100) }
    // Each call makes a new popup with a "Hello" label. `focusable` sets requestFocus, which only
    // the first popup in the component modes uses.
    fun newPopup(focusable: Boolean = false) = BackendBeAbstractPopup(BePopupSettings(session.appSession).also { it.requestFocus = focusable },
                                                                      BeLuxPopupContentProvider(JLabel("Hello")))
    val popup = newPopup()
    popup.addListener(listener(out, "popup"))
    popup.setFinalRunnable { out("final runnable ran") }
    // Holds the ids of popups other than the one under test, so the lookup below can skip them.
    var otherIds = emptySet<Int>()
    when (mode) {
        "point" -> popup.show(RelativePoint(owner, Point(10, 20)))
        "screen" -> popup.showInScreenCoordinates(owner, Point(300, 400))
        "focus" -> popup.showInFocusCenter()
        "data" -> popup.showInBestPositionFor(DataContext { if (it == PlatformCoreDataKeys.CONTEXT_COMPONENT.name) owner else null })
        "window" -> popup.showCenteredInCurrentWindow(host.project)
        "editor", "anchor" -> {
            val editor = EditorFactory.getInstance().createViewer(DocumentImpl("fun main() {\n    println(42)\n}\n"))
            BackendEditorHost.getInstance(session.appSession).bindEditor(host.lifetime, session, editor)
            if (mode == "anchor") editor.putUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION, VisualPosition(1, 4))
            popup.showInBestPositionFor(editor)
        }
        "component", "options" -> {
            // the popup shown over another popup's host window: that window is a component the client knows
            if (GraphicsEnvironment.isHeadless()) return out("mode $mode needs a display (run under xvfb-run)")
            val first = newPopup(focusable = true).also { it.showInFocusCenter() }
            // Recorded while only the first popup exists, so its id is excluded later.
            otherIds = models.entries.keys.toSet()
            // The single entry at this point is the first popup; its data id leads to its host
            // window on the host side.
            val window = BackendBeAbstractPopup.getPopupWindow(models.entries.values.single().dataId.valueOrNull!!, session.appSession)!!
            if (mode == "component") popup.showInCenterOf(window)
            else popup.showImpl(PopupShowOptionsBuilder(window).anchors(PopupAnchor.BOTTOM_RIGHT, PopupAnchor.TOP_RIGHT))
            // The first popup is cancelled only after the second has been shown over its window.
            first.cancel()
        }
        else -> return out("unknown mode $mode: point, screen, focus, data, window, editor, anchor, component, options")
    }
    // single throws unless exactly one entry other than the recorded ids remains.
    val (id, model) = models.entries.entries.single { it.key !in otherIds }
    out("client shows popup $id: ${model.context}, content ${show(model.content)}, bound ${model.isBound}, visible ${popup.isVisible()}")
    // Advised before setSize so the resize sent to the client is logged.
    model.resize.advise(host.lifetime) { out("client told to resize: $it") }
    popup.setSize(Dimension(320, 200))
    // Removing the entry plays the client closing the popup; the flush lets the host dispose it.
    models.remove(id)
    flushEventThread()
    out("popup disposed: ${popup.isDisposed()}, bound ${model.isBound}")
}

/** A balloon shown to the controller at the place WHERE says; the client hides it (HIDE=ok) or removes its entry (HIDE=remove). */
internal fun balloonJob(host: Host, where: String, hide: String, out: (String) -> Unit = ::println) {
    val session = host.connectController()
    val balloons = session.appSession.protocol.uiPopupsModel.beBalloons
    // Logs every balloon shown on the application bus topic, for as long as the host lives.
    application.messageBus.subscribe(host.lifetime, BalloonListener.TOPIC, object : BalloonListener {
        override fun balloonShown(balloon: Balloon) = out("balloon shown (topic)")
    })
    val balloon = RdBalloon(session.appSession, RdBalloonSettings(JLabel("Saved"), "Note"))
    balloon.addListener(listener(out, "balloon"))
    // A four-line viewer, bound to the session so the client knows its component.
    val editor = EditorFactory.getInstance().createViewer(DocumentImpl("a\nb\nc\nd\n")) as EditorImpl
    BackendEditorHost.getInstance(session.appSession).bindEditor(host.lifetime, session, editor)
    // Picks the target point for each place; an unknown place returns with a message.
    val target = when (where) {
        "point" -> RelativePoint(JPanel().apply { setBounds(30, 40, 100, 100) }, Point(5, 6))
        "editor" -> RelativePoint(editor.contentComponent, Point(24, 16))
        "anchor" -> RelativePoint(editor.contentComponent, Point(24, 16)).also { editor.putUserData(PopupFactoryImpl.ANCHOR_POPUP_POSITION, VisualPosition(2, 1)) }
        "gutter" -> RelativePoint(editor.gutterComponentEx, Point(0, 3 * EditorImpl.LINE_HEIGHT + 2))
        else -> return out("unknown place $where: point, editor, anchor, gutter")
    }
    balloon.show(target, Balloon.Position.above)
    // Takes the last balloon entry as the one just shown.
    val (id, model) = balloons.entries.entries.last()
    out("client shows balloon $id: ${model.settings}, ${model.context.value}, content ${model.content.javaClass.simpleName}(${show(model.content.children.single())})")
    // "remove" deletes the client's entry. Any other value fires hideWithResult, with true only
    // for "ok".
    if (hide == "remove") balloons.remove(id) else model.hideWithResult.fire(hide == "ok")
    out("balloon disposed: ${balloon.isDisposed()}, entries left: ${balloons.entries.size}")
}

/**
 * Default arguments: the pick "beta" over alpha, beta, gamma; the mode "point"; the place "point"
 * with "ok".
 */
val popupJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "chooser" to { host, args -> chooserJob(host, args.getOrElse(0) { "beta" }, args.drop(1).ifEmpty { listOf("alpha", "beta", "gamma") }) },
    "popup" to { host, args -> popupShowJob(host, args.getOrElse(0) { "point" }) },
    "balloon" to { host, args -> balloonJob(host, args.getOrElse(0) { "point" }, args.getOrElse(1) { "ok" }) },
)
