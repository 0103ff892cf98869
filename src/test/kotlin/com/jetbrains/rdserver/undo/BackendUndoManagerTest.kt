/*
 * Tests BackendUndoManager through the client's undo model. The client asks for undo or redo and
 * sends the stack sizes it expects, and the backend replies with stack sizes per file. A second
 * test checks that a backend command reaches each remote client as a patch of command items. Both
 * tests run on EditorsHostTest's host, with clients it creates.
 */
package com.jetbrains.rdserver.undo

import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.ide.impl.UndoRemoteBehaviorService
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.ui.Messages
import com.jetbrains.rdserver.fileEditors.EditorsHostTest
import com.jetbrains.rd.ide.model.*
import example.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.util.concurrent.CompletableFuture

class BackendUndoManagerTest : EditorsHostTest() {
    @Test
    fun `the client's undo and redo run when available and push the stack sizes, a mismatch gives -1`() {
        val session = client("undoer")
        val composite = openFor(session, textFile("undo.txt", "hello"))
        val (editor, model) = composite.editor() to composite.clientModel()
        val fileId = model.fileId
        val request = session.appSession.protocol.undoModel.request
        // Both size lists lead with 0 for the entry without a file, which pairs with the null item
        // in each reply. The sizes pair gives the client's two counts for this file.
        fun ask(undo: Boolean, sizes: Pair<Int, Int>) = runBlocking {
            request.startSuspending(RdUndoRedoRequest(undo, model.editors.single().fileEditorId, listOf(fileId), listOf(0, sizes.first), listOf(0, sizes.second))).items
        }
        type(host, editor, " world")
        // Undo after typing leaves the file's counts at 0 and 1 and restores hello. Redo below
        // flips them to 1 and 0.
        assertEquals(listOf(RdStackSizeItem(null, 0, 0), RdStackSizeItem(fileId, 0, 1)), ask(true, 0 to 1))
        assertEquals("hello", editor.document.text)
        assertEquals(listOf(RdStackSizeItem(null, 0, 0), RdStackSizeItem(fileId, 1, 0)), ask(false, 1 to 0))
        assertEquals("hello world", editor.document.text)
        // With the backend fallback on, sizes of 5 and 5 do not match the backend's, so the reply
        // marks the file with -1 and -1. The finally block turns the flag off again even if the
        // check fails.
        UndoRemoteBehaviorService.backendFallbackEnabled = true
        try {
            assertEquals(listOf(RdStackSizeItem(null, 0, 0), RdStackSizeItem(fileId, -1, -1)), ask(true, 5 to 5))
        } finally {
            UndoRemoteBehaviorService.backendFallbackEnabled = false
        }
        // with the backend fallback on, the corruption report cleared the stacks: nothing to redo
        assertEquals(emptyList<RdPatchItem>(), ask(false, 0 to 0))
        // The document reads hello again after the mismatched request.
        assertEquals("hello", editor.document.text)

        val undoManager = UndoManager.getInstance(host.project) as BackendUndoManager
        val ref = undoManager.getDocRefs(session.appSession, composite.allEditors.single()).single().docRef
        // Two edits in the "typing" group count as one undo entry after the client flushes, and
        // before the flush the stack reads 0.
        repeat(2) { type(host, editor, "!", "typing") }
        assertEquals(0, undoManager.getStackSize(ref, true))
        runBlocking { request.startSuspending(RdUndoFlushRequest()) }
        assertEquals(1, undoManager.getStackSize(ref, true))
    }

    @Test
    fun `a backend command is mirrored to each remote client as command items`() {
        // Any message dialog asked of the host user is answered with YES.
        Messages.hostUser = { _, _ -> Messages.YES }
        // The second client is created with false, yet both are expected to get a patch.
        val sessions = listOf(client("spy-a"), client("spy-b", false))
        // One future per session completes with the first patch that session receives.
        val patches = sessions.map { s -> CompletableFuture<RdPatch>().also { f -> s.appSession.protocol.patchEngineModel.patches.advise(host.lifetime) { f.complete(it) } } }
        val document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(textFile("spy.txt", "hello"))
        // The insert runs on the EDT as a command in the edit command group.
        edt { CommandProcessor.getInstance().executeCommand(host.project, { document.insertString(0, ">") }, "Typing", EditorActionUtil.EDIT_COMMAND_GROUP) }
        for (patch in patches) {
            val descriptors = patch.await().items.map { (it as RdCmdItem).descriptor }
            // Each patch holds start, undoable action update, descriptor update and finish, in
            // that order.
            assertEquals(listOf(RdPatchCmdDescriptorStart::class, RdPatchUndoableActionUpdate::class, RdPatchCmdDescriptorUpdate::class, RdPatchCmdDescriptorFinish::class),
                         descriptors.map { it::class })
            // The undoable action names file id 1, and the descriptor update carries an EDT group
            // id.
            assertEquals(RdFileId(1), (descriptors[1] as RdPatchUndoableActionUpdate).fileIds!!.single())
            assertEquals(RdEdtGroupId::class, (descriptors[2] as RdPatchCmdDescriptorUpdate).groupId!!::class)
        }
    }
}
