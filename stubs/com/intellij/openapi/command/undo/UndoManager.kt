// Stand-in for the IDE platform's undo manager contract (the project's service the host registers),
// undoable actions and the reference to a document they affect.
package com.intellij.openapi.command.undo

import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

data class DocumentReference(val document: Document?, val file: VirtualFile?)

interface UndoableAction {
    val affectedDocuments: Array<DocumentReference?>?
    val isGlobal: Boolean
    fun undo()
    fun redo()
}

abstract class UndoManager {
    abstract val isUndoInProgress: Boolean
    abstract val isRedoInProgress: Boolean

    abstract fun undoableActionPerformed(action: UndoableAction)
    abstract fun commandStarted(project: Project?, policy: UndoConfirmationPolicy)
    abstract fun commandFinished(project: Project?, name: String?, groupId: Any?)

    companion object {
        @JvmStatic
        fun getInstance(project: Project): UndoManager = project.getService(UndoManager::class.java)
    }
}
