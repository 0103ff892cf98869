// Stand-in for the IDE platform's console hyperlink helper: a line's text, with its separator if asked.
package com.intellij.execution.impl

import com.intellij.openapi.editor.Document

object EditorHyperlinkSupport {
    @JvmStatic
    fun getLineText(document: Document, lineNumber: Int, includeEol: Boolean): String {
        val end = if (includeEol && lineNumber + 1 < document.lineCount) document.getLineStartOffset(lineNumber + 1)
        else document.getLineEndOffset(lineNumber)
        return document.text.substring(document.getLineStartOffset(lineNumber), end)
    }
}
