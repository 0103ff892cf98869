// Stand-in for the IDE platform's document and editor: a text that records each change for undo, and an
// editor over a document with a caret.
package com.intellij.openapi.editor

import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.util.UserDataHolder

open class Document(initialText: String) {
    @Volatile
    var text: String = initialText
        private set

    val textLength: Int get() = text.length

    fun insertString(offset: Int, s: String) = replaceString(offset, offset, s)

    /** Replaces the range; a change made inside a command is handed to that command's undo manager. */
    fun replaceString(start: Int, end: Int, s: String) {
        val old = text.substring(start, end)
        text = text.substring(0, start) + s + text.substring(end)
        CommandProcessor.getInstance().documentChanged(this, start, old, s)
    }
}

class CaretModel {
    @Volatile
    var offset: Int = 0
}

interface Editor : UserDataHolder {
    val document: Document
    val caretModel: CaretModel
}
