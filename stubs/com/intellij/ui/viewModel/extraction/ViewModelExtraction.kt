// Stand-in for the IDE platform's view-model extraction of tool windows: the modes a tool window is shown
// to a client in, the extension naming a tool window's mode, extractors and view-model tool window factories.
package com.intellij.ui.viewModel.extraction

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.wm.ToolWindowFactory

enum class ToolWindowExtractorMode {
    MIRROR, FALLBACK, DISABLE, PER_CLIENT, PROJECTOR_INSTANCING, PROJECTOR_STEALING, UNSUPPORTED;

    val isUnsupported: Boolean get() = this == UNSUPPORTED
}

/** Names the mode of the tool window [id]. */
class ToolWindowExtractorEP(val id: String, val mode: ToolWindowExtractorMode) {
    companion object {
        val EP_NAME = ExtensionPointName<ToolWindowExtractorEP>("")
    }
}

/** Extracts the view model of the tool windows it applies to, in its [mode]. */
interface ToolWindowViewModelExtractor {
    val mode: ToolWindowExtractorMode
    fun isApplicable(toolWindowId: String, session: ClientProjectSession): Boolean

    companion object {
        val EP_NAME = ExtensionPointName<ToolWindowViewModelExtractor>("")
    }
}

/** A factory whose tool window is built as a view model for each client. */
interface ViewModelToolWindowFactory : ToolWindowFactory
