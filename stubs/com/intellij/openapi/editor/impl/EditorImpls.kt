// Stand-in for the IDE platform's document and editor implementations.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import com.intellij.openapi.util.Key
import java.awt.Point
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
    val gutterComponentEx: EditorGutterComponentEx = EditorGutterComponentImpl(this)
    private val userData = java.util.concurrent.ConcurrentHashMap<Key<*>, Any>()

    @Suppress("UNCHECKED_CAST")
    override fun <T> getUserData(key: Key<T>): T? = userData[key] as T?
    override fun <T> putUserData(key: Key<T>, value: T?) { if (value == null) userData.remove(key) else userData[key] = value }

    /** No folding or soft wraps: a visual position is the logical one. */
    override fun visualToLogicalPosition(position: VisualPosition) = LogicalPosition(position.line, position.column, position.leansRight)

    /** The position under a point, in lines and columns of the editor's fixed-size characters. */
    fun xyToLogicalPosition(point: Point) = LogicalPosition(point.y / LINE_HEIGHT, point.x / CHAR_WIDTH)

    companion object {
        const val LINE_HEIGHT = 16
        const val CHAR_WIDTH = 8
    }
}

/** The gutter beside an editor's text. */
class EditorGutterComponentImpl(override val editor: EditorImpl) : EditorGutterComponentEx()

/** The Swing component an editor paints into. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent()
