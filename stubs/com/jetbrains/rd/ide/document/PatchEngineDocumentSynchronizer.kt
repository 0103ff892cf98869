// Stand-in for the platform's document synchronizers: a document bound for a client under an id; the
// patch-engine one sends the document's text to the client through the patch engine.
package com.jetbrains.rd.ide.document

import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.ide.requests.PatchEngine

interface DocumentSynchronizer {
    val document: Document
    val documentId: RdDocumentId
}

class PatchEngineDocumentSynchronizer(
    override val document: Document,
    override val documentId: RdDocumentId,
    private val engine: PatchEngine,
) : DocumentSynchronizer {
    fun sendInitialTextChange() = engine.currentChangeScope.pushChange(RdDocumentText(documentId, document.text))
}
