// Stand-in for the IDE platform's document: text split into lines at "\n" (and "\r\n", "\r" when accepted).
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document

class DocumentImpl(text: CharSequence, acceptSlashR: Boolean) : Document {
    override val text: String = text.toString()
    private var readOnly = false
    private val lineStarts: List<Int> = listOf(0) +
        Regex(if (acceptSlashR) "\r\n|\r|\n" else "\n").findAll(text).map { it.range.last + 1 }

    fun setReadOnly(value: Boolean) { readOnly = value }

    override val lineCount: Int get() = lineStarts.size

    override fun getLineStartOffset(line: Int): Int = lineStarts[line]

    /** The line's end, before its separator. */
    override fun getLineEndOffset(line: Int): Int =
        if (line + 1 < lineStarts.size) lineStarts[line + 1] - separatorLength(lineStarts[line + 1]) else text.length

    private fun separatorLength(nextStart: Int) = if (text.startsWith("\r\n", nextStart - 2)) 2 else 1
}
