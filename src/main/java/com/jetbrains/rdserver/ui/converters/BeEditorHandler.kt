package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.util.application
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeEditor
import com.jetbrains.ide.model.uiautomation.RichText
import com.jetbrains.rd.ui.bedsl.extensions.ReentrancyPreventer
import com.jetbrains.rd.ui.bedsl.extensions.ignoreOnReentrancy
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.toRichText

/**
 * An editor shown on a client: a backend copy of the editor (announced on [BackendEditorCopyListener.TOPIC],
 * released with the lifetime) whose document text is mirrored into the model; the client's typing goes
 * into the document without being mirrored back.
 */
class BeEditorHandler : RdConverter<EditorComponentImpl> {
    internal val reentrancyPreventer = ReentrancyPreventer()

    override fun convert(component: EditorComponentImpl, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        // The viewer shares the editor's document, so document changes reach both.
        val copy = EditorFactory.getInstance().createViewer(component.editor.document)
        lifetime.onTermination { EditorFactory.getInstance().releaseEditor(copy) }
        application.messageBus.syncPublisher(BackendEditorCopyListener.TOPIC).editorCopyCreated(component.editor, copy, lifetime)
        return BeEditor().also { bind(it, copy, lifetime) }
    }

    fun bind(beEditor: BeEditor, editor: EditorEx, lifetime: Lifetime) {
        beEditor.text.text.set(createRichAttributedTextModel(editor))
        val listener = BeEditorHandlerBindClosure(this, beEditor, editor)
        // Added only while the lifetime is alive, and removed when it ends.
        lifetime.bracketIfAlive({ editor.document.addDocumentListener(listener) }) { editor.document.removeDocumentListener(listener) }
        // Each text from the client replaces the whole document, under reentrancyPreventer, which
        // the listener closure can reach through this handler.
        beEditor.clientText.advise(lifetime) { typed -> reentrancyPreventer.ignoreOnReentrancy { editor.document.setText(typed) } }
    }

    fun createRichAttributedTextModel(editor: EditorEx): RichText = editor.document.text.toRichText()
}
