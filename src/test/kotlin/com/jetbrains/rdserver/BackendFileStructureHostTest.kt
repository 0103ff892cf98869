/*
 * Tests the backend's file-structure host. A job script checks the structure sent with no editor,
 * with the selected editor, and after an edit. A counting structure builder then checks that a
 * newer refresh drops a rebuild still running. Each test terminates the host lifetime afterwards.
 */
package com.jetbrains.rdserver

import com.intellij.ide.structureView.*
import com.intellij.openapi.fileEditor.FileEditor
import com.jetbrains.rd.ide.model.fileStructureModel
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import example.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class BackendFileStructureHostTest {
    private val host = Host { }

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `file structure job - empty with no editor, the selected editor's structure, rebuilt on refresh`() {
        // Of the job's printed lines, the last three are the structure with no editor, the
        // selected file's structure, and the structure after the edit that adds the script
        // argument.
        val (none, selected, edited) = runJob("file-structure", "\nval d").takeLast(3)
        assertEquals("no editor selected: StructureNodeModel(text=, children=[])", none)
        assertTrue(selected.endsWith("text=fun c, children=[])])"), selected)
        assertTrue(edited.startsWith("after an edit") && "text=val d" in edited, edited)
    }

    @Test
    fun `a newer refresh cancels the running rebuild`() {
        val builds = AtomicInteger()
        StructureViewBuilder.EP.registerExtension(object : StructureViewBuilder.Provider {
            override fun getStructureViewBuilder(fileEditor: FileEditor) = object : StructureViewBuilder {
                override fun createStructureViewModel() = object : StructureViewModel {
                    // Every build reads root, so the counter numbers the builds: 1 on opening the
                    // file, 2 after the first refresh, 3 after the second.
                    override val root: StructureViewTreeElement get() = builds.incrementAndGet().let { n ->
                        // the second build is slow: 300 children of 10 ms each, a yield before each
                        val slow = if (n == 2) List(300) { node("c") { Thread.sleep(10) } } else emptyList()
                        // Only build 2 has children, and reading them takes about 300 × 10 ms = 3
                        // s, long enough for the second refresh to arrive mid-build.
                        node("build $n", slow)
                    }
                }
            }
        }, host.lifetime)
        host.hostEditors()
        RemoteProjectSessionImpl.PRELOADED_SERVICES.registerExtension(BackendFileStructureHost::class.java, host.lifetime)
        val session = host.connectController()
        val model = session.appSession.protocol.fileStructureModel
        val sent = CopyOnWriteArrayList<String>()
        model.structure.advise(host.lifetime) { it?.let { s -> sent.add(s.text) } }
        openFor(session, textFile("cancel.txt", ""))
        // The first refresh is fired only once build 1 has reached the client.
        poll { sent.takeIf { "build 1" in it } }
        model.refresh.fire(Unit)
        // A count of 2 means build 2 has started, so the next refresh lands while it is running.
        poll { builds.get().takeIf { it == 2 } }
        model.refresh.fire(Unit)
        poll { sent.takeIf { "build 3" in it } }
        // Build 3 arrived but build 2 never did, so the newer refresh cancelled it before it was
        // sent.
        assertFalse("build 2" in sent, "$sent")
    }

    private fun node(text: String, children: List<StructureViewTreeElement> = emptyList(), onRead: () -> Unit = {}) = object : StructureViewTreeElement {
        // onRead runs on every read of the text, which is where the slow children spend their
        // time.
        override val presentableText get() = text.also { onRead() }
        override val children = children
    }
}
