// Stand-in for the IDE platform's file editors: editors of a file made by providers, the client a file
// editor belongs to, and the documents of files.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.editor.*
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.*
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

interface FileEditor : UserDataHolder {
    val file: VirtualFile?
}

interface TextEditor : FileEditor {
    val editor: Editor
}

interface FileEditorProvider {
    val editorTypeId: String
    fun accept(project: Project, file: VirtualFile): Boolean
    fun createEditor(project: Project, file: VirtualFile): FileEditor

    companion object {
        @JvmField
        val EP_FILE_EDITOR_PROVIDER = ExtensionPointName<FileEditorProvider>("")
    }
}

interface FileEditorComposite {
    val allEditors: List<FileEditor>
}

/** A client's own file editor manager; a file editor it creates carries that client's id. */
interface ClientFileEditorManager {
    companion object {
        private val CLIENT_ID = Key<ClientId>("clientId")

        @JvmStatic
        fun getClientId(editor: FileEditor): ClientId? = editor.getUserData(CLIENT_ID)

        @JvmStatic
        fun assignClientId(editor: FileEditor, clientId: ClientId) = editor.putUserData(CLIENT_ID, clientId)
    }
}

/** One document per file, loaded from the file's text on first use. */
class FileDocumentManager {
    private val documents = ConcurrentHashMap<VirtualFile, Document>()
    private val files = ConcurrentHashMap<Document, VirtualFile>()

    /**
     * Never null in this stub; the platform's gives null for files without text.
     */
    fun getDocument(file: VirtualFile): Document = documents.computeIfAbsent(file) { DocumentImpl(it.readText()).also { d -> files[d] = it } }

    fun getFile(document: Document): VirtualFile? = files[document]

    companion object {
        @JvmStatic
        fun getInstance(): FileDocumentManager = com.intellij.util.application.getService(FileDocumentManager::class.java)
    }
}

fun FileEditor.getStructureViewBuilder(): com.intellij.ide.structureView.StructureViewBuilder? =
    com.intellij.ide.structureView.StructureViewBuilder.EP.extensionList.firstNotNullOfOrNull { it.getStructureViewBuilder(this) }
