package com.jetbrains.rdserver.daemon

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import java.util.concurrent.ConcurrentHashMap

/** The markup contributors of a client, per document and project and per editor; each can send its markup state again. */
class BackendMarkupHost(@Suppress("unused") private val session: RemoteAppSessionImpl) {
    fun interface Contributor {
        fun recoverMarkupState()
    }

    private val documentContributors = ConcurrentHashMap<Pair<Document, Project>, Contributor>()
    private val editorContributors = ConcurrentHashMap<Editor, Contributor>()

    fun registerContributor(lifetime: Lifetime, document: Document, project: Project, contributor: Contributor) {
        documentContributors[document to project] = contributor
        lifetime.onTermination { documentContributors.remove(document to project, contributor) }
    }

    fun registerContributor(lifetime: Lifetime, editor: Editor, contributor: Contributor) {
        editorContributors[editor] = contributor
        lifetime.onTermination { editorContributors.remove(editor, contributor) }
    }

    fun getContributor(document: Document, project: Project): Contributor? = documentContributors[document to project]

    fun getContributor(editor: Editor): Contributor? = editorContributors[editor]

    companion object {
        fun getInstance(session: ClientAppSession): BackendMarkupHost = (session as RemoteAppSessionImpl).getService(BackendMarkupHost::class.java)
    }
}
