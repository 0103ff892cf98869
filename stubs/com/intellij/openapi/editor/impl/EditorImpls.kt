// Stand-in for the IDE platform's document and editor implementations.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

class DocumentImpl(text: CharSequence) : Document {
    private val listeners = CopyOnWriteArrayList<DocumentListener>()

    @Volatile
    override var text: String = text.toString()
        private set

    override fun setText(text: CharSequence) {
        val old = this.text
        this.text = text.toString()
        val event = DocumentEvent(this, old, this.text)
        listeners.forEach { it.documentChanged(event) }
    }

    override fun addDocumentListener(listener: DocumentListener) { listeners.add(listener) }
    override fun removeDocumentListener(listener: DocumentListener) { listeners.remove(listener) }
}

class EditorImpl(override val document: Document) : EditorEx {
    override val contentComponent: JComponent = EditorComponentImpl(this)
}

/** The Swing component an editor paints into. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent()
