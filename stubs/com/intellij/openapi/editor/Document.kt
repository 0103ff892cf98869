// Stand-in for the IDE platform's document and editors: a text that tells its listeners of each change (and
// hands a change made inside a command to that command's undo), and editors over a document with a caret.
package com.intellij.openapi.editor

import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.UserDataHolder
import javax.swing.JComponent

interface Document {
    val text: String
    val textLength: Int get() = text.length
    fun setText(text: CharSequence)
    fun insertString(offset: Int, s: String) = replaceString(offset, offset, s)
    fun replaceString(start: Int, end: Int, s: String)
    fun addDocumentListener(listener: DocumentListener)
    fun removeDocumentListener(listener: DocumentListener)
    val lineCount: Int
    fun getLineStartOffset(line: Int): Int
    fun getLineEndOffset(line: Int): Int
}

class CaretModel {
    @Volatile
    var offset: Int = 0
}

interface Editor : UserDataHolder {
    val document: Document
    val contentComponent: JComponent
    val caretModel: CaretModel
    fun visualToLogicalPosition(position: VisualPosition): LogicalPosition
    val isDisposed: Boolean get() = EditorFactory.getInstance().isReleased(this)
}

class EditorFactory private constructor() {
    private val editors = java.util.concurrent.CopyOnWriteArrayList<Editor>()

    val allEditors: List<Editor> get() = editors.toList()

    fun createViewer(document: Document): EditorEx = EditorImpl(document).also { editors.add(it) }

    fun releaseEditor(editor: Editor) { editors.remove(editor); released.add(editor) }

    private val released = java.util.Collections.synchronizedSet(java.util.Collections.newSetFromMap(java.util.WeakHashMap<Editor, Boolean>()))

    fun isReleased(editor: Editor): Boolean = editor in released

    /** Lays out and repaints every editor again (after a change to how text is measured). */
    fun refreshAllEditors() = editors.forEach { it.contentComponent.revalidate(); it.contentComponent.repaint() }

    companion object {
        private val instance = EditorFactory()

        @JvmStatic
        fun getInstance(): EditorFactory = instance
    }
}
