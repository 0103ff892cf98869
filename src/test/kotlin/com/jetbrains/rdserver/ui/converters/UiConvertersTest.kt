/*
 * Tests the conversion of Swing components into client UI models through toBeModel. Each test
 * builds a real component, converts it, then changes either the Swing side or the model side and
 * checks that the other side follows. The show helper renders a model as a compact string, and
 * tests compare that string literally. Each test instance owns one Host whose lifetime ends after
 * the test. Conversions use the lazily built options tied to a controller session's app session.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.newItemPopup.NewItemWithTemplatesPopupPanel
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.terminal.JBTerminalWidget
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.util.Consumer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.BeTerminalWidget
import com.jetbrains.ide.model.uiautomation.*
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.custom.BeUIDslListRowRenderer
import com.jetbrains.rdserver.ui.converters.custom.BeUIDslRendererProvider
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.isComponentInModalWindowLikeContext
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.sendSyntheticClick
import com.jetbrains.rdserver.ui.modalDialogs.DialogConverter
import example.Host
import example.flushEventThread
import example.show
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.awt.Dimension
import java.awt.Frame
import java.awt.Insets
import java.awt.Rectangle
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import javax.swing.*

class UiConvertersTest {
    private val host = Host { }
    // Every converted model is bound to this nested lifetime, so terminating it tears down what
    // the conversion set up, such as the editor copy. Because it is nested under host.lifetime,
    // stop ends it too.
    private val lifetime = host.lifetime.createNested()
    // The controller connects only on first use. The copy() calls below derive variants for a
    // single call and leave this shared value unchanged.
    private val options by lazy { TrackOptions(host.connectController().appSession) }

    @AfterEach
    fun stop() = host.lifetime.terminate().let { }

    // All conversions use the test's nested lifetime; pass o to override the tracking options for
    // one call.
    private fun convert(c: java.awt.Component, o: TrackOptions = options) = c.toBeModel(o, lifetime)

    @Test
    fun `a combo box follows the client's selection between the hooks and resyncs its items`() {
        val box = JComboBox(Vector(listOf("a", "b")))
        val hooks = mutableListOf<String>()
        // The hooks record the Swing box's index on each side of the model change. "before 0"
        // shows the box still held index 0 when the first hook ran, and "after 1" shows the
        // client's choice was applied between the hooks.
        val combo = convert(box, options.copy(beforeModelChange = { hooks += "before ${box.selectedIndex}" }, afterModelChange = { hooks += "after ${box.selectedIndex}" }))
            .descendantsOfType(BeComboBox::class.java).first()
        combo.selectedIndex.set(1)
        assertEquals(listOf("before 0", "after 1"), hooks)
        (box.model as DefaultComboBoxModel<String>).addElement("c")
        assertEquals(3, combo.items.value.size)
        // An editable combo converts to an editor-backed combo rather than a BeComboBox, so only
        // the prefix of its rendering is checked.
        assertTrue(show(convert(JComboBox(Vector(listOf("a"))).apply { isEditable = true })).startsWith("EditorComboBox(editor Margin"))
        // without model tracking the client's choice leaves the box alone
        val untracked = JComboBox(Vector(listOf("a", "b")))
        convert(untracked, options.copy(modelChangeTrack = false)).descendantsOfType(BeComboBox::class.java).first().selectedIndex.set(1)
        assertEquals(0, untracked.selectedIndex)
    }

    @Test
    fun `the new item popup applies on Enter and double click and its arrows wrap around`() {
        val panel = NewItemWithTemplatesPopupPanel(listOf("A", "B", "C"))
        val applied = mutableListOf<String>()
        // Each apply records the text box and the selected template as they are at the moment the
        // action fires.
        panel.applyAction = Consumer { applied += "${panel.textField.text}:${panel.list.selectedValue}" }
        val model = convert(panel)
        model.descendantsOfType(BeTextBox::class.java).first().text.set("x")
        // Behaviors are gathered once from the whole model tree. Shortcuts are picked by the key
        // name at the end of their shortcut string, such as " UP".
        val behaviors = model.descendants().flatMap { it.behaviors }.toList()
        fun press(key: String) = behaviors.filterIsInstance<BeCustomShortcut>().first { it.shortcut.endsWith(" $key") }.triggered.fire(Unit)
        // UP moves the selection to the last item C, and DOWN from C wraps back to A, so both ends
        // wrap.
        press("UP"); assertEquals("C", panel.list.selectedValue)
        press("DOWN"); assertEquals("A", panel.list.selectedValue)
        // Enter and the list's single double-click behavior both call applyAction. Each call
        // records "x:A", because the client set the text to x and A is selected.
        press("ENTER"); behaviors.filterIsInstance<BeDoubleClick>().single().triggered.fire(Unit)
        assertEquals(listOf("x:A", "x:A"), applied)
        // a single template shows no list: the text box alone
        assertTrue(convert(NewItemWithTemplatesPopupPanel(listOf("A"))).descendantsOfType(BeTreeGrid::class.java).none())
    }

    @Test
    fun `shared conversions of borders, sizes, mnemonics, splitters and visibility`() {
        // The ampersand marks a mnemonic: it is removed from the text, and shortcutIndex 0 points
        // at the O that followed it.
        val label = JLabel("&Open").apply { isEnabled = false }
        val model = convert(label) as BeLabel
        assertEquals("Open" to 0, model.text.value to model.shortcutIndex.value)
        // Enabling the Swing label after conversion flips the model's flag, so enabled is tracked
        // rather than copied once.
        label.isEnabled = true
        assertTrue(model.enabled.value)
        // The titled border becomes a Titled wrapper. Insets(top 1, left 2, bottom 3, right 4)
        // come out reordered as BeMargin(left=2, top=1, right=4, bottom=3), and 4 is passed on as
        // the mnemonic.
        assertEquals("Titled(T, mnemonic 4, outside BeMargin(left=2, top=1, right=4, bottom=3): Grid[])",
            show(convert(JPanel().apply { border = IdeaTitledBorder("T", 4, Insets(1, 2, 3, 4)) })))
        val sized = JPanel().apply { maximumSize = Dimension(30, 40) }
        // Maximum size is carried over only in the TREE_GRID context: the same panel renders as
        // plain Grid[] by default and as MaxSize(30x40: ...) there.
        assertEquals("Grid[]" to "MaxSize(30x40: Grid[])", show(convert(sized)) to show(convert(sized, options.copy(rdBeConversionContext = BeConversionContext.TREE_GRID))))
        // A splitter given no components yields no model at all.
        assertNull(createSplitter(null, null, true, 0.5f))
        val split = JSplitPane(JSplitPane.HORIZONTAL_SPLIT, JLabel("l").apply { isVisible = false }, JLabel("r"))
        // The invisible left label is dropped, leaving only the right label inside a
        // Margin(1,1,1,1) wrapper.
        assertEquals("Margin(1,1,1,1: Label(r))", show(convert(split)))
        // A label in no window is not in a modal-like context.
        assertFalse(isComponentInModalWindowLikeContext(JLabel()))
        // the click's time comes from a method behind hidden descriptor data
        assertTrue("Method.invoke" in assertThrows(NullPointerException::class.java) { JButton().sendSyntheticClick(1, Rectangle(0, 0, 4, 4)) }.message!!)
    }

    @Test
    fun `editor text is mirrored to the client except for the client's own typing`() {
        val copies = CopyOnWriteArrayList<EditorEx>()
        // The listener is subscribed under the nested lifetime, so it goes away with that
        // lifetime. It collects each backend editor copy made during conversion.
        application.messageBus.subscribe(lifetime, BackendEditorCopyListener.TOPIC, object : BackendEditorCopyListener {
            override fun editorCopyCreated(original: EditorEx, copy: EditorEx, lifetime: Lifetime) { copies += copy }
        })
        val document = DocumentImpl("a")
        // Converting the viewer's content component must create exactly one editor copy.
        val model = convert(EditorFactory.getInstance().createViewer(document).contentComponent) as BeEditor
        assertEquals(1, copies.size)
        // A host-side text change must reach the model's text.
        document.setText("b")
        assertEquals("b", model.text.text.value.toString())
        // Text sent by the client is written into the document but is not echoed back into
        // model.text. The document becomes c while the model keeps the last host text, b.
        model.clientText.fire("c")
        assertEquals("c" to "b", document.text to model.text.text.value.toString())
        // Ending the lifetime must release the copy from EditorFactory.
        lifetime.terminate()
        assertFalse(copies.single() in EditorFactory.getInstance().allEditors)
    }

    @Test
    fun `terminal output waits for the client's widget and keeps its order`() {
        val widget = JBTerminalWidget()
        val model = convert(widget).descendantsOfType(BeTerminalWidget::class.java).first()
        val got = java.util.concurrent.LinkedBlockingQueue<String>()
        // Output is queued from whatever thread delivers it, so the blocking queue lets the test
        // wait with a timeout.
        model.output.advise(lifetime) { got += it.text }
        widget.writeOutput("1")
        // Until the client reports ready, "1" is held back, and a 200 ms poll returns null.
        assertNull(got.poll(200, TimeUnit.MILLISECONDS))
        // Firing ready releases the held "1" ahead of any later output, so "2" must arrive second.
        model.ready.fire(Unit)
        widget.writeOutput("2")
        assertEquals(listOf("1", "2"), listOf(got.poll(5, TimeUnit.SECONDS), got.poll(5, TimeUnit.SECONDS)))
    }

    @Test
    fun `a remote client gets the backend row renderer`() {
        val provider = BeUIDslRendererProvider()
        // With no client id set, the provider returns a renderer other than the backend row
        // renderer.
        assertFalse(provider.getLcrRenderer<String> { text(value) } is BeUIDslListRowRenderer)
        // Under the client id "ui-remote" the renderer is a BeUIDslListRowRenderer. Its two text
        // calls join into the single label "v !" in the converted list.
        val remote = ClientId.withClientId(ClientId("ui-remote")) { provider.getLcrRenderer<String> { text(value); text("!") } }
        assertEquals("TreeGrid[Label(v !)]", show(convert(JList(Vector(listOf("v"))).apply { cellRenderer = remote })))
    }

    @Test
    fun `dialog buttons sent once click the real ones and modal windows are told apart`() {
        // The dialog has no owner frame and is modal.
        val dialog = JDialog(null as Frame?, "d", true)
        var clicked = 0
        dialog.contentPane.add(JPanel().apply { add(JLabel("sure?")); add(JButton("OK").apply { addActionListener { clicked++ } }) })
        val model = convert(dialog)
        // The title d renders as the first label, and the content panel keeps only the question.
        assertEquals("Grid[Label(d), Grid[Grid[Label(sure?)]], Button(OK)]", show(model))  // the button once, in its own row
        // A click on the model button must reach the Swing listener. flushEventThread runs pending
        // event-thread work before the count is read.
        model.descendantsOfType(BeButton::class.java).single().click.fire(Unit)
        flushEventThread()
        assertEquals(1, clicked)
        // A model button that matches no real button reports false.
        assertFalse(DialogConverter.clickRealButton(BeButton("none")))
        val owned = JDialog(dialog, "o", false)
        val frame = JFrame("f")
        // A non-modal dialog owned by the modal dialog counts as modal-like, and a plain frame
        // does not.
        assertEquals(listOf(true, false), listOf(owned, frame).map { w -> isComponentInModalWindowLikeContext(JLabel().also { w.contentPane.add(it) }) })
        listOf(owned, dialog, frame).forEach { it.dispose() }
    }
}
