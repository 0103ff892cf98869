// Stand-in for the IDE platform's command processor: runs a command and tells the project's undo manager
// of its start, of each document change made in it (as an undoable action) and of its finish.
package com.intellij.openapi.command

import com.intellij.openapi.command.undo.*
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.util.application

enum class UndoConfirmationPolicy { DEFAULT }

class CommandProcessor {
    @Volatile
    var currentCommandName: String? = null
        private set

    /**
     * Always false here, unlike the IDE, which tracks its undo-transparent actions.
     */
    val isUndoTransparentActionInProgress: Boolean = false

    @Volatile
    private var currentProject: Project? = null

    fun executeCommand(project: Project?, command: Runnable, name: String?, groupId: Any?,
                       policy: UndoConfirmationPolicy = UndoConfirmationPolicy.DEFAULT) {
        val undoManager = project?.let { UndoManager.getInstance(it) }
        currentCommandName = name
        currentProject = project
        undoManager?.commandStarted(project, policy)
        try {
            command.run()
        } finally {
            undoManager?.commandFinished(project, name, groupId)
            currentCommandName = null
            currentProject = null
        }
    }

    /** A document changed: inside a command the change becomes an undoable action of that command's project. */
    fun documentChanged(document: Document, offset: Int, oldText: String, newText: String) {
        val project = currentProject ?: return
        UndoManager.getInstance(project).undoableActionPerformed(DocumentChange(document, offset, oldText, newText))
    }

    private class DocumentChange(val document: Document, val offset: Int, val oldText: String, val newText: String) : UndoableAction {
        override val affectedDocuments: Array<DocumentReference?> =
            arrayOf(DocumentReference(document, FileDocumentManager.getInstance().getFile(document)))
        override val isGlobal: Boolean get() = false
        override fun undo() = document.replaceString(offset, offset + newText.length, oldText)
        override fun redo() = document.replaceString(offset, offset + oldText.length, newText)
    }

    companion object {
        @JvmStatic
        fun getInstance(): CommandProcessor = application.getService(CommandProcessor::class.java)
    }
}
