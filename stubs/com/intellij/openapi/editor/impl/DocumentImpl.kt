// Stand-in for the IDE platform's document: a text that tells its listeners of each change, split into lines at
// "\n" (and "\r\n", "\r" when accepted).
package com.intellij.openapi.editor.impl

import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import java.util.concurrent.CopyOnWriteArrayList

class DocumentImpl(text: CharSequence, private val acceptSlashR: Boolean = false) : Document {
    private val listeners = CopyOnWriteArrayList<DocumentListener>()
    private var readOnly = false

    @Volatile
    override var text: String = text.toString()
        private set

    /**
     * The flag is stored, but replaceString never checks it, unlike the IDE, which refuses changes
     * to a read-only document.
     */
    fun setReadOnly(value: Boolean) { readOnly = value }

    override fun setText(text: CharSequence) = replaceString(0, this.text.length, text.toString())

    /** Replaces the range; a change made inside a command is handed to that command's undo manager. */
    override fun replaceString(start: Int, end: Int, s: String) {
        val old = this.text
        this.text = old.substring(0, start) + s + old.substring(end)
        CommandProcessor.getInstance().documentChanged(this, start, old.substring(start, end), s)
        val event = DocumentEvent()
        listeners.forEach { it.documentChanged(event) }
    }

    override fun addDocumentListener(listener: DocumentListener) { listeners.add(listener) }
    override fun removeDocumentListener(listener: DocumentListener) { listeners.remove(listener) }

    private val lineStarts: List<Int>
        get() = listOf(0) + Regex(if (acceptSlashR) "\r\n|\r|\n" else "\n").findAll(text).map { it.range.last + 1 }

    override val lineCount: Int get() = lineStarts.size

    override fun getLineStartOffset(line: Int): Int = lineStarts[line]

    /** The line's end, before its separator. */
    override fun getLineEndOffset(line: Int): Int {
        val starts = lineStarts
        return if (line + 1 < starts.size) starts[line + 1] - separatorLength(starts[line + 1]) else text.length
    }

    private fun separatorLength(nextStart: Int) = if (text.startsWith("\r\n", nextStart - 2)) 2 else 1
}
