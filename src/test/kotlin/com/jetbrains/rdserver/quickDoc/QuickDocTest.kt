/*
 * Runs the quick-doc job with a caret offset and optionally a link to follow. It checks the
 * documentation answered for the hover and for the link, and what the client ends up showing. The
 * last "client shows" line is the current state, so a link that fails must leave the earlier
 * documentation there. A further job checks that a guest's documentation settings are its own.
 */
package com.jetbrains.rdserver.quickDoc

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class QuickDocTest {
    @Test
    fun `hover shows a target's documentation and a followed link shows the linked one`() {
        val lines = runJob("quickdoc", "5", "psi_element://hello")
        assertTrue(lines.contains("hover at 5: QuickDocElementInfo(html=<b>greet</b>(): greets, see <a href='psi_element://hello'>hello</a>)"))
        assertTrue(lines.contains("client follows psi_element://hello: QuickDocElementInfo(html=<b>hello</b>(): the greeting)"))
        // last picks the final shown text, which must be the linked element's documentation, not
        // the hovered one.
        assertEquals("client shows: <b>hello</b>(): the greeting", lines.last { it.startsWith("client shows") })
    }

    @Test
    fun `nothing is shown off a target, and a link that resolves nowhere answers nothing and leaves the shown one`() {
        // Offset 0 is off any target, so the hover answers null.
        assertTrue(runJob("quickdoc", "0").contains("hover at 0: null"))
        val lines = runJob("quickdoc", "5", "psi_element://nowhere")
        assertTrue(lines.contains("client follows psi_element://nowhere: null"))
        assertEquals("client shows: <b>greet</b>(): greets, see <a href='psi_element://hello'>hello</a>", lines.last { it.startsWith("client shows") })
    }

    @Test
    fun `a guest's documentation settings are the guest's`() {
        val lines = runJob("docsettings", "doc-guest")
        assertTrue(lines.contains("doc-guest: signature highlighting false, code blocks false, links false, code background true, inline code AS_DEFAULT_CODE"))
    }
}
