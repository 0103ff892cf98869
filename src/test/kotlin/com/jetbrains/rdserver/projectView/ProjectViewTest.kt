/*
 * Runs the project-view job with a path to select, a node to drag and a drop target. Its printed
 * lines are checked for the client pane setup, the selection and the drop outcome. A valid move
 * changes the printed tree, while a drop on a file or of an unknown node prints null.
 */
package com.jetbrains.rdserver.projectView

import example.runJob
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ProjectViewTest {
    @Test
    fun `the pane reaches its customizer, drop support and binding listeners`() {
        val lines = runJob("projectview", "example/docs", "example/docs/README.md", "example/src")
        assertTrue(lines.contains("client pane: popup group ProjectViewPopupMenu, drops true"))
        assertTrue(lines.contains("controller selected docs in ProjectPane"))
        assertTrue(lines.contains("client drops [[example, docs, README.md]] on [example, src]: move README.md into src (Directory)"))
        // After the move, README.md appears under example/src and no longer under example/docs.
        assertTrue(lines.contains("tree: example, example/src, example/src/Main.kt, example/src/README.md, example/docs"))
    }

    @Test
    fun `a drop on a file or of an unknown node does nothing`() {
        val onFile = runJob("projectview", "example/nowhere", "example/docs/README.md", "example/src/Main.kt")
        // A selection path that does not exist prints no selection line.
        assertTrue(onFile.none { "selected" in it })
        assertTrue(onFile.contains("client drops [[example, docs, README.md]] on [example, src, Main.kt]: null"))
        assertTrue(runJob("projectview", "example", "example/none", "example/src").contains("client drops [[example, none]] on [example, src]: null"))
    }
}
