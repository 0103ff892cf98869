// Stand-in for the IDE platform's undo spy: told of each command, undoable action and undo/redo of the
// undo manager; and the kind of an undoable action.
package com.intellij.openapi.command.impl

import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project

enum class UndoableActionType {
    DOCUMENT, GLOBAL;

    companion object {
        fun of(action: UndoableAction) = if (action.isGlobal) GLOBAL else DOCUMENT
    }
}

interface UndoSpy {
    fun commandStarted(project: Project?, undoConfirmationPolicy: UndoConfirmationPolicy)
    fun undoableActionAdded(project: Project?, action: UndoableAction, type: UndoableActionType)
    fun commandFinished(project: Project?, commandName: String?, commandGroupId: Any?, isTransparent: Boolean)
    fun undoRedoPerformed(project: Project?, editor: FileEditor?, isUndo: Boolean)
    fun commandMergerFlushed(project: Project?)
}
