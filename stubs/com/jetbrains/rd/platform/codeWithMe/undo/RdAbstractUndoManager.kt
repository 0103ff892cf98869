// Stand-in for the platform's remote undo manager: commands pass a merger (one group id merges) into undo
// stacks per document and a global one; undo/redo of a file editor's document move groups between stacks.
package com.jetbrains.rd.platform.codeWithMe.undo

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.impl.*
import com.intellij.openapi.command.undo.*
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdFileId

data class DocRefWithId(val fileId: RdFileId, val docRef: DocumentReference)

abstract class RdAbstractUndoManager(val project: Project) : UndoManager() {
    // on the stacks of each document it changed, and on the global one (null) if it is global
    private class Group(val actions: List<UndoableAction>) {
        val keys: Set<DocumentReference?> = actions.flatMap { it.affectedDocuments?.filterNotNull().orEmpty() }.toSet() +
            if (actions.any { it.isGlobal }) setOf(null) else emptySet()
    }

    private val spy by lazy { createUndoSpy() }
    private val current = ArrayList<UndoableAction>()
    private val merger = ArrayList<UndoableAction>()
    private var mergerGroupId: Any? = null
    private val undoStacks = HashMap<DocumentReference?, ArrayDeque<Group>>()
    private val redoStacks = HashMap<DocumentReference?, ArrayDeque<Group>>()

    override var isUndoInProgress = false
        protected set
    override var isRedoInProgress = false
        protected set

    protected abstract fun createUndoSpy(): UndoSpy
    protected abstract fun canUseOriginator(): Boolean
    abstract fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId?

    override fun commandStarted(project: Project?, policy: UndoConfirmationPolicy) {
        current.clear()
        spy.commandStarted(project, policy)
    }

    override fun undoableActionPerformed(action: UndoableAction) {
        if (isUndoInProgress || isRedoInProgress) return
        current.add(action)
        spy.undoableActionAdded(project, action, UndoableActionType.of(action))
    }

    override fun commandFinished(project: Project?, name: String?, groupId: Any?) {
        if (current.isNotEmpty()) {
            if (groupId == null || groupId != mergerGroupId) flushCurrentCommandMerger()
            merger.addAll(current)
            mergerGroupId = groupId
            current.clear()
        }
        spy.commandFinished(project, name, groupId, false)
    }

    fun flushCurrentCommandMerger() {
        if (merger.isEmpty()) return
        val group = Group(merger.toList())
        merger.clear()
        mergerGroupId = null
        for (key in group.keys) {
            undoStacks.getOrPut(key) { ArrayDeque() }.addLast(group)
            redoStacks.remove(key)
        }
        spy.commandMergerFlushed(project)
    }

    private fun keyOf(fileEditor: FileEditor?): DocumentReference? = (fileEditor as? TextEditor)?.editor?.document?.let {
        DocumentReference(it, FileDocumentManager.getInstance().getFile(it))
    }

    fun isUndoRedoAvailable(fileEditor: FileEditor?, undo: Boolean): Boolean {
        val key = keyOf(fileEditor)
        if (!undo) return merger.isEmpty() && !redoStacks[key].isNullOrEmpty()
        return key in Group(merger).keys || !undoStacks[key].isNullOrEmpty()
    }

    fun undoOrRedo(fileEditor: FileEditor?, undo: Boolean) {
        flushCurrentCommandMerger()
        val key = keyOf(fileEditor)
        val (from, to) = if (undo) undoStacks to redoStacks else redoStacks to undoStacks
        val group = from[key]?.removeLastOrNull() ?: return
        for (other in group.keys) {
            if (other != key) from[other]?.remove(group)
            to.getOrPut(other) { ArrayDeque() }.addLast(group)
        }
        if (undo) isUndoInProgress = true else isRedoInProgress = true
        try {
            if (undo) group.actions.asReversed().forEach { it.undo() } else group.actions.forEach { it.redo() }
        } finally {
            isUndoInProgress = false
            isRedoInProgress = false
        }
        spy.undoRedoPerformed(project, fileEditor, undo)
    }

    fun getStackSize(docRef: DocumentReference?, isUndo: Boolean): Int = (if (isUndo) undoStacks else redoStacks)[docRef]?.size ?: 0

    fun getDocRefs(session: ClientAppSession, fileEditor: FileEditor?): List<DocRefWithId> =
        listOfNotNull(keyOf(fileEditor)).mapNotNull { ref -> getFileId(session, ref)?.let { DocRefWithId(it, ref) } }

    fun dumpState(fileEditor: FileEditor?, title: String) =
        "$title: " + setOf(null, keyOf(fileEditor)).joinToString { "${it?.file ?: "global"} undo ${getStackSize(it, true)} redo ${getStackSize(it, false)}" }

    fun clearStacks(fileEditor: FileEditor?) {
        for (key in setOf(keyOf(fileEditor), null)) {
            undoStacks.remove(key)
            redoStacks.remove(key)
        }
    }
}
