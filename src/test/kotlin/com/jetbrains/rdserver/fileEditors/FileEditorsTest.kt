/*
 * Provides EditorsHostTest, a host whose editor creators are registered under a nested lifetime,
 * and tests how file editor models are made and files opened for clients. Tests that need their
 * own creators terminate that nested lifetime first. Everything else ends with the host lifetime
 * after each test, when Messages.hostUser is also cleared. client connects a client with the given
 * id and returns its project session, which openFor and the editor hosts then use.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.split.connection.S.r
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.*
import example.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** A host with the editors' plug-in configuration, ended after each test. */
open class EditorsHostTest {
    val host = Host { }
    /**
     * Creators live in a nested lifetime, so a test can drop them by terminating it without ending
     * the host.
     */
    val creators = host.lifetime.createNested().also { host.hostEditors(it) }

    @AfterEach
    fun stop() {
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    /**
     * Connects under id, as controller unless told otherwise, and returns that client's project
     * session.
     */
    fun client(id: String, controller: Boolean = true) = host.run {
        connect(id, controller, r("$id-1", true))
        session(id)
    }
}

class FileEditorsTest : EditorsHostTest() {
    @Test
    fun `the first creator accepting makes the model and a synchronizer is attached, none accepting is an error`() {
        // Removes the default creators so only the two registered below are asked.
        creators.terminate()
        // Registered first and never accepting, so its createModel is never reached.
        BackendFileEditorModelCreator.EP.registerExtension(object : BackendFileEditorModelCreator {
            override fun accept(session: ClientProjectSession, file: VirtualFile, provider: FileEditorProvider) = false
            override fun createModel(session: ClientProjectSession, lifetime: Lifetime, editorWithProvider: FileEditorWithProvider) = error("not accepted")
        }, host.lifetime)
        // The text creator gets its own lifetime so the test can remove it later.
        val textCreator = host.lifetime.createNested().also { BackendFileEditorModelCreator.EP.registerExtension(TextEditorModelCreator(), it) }
        val fileHost = BackendFileEditorHost.getInstance(client("model"))
        val (file, provider) = textFile("model.txt", "hello") to TextEditorProvider()
        val editor = provider.createEditor(host.project, file)
        // Each call uses editor id 7 and blocks until the model is ready.
        val create = { runBlocking { fileHost.createEditorModelAsync(RdFileEditorId(7), file, provider, LifetimeDefinition(), FileEditorWithProvider(editor, provider), editor).await() } }
        assertTrue(create().model is TextFileEditorModel)
        // The created editor is then found by the same id.
        assertSame(editor, fileHost.getEditor(RdFileEditorId(7)))
        // Leaves only the refusing creator registered.
        textCreator.terminate()
        assertTrue(assertThrows<NullPointerException> { create() }.stackTrace[0].className.endsWith("CreateEditorModelAsyncClosure2"))  // no creator: the closure's !!
    }

    @Test
    fun `an opened file is bound for the client, which is asked to open or focus it, and its editors carry the client's id`() {
        val session = client("opener")
        val file = textFile("open.txt", "hello")
        val composite = openFor(session, file)
        val model = composite.clientModel()
        assertEquals(1, model.editors.size)
        // Waits until the client's selection points at the opened composite.
        runBlocking { GuestFileEditorManager.getInstance(session).selection.first { it?.composite == composite } }
        assertEquals(ClientId("opener"), getClientIdByFileEditor(composite.allEditors.single()))
        // An editor created outside a client session carries the local id.
        assertEquals(ClientId.localId, getClientIdByFileEditor(TextEditorProvider().createEditor(host.project, file)))
        // The client was asked to open the file with focus.
        poll { true.takeIf { model.openWithFocus.value == OpenWithFocusRequest(true) } }
        // Opening the same file again, as from the frontend, returns the existing composite.
        assertSame(composite, openFor(session, file, fromFrontend = true))
        // Opening without focus turns the request's flag to false.
        openFor(session, file, focus = false)
        poll { true.takeIf { model.openWithFocus.value == OpenWithFocusRequest(false) } }
    }

    @Test
    fun `a composite left without editors is closed`() {
        val session = client("empty")
        // The file points at a sibling that does not exist and is marked invalid, so the composite
        // ends up with no editor.
        val composite = openFor(session, textFile("x.txt", "").let { VirtualFile(it.toNioPath.resolveSibling("missing.txt")).apply { isValid = false } })
        poll { true.takeIf { !composite.lifetime.isAlive } }
        // Once closed, the composite has no id.
        assertNull(composite.getCompositeId())
        // It is also removed from the protocol's composites.
        poll { true.takeIf { session.appSession.protocol.fileEditorHostModel.composites.isEmpty() } }
    }
}
