package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import java.util.concurrent.ConcurrentHashMap

/** The markup contributors of a client, per document and project or per editor; each can send its markup state again. */
class BackendMarkupHost(@Suppress("unused") private val session: RemoteAppSessionImpl) {
    fun interface Contributor {
        fun recoverMarkupState()
    }

    private val contributors = ConcurrentHashMap<Any, Contributor>()

    /** Registers the contributor of a document and project (`document to project`) or of an editor. */
    fun registerContributor(lifetime: Lifetime, key: Any, contributor: Contributor) {
        // A new registration under the same key replaces the earlier one.
        contributors[key] = contributor
        // Removes the entry only while it still maps to this contributor, so a newer registration
        // under the same key outlives the older lifetime.
        lifetime.onTermination { contributors.remove(key, contributor) }
    }

    fun getContributor(document: Document, project: Project): Contributor? = contributors[document to project]

    fun getContributor(editor: Editor): Contributor? = contributors[editor]

    companion object {
        fun getInstance(session: ClientAppSession): BackendMarkupHost = (session as RemoteAppSessionImpl).getService(BackendMarkupHost::class.java)
    }
}
