/*
 * Gives each document bound for a client one synchronizer over the client's patch engine and an
 * id. Both are kept in two maps, so a synchronizer can be found by document or by id.
 */
package com.jetbrains.rdserver.document

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.jetbrains.rd.ide.document.DocumentSynchronizer
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdDocumentId
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.requests.getEngine
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The documents bound for a client, each under its id, with a synchronizer over the client's patch engine. */
class BackendDocumentHost(private val session: RemoteAppSessionImpl) {
    private val ids = AtomicInteger()
    private val byDocument = ConcurrentHashMap<Document, PatchEngineDocumentSynchronizer>()
    private val byId = ConcurrentHashMap<RdDocumentId, PatchEngineDocumentSynchronizer>()

    /**
     * computeIfAbsent makes binding idempotent: binding a document again returns its existing id.
     * New ids come from the counter, starting at 1 and then 2, 3 and so on.
     */
    fun bind(document: Document): RdDocumentId = byDocument.computeIfAbsent(document) {
        // The id map is filled inside the computation, so the id can be looked up as soon as bind
        // returns.
        PatchEngineDocumentSynchronizer(it, RdDocumentId(ids.incrementAndGet()), session.getEngine()).also { synchronizer -> byId[synchronizer.documentId] = synchronizer }
    }.documentId

    fun getSynchronizer(documentId: RdDocumentId): DocumentSynchronizer? = byId[documentId]

    companion object {
        fun getInstance(session: ClientAppSession): BackendDocumentHost =
            (session as RemoteAppSessionImpl).getService(BackendDocumentHost::class.java)
    }
}

/**
 * Null when this session never bound the id.
 */
fun RdDocumentId.toSynchronizerOrNull(session: ClientAppSession): DocumentSynchronizer? =
    BackendDocumentHost.getInstance(session).getSynchronizer(this)
