/*
 * Tests how RemoteModCommandExecutor treats mod commands depending on which client runs them. One
 * test compares the lines printed by the "modcommand" job for a guest and for the controller. The
 * other calls executeInteractively and executeInBatch directly on a guest's editor.
 * ClientId.withClientId decides whose rules apply to the batch calls.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeWithMe.ClientId
import com.intellij.modcommand.*
import com.intellij.modcommand.ModCommandExecutor.Result
import com.intellij.psi.util.PsiUtilBase
import example.Host
import example.editorFor
import example.runJob
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class RemoteModCommandExecutorTest {
    private val host = Host {}

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `a guest's commands that it may not run become errors, the owner runs everything`() {
        val guest = runJob("modcommand", "someGuest")
        // The guest may update file text, and its conflicts come with a hint starting with "!".
        assertTrue("someGuest interactive ModUpdateFileText: file 'hello world', hints []" in guest, "$guest")
        assertTrue(guest.any { it.startsWith("someGuest interactive ModShowConflicts: file 'hello world', hints [!") }, "$guest")
        // The guest's batch options update ends in Error, and the option stays false.
        assertTrue(guest.last().startsWith("someGuest batch ModUpdateSystemOptions: Error(") && guest.last().endsWith("greeting.loud false -> false"), "$guest")
        val owner = runJob("modcommand", "controller")
        assertTrue("controller interactive ModShowConflicts: file 'hello there', hints []" in owner, "$owner")
        // The controller runs the same commands, gets SUCCESS and the option flips from false to
        // true.
        assertEquals("controller batch ModUpdateSystemOptions: SUCCESS, greeting.loud false -> true", owner.last())
    }

    @Test
    fun `a composite goes only whole, and in batch a guest's conflicts are reported but its options refused`() {
        val session = host.guest("modGuest")
        val editor = editorFor(host, session, "hello", 0)
        val file = PsiUtilBase.getPsiFileInEditor(editor, host.project)!!
        val context = ActionContext(host.project, file, 0)
        val executor = RemoteModCommandExecutor()
        // Hints are cleared first, so the count below sees only hints from this run.
        HintManager.getInstance().hideAllHints()
        // The composite pairs a text update with ModEditOptions and does not run in part: the text
        // stays hello and one hint is shown instead.
        executor.executeInteractively(context, ModCompositeCommand(listOf(ModUpdateFileText(file.virtualFile, "hello", "bye"), ModEditOptions())), editor)
        assertEquals("hello", editor.document.text)
        assertEquals(1, HintManager.getInstance().shownHints.size)
        ClientId.withClientId(session.clientId) {
            // Under the guest's id, batch conflicts return CONFLICTS, and a composite that
            // includes an options update is refused as an Error.
            assertEquals(Result.CONFLICTS, executor.executeInBatch(context, ModShowConflicts(listOf("c"), ModNothing)))
            assertTrue(executor.executeInBatch(context, ModCompositeCommand(listOf(ModNothing, ModUpdateSystemOptions(emptyList())))) is ModCommandExecutor.Error)
        }
        // Outside the guest's id, the same options update succeeds.
        assertEquals(Result.SUCCESS, executor.executeInBatch(context, ModUpdateSystemOptions(emptyList())))
    }
}
