/*
 * Tests that host files queued through reopenFutureHostFileEditorsOnControllerFileOpened stay
 * closed until the controller opens its first file from the frontend. After that, all four open on
 * the host, selected ones first and none in the preview tab.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.jetbrains.rdserver.fileEditors.*
import example.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class FilesReopeningServiceTest : EditorsHostTest() {
    @Test
    fun `the host's files reopen on the controller's first file, selected first, none in the preview tab`() {
        val session = client("reopener")
        val files = listOf("a" to false, "b" to true, "c" to false, "d" to true).map { (name, selected) ->
            FilesReopeningService.OpenedFileInfo(textFile("$name.txt", name), selected)
        }
        FilesReopeningService.getInstance(host.project).reopenFutureHostFileEditorsOnControllerFileOpened(host.lifetime, files)
        val hostTabs = FileEditorManagerEx.getInstanceEx(host.project).openedFiles
        // Scheduling alone opens nothing on the host.
        assertEquals(0, hostTabs.size)
        openFor(session, textFile("first.txt", ""), fromFrontend = true)
        // Reopening happens asynchronously, so the test polls until four tabs exist; the
        // controller's own first file is not among them.
        poll { true.takeIf { hostTabs.size == 4 } }
        // The selected files b and d come before a and c, and each group keeps its given order.
        assertEquals(listOf("b.txt", "d.txt", "a.txt", "c.txt"), hostTabs.map { it.first.name })
        assertEquals(setOf(false), hostTabs.map { it.second.usePreviewTab }.toSet())
    }
}
