/*
 * Tests the backend editor host on top of EditorsHostTest; open makes a client session and opens a
 * text file for it. The first test calls getEditorStates over the protocol, expects it to throw,
 * and then checks that the session's engine has no active patch. The second listens on the
 * BackendEditorHostListener topic and registers an extension provider before opening, so the bind
 * notification carries that extension. It then looks the editor up by editor and by id, and checks
 * that closing the file unbinds it.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.fileEditors.*
import com.jetbrains.rdserver.requests.getEngine
import example.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class BackendEditorHostTest : EditorsHostTest() {
    /**
     * Each call connects a client named id and opens "<id>.txt" containing hello for it, returning
     * the session and the composite.
     */
    private fun open(id: String) = client(id).let { it to openFor(it, textFile("$id.txt", "hello")) }

    @Test
    fun `the client's editor states stop at the hidden descriptor data and leave no patch session open`() {
        val (session, composite) = open("states")
        val states = session.appSession.protocol.editorHostModel.getEditorStates
        // Requests the states of exactly this one editor, by its text control id.
        val stop = assertThrows<StringIndexOutOfBoundsException> { runBlocking { states.startSuspending(listOf(composite.editor().getTextControlId()!!)) } }
        // it stops at the logger owner's reflective lookup inside the accumulating patch session, which is closed again
        assertTrue(stop.stackTrace.any { it.methodName == "resolveMethod" }, stop.stackTraceToString())
        // After the failed call, no patch may be left active on the session's engine.
        assertFalse(session.appSession.getEngine().hasActivePatch)
    }

    @Test
    fun `a bound editor is told with its extensions, found by its id and unbound with its file`() {
        val bound = ArrayList<Pair<TextControlId, List<TextControlExtension>>>()
        // Collects every bind as the id paired with the model's extensions; the subscription ends
        // with the host lifetime.
        application.messageBus.subscribe(host.lifetime, BackendEditorHostListener.TOPIC, object : BackendEditorHostListener {
            override fun editorBound(lifetime: Lifetime, appSession: ClientAppSession, projectSession: ClientProjectSession?,
                                     textControlId: TextControlId, editorModel: TextControlModel, editor: Editor) {
                bound += textControlId to editorModel.extensions
            }
        })
        val extension = object : TextControlExtension {}
        // Registered before opening, so the provider is asked when the editor is bound.
        BackendEditorExtensionsProvider.EP_NAME.registerExtension(object : BackendEditorExtensionsProvider {
            override fun getExtensions(session: ClientAppSession, editor: Editor) = listOf(extension)
        }, host.lifetime)
        val (session, composite) = open("bound")
        val editor = composite.editor()
        val id = editor.getTextControlId()!!
        // Exactly one bind happened, with the editor's id and the single extension.
        assertEquals(listOf(id to listOf(extension)), bound)
        // The synchronizer is found from the editor, and from the id through the session's editor
        // host.
        assertEquals(id, BackendEditorHost.getSynchronizer(editor)!!.textControlId)
        assertSame(editor, BackendEditorHost.getInstance(session.appSession).tryGetSynchronizer(id)!!.editor)
        // Closing the file removes the id from the editor and empties the protocol's text
        // controls.
        GuestFileEditorManager.getInstance(session).closeFile(composite.file, true)
        assertNull(BackendEditorHost.getTextControlId(editor))
        assertTrue(session.appSession.protocol.editorHostModel.textControls.isEmpty())
    }
}
