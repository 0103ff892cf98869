/*
 * Gives a guest client fixed documentation rendering settings that ignore user preferences: the
 * three highlighting switches for signatures, code blocks and links are off, while code background
 * stays on.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.lang.documentation.ClientDocumentationSettings
import com.intellij.lang.documentation.DocumentationSettings

class GuestDocumentationSettings: ClientDocumentationSettings {
  override fun isHighlightingOfQuickDocSignaturesEnabled(): Boolean {
    return false
  }

  override fun isHighlightingOfCodeBlocksEnabled(): Boolean {
    return false
  }

  override fun isSemanticHighlightingOfLinksEnabled(): Boolean {
    return false
  }

  override fun isCodeBackgroundEnabled(): Boolean {
    return true
  }

  /**
   * Inline code is drawn in the default code style, without highlighting.
   */
  override fun getInlineCodeHighlightingMode(): DocumentationSettings.InlineCodeHighlightingMode {
    return DocumentationSettings.InlineCodeHighlightingMode.AS_DEFAULT_CODE;
  }

}
