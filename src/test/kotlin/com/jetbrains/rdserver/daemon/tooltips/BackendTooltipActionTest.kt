/*
 * Runs the "tooltip" job once with a file and once without one, and compares the printed document.
 * With a file, the intention adds the import line; without one, the text stays as it was.
 */
package com.jetbrains.rdserver.daemon.tooltips

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendTooltipActionTest {
    @Test
    fun `the tooltip's intention is invoked on the editor's file, and nothing happens without one`() {
        // The document line keeps its escaped newline, so each run prints a single line.
        assertEquals(listOf("document: import kotlin.collections.listOf\\nval x = listOf(1)"), runJob("tooltip", "file"))
        assertEquals(listOf("document: val x = listOf(1)"), runJob("tooltip", "nofile"))
    }
}
