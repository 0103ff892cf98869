// Stand-in for the IDE platform's document events and listeners.
package com.intellij.openapi.editor.event

import com.intellij.openapi.editor.Document

class DocumentEvent(val document: Document)

interface DocumentListener {
    fun documentChanged(event: DocumentEvent) {}
}
