/*
 * Loads quick documentation info for one target by handing the pointer straight to the host, with
 * no further processing.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.CoroutineScope

internal class QuickDocInfoLoader(
  private val host: BackendEditorMouseHoverPopupHost,
  private val targetPointer: Pointer<out DocumentationTarget>,
) {
  suspend fun load(scope: CoroutineScope): QuickDocElementInfo? {
    // The caller's scope is passed through unchanged, so computation runs within it.
    return host.computeQuickDocElementInfo(scope, targetPointer)
  }
}
