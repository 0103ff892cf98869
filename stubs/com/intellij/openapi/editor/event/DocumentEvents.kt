// Stand-in for the IDE platform's document events and listeners.
package com.intellij.openapi.editor.event

/**
 * Carries no offset or text, unlike the IDE's event.
 */
class DocumentEvent

interface DocumentListener {
    fun documentChanged(event: DocumentEvent) {}
}
