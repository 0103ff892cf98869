package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.codeWithMe.ClientId
import com.intellij.ui.dsl.listCellRenderer.LcrRow
import com.intellij.ui.dsl.listCellRenderer.impl.DefaultUiDslRendererProvider
import javax.swing.ListCellRenderer

/**
 * [DefaultUiDslRendererProvider] implementation with the following additional rules:
 *  - If the LCR is expected to be rendered in the backend, use [BeUIDslListRowRenderer] to render the list items.
 */
class BeUIDslRendererProvider : DefaultUiDslRendererProvider() {

  /**
   * Returns true if the backend UI should be rendered, otherwise, false
   */
  private val isApplicable: Boolean
    get() {
      return !ClientId.isCurrentlyUnderLocalId
    }

  override fun <T> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T?> {
    return if (!isApplicable) super.getLcrRenderer(renderContent)
    else BeUIDslListRowRenderer(renderContent)
  }
}
