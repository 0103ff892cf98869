// Stand-in for the IDE platform's documentation settings: read from the current client's settings service (the
// host registers an implementation per client kind); the host's own client reads the host user's settings.
package com.intellij.lang.documentation

import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.components.service
import com.intellij.util.getApplication

interface ClientDocumentationSettings {
    fun isHighlightingOfQuickDocSignaturesEnabled(): Boolean
    fun isHighlightingOfCodeBlocksEnabled(): Boolean
    fun isSemanticHighlightingOfLinksEnabled(): Boolean
    fun isCodeBackgroundEnabled(): Boolean
    fun getInlineCodeHighlightingMode(): DocumentationSettings.InlineCodeHighlightingMode
}

/** The host user's own settings: the defaults. */
class LocalDocumentationSettings : ClientDocumentationSettings {
    override fun isHighlightingOfQuickDocSignaturesEnabled() = true
    override fun isHighlightingOfCodeBlocksEnabled() = true
    override fun isSemanticHighlightingOfLinksEnabled() = true
    override fun isCodeBackgroundEnabled() = true
    override fun getInlineCodeHighlightingMode() = DocumentationSettings.InlineCodeHighlightingMode.SEMANTIC_HIGHLIGHTING
}

object DocumentationSettings {
    enum class InlineCodeHighlightingMode { NO_HIGHLIGHTING, AS_DEFAULT_CODE, SEMANTIC_HIGHLIGHTING }

    private val current: ClientDocumentationSettings get() = ClientSessionsUtil.getCurrentSession(getApplication()).service()

    @JvmStatic fun isHighlightingOfQuickDocSignaturesEnabled() = current.isHighlightingOfQuickDocSignaturesEnabled()
    @JvmStatic fun isHighlightingOfCodeBlocksEnabled() = current.isHighlightingOfCodeBlocksEnabled()
    @JvmStatic fun isSemanticHighlightingOfLinksEnabled() = current.isSemanticHighlightingOfLinksEnabled()
    @JvmStatic fun isCodeBackgroundEnabled() = current.isCodeBackgroundEnabled()
    @JvmStatic fun getInlineCodeHighlightingMode() = current.getInlineCodeHighlightingMode()
}
