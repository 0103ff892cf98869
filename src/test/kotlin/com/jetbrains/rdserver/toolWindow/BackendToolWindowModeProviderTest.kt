/*
 * Checks how BackendToolWindowModeProvider picks a tool-window mode for a guest and for the
 * controller, across four ids with different sources and a null id. m-both has a MIRROR extension
 * and an applicable FALLBACK extractor, m-ep has only the extension, m-vm has a factory-backed
 * tool window extension, and m-other has nothing. All registrations are tied to the host's
 * lifetime, which stop() ends.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode.*
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor
import example.Host
import example.NotesToolWindowFactory
import example.guestAndController
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BackendToolWindowModeProviderTest {
    private val host = Host { }
    private val sessions = host.apply {
        ToolWindowExtractorEP.EP_NAME.registerExtension(ToolWindowExtractorEP("m-ep", MIRROR), lifetime)
        ToolWindowExtractorEP.EP_NAME.registerExtension(ToolWindowExtractorEP("m-both", MIRROR), lifetime)
        // The extractor applies only to m-both, so m-ep keeps the mode from its extension.
        ToolWindowViewModelExtractor.EP_NAME.registerExtension(object : ToolWindowViewModelExtractor {
            override val mode = FALLBACK
            override fun isApplicable(toolWindowId: String, session: ClientProjectSession) = toolWindowId == "m-both"
        }, lifetime)
        ToolWindowEP.EP_NAME.registerExtension(ToolWindowEP("m-vm", NotesToolWindowFactory()), lifetime)
    }.guestAndController("m-guest", "m-ctl")

    /**
     * Pairs the guest session's mode with the controller session's mode, in that order.
     */
    private fun modes(id: String?): Pair<ToolWindowExtractorMode, ToolWindowExtractorMode> =
        BackendToolWindowModeProvider.getBackendToolWindowMode(id, sessions.first) to BackendToolWindowModeProvider.getBackendToolWindowMode(id, sessions.second)

    @AfterEach
    fun stop() {
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    @Test
    fun `the mode comes from an extractor, then the extension, then a view-model factory, then the defaults`() {
        assertEquals(FALLBACK to FALLBACK, modes("m-both"))
        assertEquals(MIRROR to MIRROR, modes("m-ep"))
        assertEquals(PER_CLIENT to PER_CLIENT, modes("m-vm"))
        // With no source at all, the guest and the controller get different defaults.
        assertEquals(UNSUPPORTED to PROJECTOR_STEALING, modes("m-other"))
        // A null id gives DISABLE for both sessions.
        assertEquals(DISABLE to DISABLE, modes(null))
    }
}
