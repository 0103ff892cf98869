/*
 * Feeds the status-bar job a series of icon sizes for one widget and checks that the client
 * receives the widget's texts and only the icon changes.
 */
package com.jetbrains.rdserver.status

import example.runJob
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendStatusBarHostTest {
    @Test
    fun `status bar job - texts and each new icon of a widget reach the client, repeats dropped`() {
        // Sizes 16, 16, 24, 24, 16 give three pushes: a repeat of the previous size is dropped,
        // but returning to 16 after 24 is a change and is pushed.
        val out = runJob("status-bar", "16", "16", "24", "24", "16").toString()
        assertTrue("client's widget Git: shortcut Ctrl+Alt+G, tooltip Git branch, icons pushed: " +
                   "[IconModel(width=16, height=16), IconModel(width=24, height=24), IconModel(width=16, height=16)] (3 pushes)" in out, out)
    }
}
