// The UI conversion jobs: Swing components the host builds, converted into the models a client shows; the
// example plays the client on those models.
package example

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.newItemPopup.NewItemWithTemplatesPopupPanel
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.terminal.JBTerminalWidget
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.Consumer
import com.intellij.util.application
import com.intellij.util.ui.JBUI
import com.jetbrains.codeWithMe.model.BeTerminalWidget
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BackendEditorCopyListener
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.custom.BeUIDslRendererProvider
import com.jetbrains.rdserver.ui.converters.toBeModel
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.isComponentInModalWindowLikeContext
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.sendSyntheticClick
import com.jetbrains.rdserver.ui.modalDialogs.DialogConverter
import java.awt.BorderLayout
import java.awt.Component
import java.awt.Dimension
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.awt.Insets
import java.awt.Rectangle
import java.util.Vector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.swing.*

/** The model tree in one line, as the client would lay it out. */
fun show(c: BeControl?): String = when (c) {
    // Each branch recurses into child controls. Example: label "Open" with shortcutIndex 0 prints
    // "Label(Open, mnemonic at 0)"; an index of -1 drops the mnemonic part. The behaviors appended
    // at the end print " [on SHORTCUT]" for a BeCustomShortcut and " [on double-click]" for any
    // other behavior.
    null -> "-"
    is BeLabel -> "Label(${c.text.value}${if (c.shortcutIndex.value >= 0) ", mnemonic at ${c.shortcutIndex.value}" else ""})"
    is BeTextBox -> "TextBox(${c.text.value})"
    is BeButton -> "Button(${c.text.value})"
    is BeEditor -> "Editor(${c.text.text.value})"
    is BeComboBox -> "ComboBox(${c.items.value.joinToString { show(it) }}; selected ${c.selectedIndex.value})"
    is BeEditorComboBox -> "EditorComboBox(editor ${show(c.editor)}; ${c.values.joinToString { show(it) }})"
    is BeTreeGridLine -> (if (c.isSelected.value) "*" else "") + show(c.content)
    is BeTreeGrid -> "TreeGrid[${c.fakeRoot.children.joinToString { show(it) }}]"
    is BeGrid -> "Grid[${c.rows.joinToString { show(it) }}]"
    is BeSplitter -> "Splitter(${if (c.isVertical) "vertical" else "horizontal"} ${c.proportion}: ${show(c.first)} | ${show(c.second)})"
    is BeBorderedControl -> when (val b = c.border) {
        is BeMargin -> "Margin(${b.left},${b.top},${b.right},${b.bottom}: ${show(c.content)})"
        is BeTitledBorder -> "Titled(${b.text}, mnemonic ${b.mnemonicShortcutIndex}, outside ${b.outsideMargins}: ${show(c.content)})"
        else -> "${b.javaClass.simpleName}(${show(c.content)})"
    }
    is BeSizedControl -> "${c.kind}Size(${c.width}x${c.height}: ${show(c.content)})"
    else -> c.javaClass.simpleName
} + c?.behaviors.orEmpty().joinToString("") { b -> if (b is BeCustomShortcut) " [on ${b.shortcut}]" else " [on double-click]" }

/**
 * The three reactive properties the convert job prints before and after changing the label.
 */
private fun BeControl.props() = "visible ${visible.value}, enabled ${enabled.value}, tooltip ${tooltip.value}"

/**
 * Each job gets its own lifetime and conversion options bound to the controller's session.
 */
private class UiJob(host: Host) {
    /**
     * Nested under the host's lifetime: terminating it ends this job's conversions only, and the
     * host ending ends it too.
     */
    val lifetime: LifetimeDefinition = host.lifetime.createNested()
    /**
     * connectController runs in the constructor, so every job that makes a UiJob connects the
     * controller.
     */
    val options = TrackOptions(host.connectController().appSession)
    /**
     * Uses the job's options unless a job passes a copy with changes.
     */
    fun convert(component: Component, options: TrackOptions = this.options) = component.toBeModel(options, lifetime)
}

val uiJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "combo" to { host, args ->
        // example combo ITEM...: the client picks the last item; the host adds one; an editable box of the same items
        val items = args.ifEmpty { listOf("red", "green", "blue") }
        val job = UiJob(host)
        val box = JComboBox(Vector(items))
        // A copy of the options whose before and after hooks print around each model change.
        val model = job.convert(box, job.options.copy(beforeModelChange = { println("before model change") }, afterModelChange = { println("after model change") }))
        println("model: ${show(model)}")
        // The first combo box among the model's descendants.
        val combo = model.descendantsOfType(BeComboBox::class.java).first()
        // The client picks the last index; with the default three items that is 2, "blue".
        combo.selectedIndex.set(items.size - 1)
        println("client picked ${items.size - 1}: box selects ${box.selectedItem}")
        (box.model as DefaultComboBoxModel<String>).addElement("added")
        // Shows whether the added element reaches the existing model.
        println("list model changed: ${show(combo)}")
        // A separate editable box over the same items, converted with the default options.
        println("editable: ${show(job.convert(JComboBox(Vector(items)).apply { isEditable = true }))}")
    },
    "newitem" to { host, args ->
        // example newitem NAME TEMPLATE...: the client types NAME, moves down, up twice, presses Enter, double-clicks
        val templates = args.drop(1).ifEmpty { listOf("Class", "Interface", "Enum") }
        val job = UiJob(host)
        val panel = NewItemWithTemplatesPopupPanel(templates)
        // Prints the typed name and the selected template when the host applies.
        panel.applyAction = Consumer { println("host applies: ${panel.textField.text} from ${panel.list.selectedValue}") }
        // Converted in the popup context.
        val model = job.convert(panel, job.options.copy(rdBeConversionContext = BeConversionContext.POPUP))
        println("model: ${show(model)}")
        // The client types into the first text box; "Main" when no NAME is given.
        model.descendantsOfType(BeTextBox::class.java).first().text.set(args.getOrElse(0) { "Main" })
        // Collected afresh on each call, so behaviors added after typing are found.
        fun behaviors() = model.descendants().flatMap { it.behaviors }
        fun press(key: String) {
            // Matching " KEY" with its space means "DOWN" does not match a shortcut ending in
            // "PAGE_DOWN"; with no match it prints and returns.
            val shortcut = behaviors().filterIsInstance<BeCustomShortcut>().firstOrNull { it.shortcut.endsWith(" $key") } ?: return println("$key: no shortcut for it (no list shown)")
            shortcut.triggered.fire(Unit)
            println("$key: host list selects ${panel.list.selectedValue}")
        }
        press("DOWN"); press("UP"); press("UP"); press("ENTER")
        // Fires the first double-click behavior; the message is printed only when there is none.
        behaviors().filterIsInstance<BeDoubleClick>().firstOrNull()?.triggered?.fire(Unit) ?: println("double-click: nothing to click (no list shown)")
    },
    "convert" to { host, _ ->
        // the shared conversions, each on a component made here
        val job = UiJob(host)
        // Disabled and given a tooltip before conversion, so the first line shows the converted
        // initial state.
        val label = JLabel("Name").apply { isEnabled = false; toolTipText = "the name" }
        val labelModel = job.convert(label)
        println("label: ${labelModel.props()}")
        // Changed after conversion; flushEventThread runs before the read so that updates passing
        // through the event thread have reached the model.
        label.isEnabled = true; label.toolTipText = "changed"; label.isVisible = false
        flushEventThread()
        println("label changed: ${labelModel.props()}")
        // Converting a titled border whose Insets are top 1, left 2, bottom 3, right 4.
        println("titled border: ${show(job.convert(JPanel().apply { border = IdeaTitledBorder("Options", 4, Insets(1, 2, 3, 4)) }))}")
        // createEmptyBorder takes top, left, bottom, right, while show prints left, top, right,
        // bottom, so a margin that keeps the sides prints "2,1,4,3".
        println("empty border: ${show(job.convert(JPanel().apply { border = BorderFactory.createEmptyBorder(1, 2, 3, 4) }))}")
        // An empty 5-pixel border wrapped in a NamedBorder carrying the status bar widget's border
        // name.
        println("status bar border: ${show(job.convert(JPanel().apply { border = NamedBorder(JBUI.CurrentTheme.StatusBar.Widget.borderName(), BorderFactory.createEmptyBorder(5, 5, 5, 5)) }))}")
        val sized = JPanel().apply { preferredSize = Dimension(200, 100); minimumSize = Dimension(0, 50) }
        // The same panel, preferred 200×100 and minimum 0×50, converted twice to compare the
        // default and popup contexts.
        println("sizes, default: ${show(job.convert(sized))}; in a popup: ${show(job.convert(sized, job.options.copy(rdBeConversionContext = BeConversionContext.POPUP)))}")
        // Swing places the displayed mnemonic 'a' at the first 'a' or 'A' in "Save as", index 1.
        println("mnemonics: ${show(job.convert(JLabel("&Open file")))}, ${show(job.convert(JLabel("Save as").apply { setDisplayedMnemonic('a') }))}")
        // A vertical split with a resize weight of 0.25, so the top part takes a quarter of any
        // extra space.
        val split = JSplitPane(JSplitPane.VERTICAL_SPLIT, JLabel("top"), JLabel("bottom")).apply { resizeWeight = 0.25 }
        println("splitter: ${show(job.convert(split))}")
        // The bottom is hidden, and then the same pane is converted again.
        split.rightComponent.isVisible = false
        println("splitter, bottom hidden: ${show(job.convert(split))}")
        // One click inside a 40×20 rectangle; runCatching turns a failure into a printed message.
        val click = runCatching { JButton("Go").sendSyntheticClick(1, Rectangle(0, 0, 40, 20)) }
        println("synthetic click: " + click.fold({ "sent" }, { "stops at the hidden descriptor data of its time method (ReflectionResolver.resolveMethod): $it" }))
    },
    "editor" to { host, args ->
        // example editor TEXT: the host edits the document, then the client types
        val text = args.joinToString(" ").ifEmpty { "fun main() {}" }
        val job = UiJob(host)
        // Subscribed for the job's lifetime; it prints whether a copy is a separate editor and
        // whether it shares the document.
        application.messageBus.subscribe(job.lifetime, BackendEditorCopyListener.TOPIC, object : BackendEditorCopyListener {
            override fun editorCopyCreated(original: EditorEx, copy: EditorEx, lifetime: Lifetime) =
                println("editor copy created: a new editor: ${copy !== original}, same document: ${copy.document === original.document}")
        })
        val document = DocumentImpl(text)
        // A viewer over the document; its content component is converted, and the cast throws
        // ClassCastException if another control comes back.
        val model = job.convert(EditorFactory.getInstance().createViewer(document).contentComponent) as BeEditor
        println("model: ${show(model)}")
        // Prints each change the client would see in the text.
        model.text.text.change.advise(job.lifetime) { println("client sees: $it") }
        document.setText("$text // edited on the host")
        // Client input, after the host's own edit.
        model.clientText.fire("typed by the client")
        println("document: ${document.text}; model: ${model.text.text.value}")
        // The editor count taken before the lifetime ends, to show whether editors made for the
        // conversion are released with it.
        val editors = EditorFactory.getInstance().allEditors.size
        job.lifetime.terminate()
        println("lifetime ended: editors ${editors} -> ${EditorFactory.getInstance().allEditors.size}")
    },
    "terminal" to { host, args ->
        // example terminal LINE...: the first line is written before the client's widget is ready, the rest after
        val lines = args.ifEmpty { listOf("$ ls", "README.md pom.xml") }
        val job = UiJob(host)
        val widget = JBTerminalWidget()
        val model = job.convert(widget).descendantsOfType(BeTerminalWidget::class.java).first()
        // One count per line; it reaches zero only after every line has been forwarded.
        val all = CountDownLatch(lines.size)
        model.output.advise(job.lifetime) { println("client gets: ${it.text}"); all.countDown() }
        // The first line is written before the client signals ready.
        widget.writeOutput(lines.first())
        println("before ready: ${if (all.await(300, TimeUnit.MILLISECONDS)) "forwarded" else "held back"}")
        // The client signals ready, and then the remaining lines are written.
        model.ready.fire(Unit)
        lines.drop(1).forEach(widget::writeOutput)
        // Waits up to five seconds for one output per line.
        println("all forwarded in order: ${all.await(5, TimeUnit.SECONDS)}")
    },
    "renderer" to { host, args ->
        // example renderer ITEM...: a list rendered by the UI DSL for the host's own client, then for a remote one
        val items = args.ifEmpty { listOf("alpha", "beta") }
        val job = UiJob(host)
        // The local client, then the controller's session.
        for (clientId in listOf(ClientId.localId, job.options.session.clientId)) {
            // The renderer is made under each ClientId; each row shows the value in upper case and
            // "#index".
            val renderer = ClientId.withClientId(clientId) { BeUIDslRendererProvider().getLcrRenderer<String> { text(value.uppercase()); text("#$index") } }
            // Reports the renderer's type, then converts a JList that uses it.
            println("$clientId: backend row renderer ${renderer is com.jetbrains.rdserver.ui.converters.custom.BeUIDslListRowRenderer}: ${show(job.convert(JList(Vector(items)).apply { cellRenderer = renderer }))}")
        }
    },
    "dialog" to { host, _ ->
        // a modal dialog's buttons clicked from the client, and which windows count as modal (needs a display)
        if (GraphicsEnvironment.isHeadless()) { println("needs a display: run under xvfb-run -a"); return@to }
        val job = UiJob(host)
        // A modal dialog with no owner frame.
        val dialog = JDialog(null as Frame?, "Delete file", true)
        dialog.contentPane.add(JLabel("Delete the file?"), BorderLayout.CENTER)
        // Each button prints when the host sees it pressed.
        val buttons = JPanel().apply { listOf("OK", "Cancel").forEach { name -> add(JButton(name).apply { addActionListener { println("host: $name pressed") } }) } }
        dialog.contentPane.add(buttons, BorderLayout.SOUTH)
        val model = job.convert(dialog)
        println("model: ${show(model)}")
        // Clicks the model's OK button, and then flushes the event thread so the action listener
        // has run before the next line prints.
        model.descendantsOfType(BeButton::class.java).first { it.text.value == "OK" }.click.fire(Unit)
        flushEventThread()
        // A model built here, not bound to any Swing button.
        println("a model standing for no button clicks: ${DialogConverter.clickRealButton(BeButton("none"))}")
        val frame = JFrame("frame")
        // Marked as the settings host window through a root pane client property.
        val settings = JFrame("settings").apply { rootPane.putClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY, true) }
        // A non-modal dialog owned by the modal one.
        val owned = JDialog(dialog, "owned", false)
        // A label is added to each window's content pane and then checked; the cast holds for both
        // JDialog and JFrame.
        listOf("modal dialog" to dialog, "frame" to frame, "dialog owned by the modal one" to owned, "settings window" to settings).forEach { (name, window) ->
            val inside = JLabel("x").also { (window as RootPaneContainer).contentPane.add(it) }
            println("$name: modal-like ${isComponentInModalWindowLikeContext(inside)}")
        }
        // A label with no parent window.
        println("no window: modal-like ${isComponentInModalWindowLikeContext(JLabel())}")
        // Owned dialog first, then its owner and the frames.
        listOf(owned, dialog, frame, settings).forEach { it.dispose() }
    },
)
