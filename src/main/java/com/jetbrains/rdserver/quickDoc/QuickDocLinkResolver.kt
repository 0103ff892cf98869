/*
 * Follows a documentation link from a target and computes quick documentation info for the element
 * that the link leads to.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.impl.InternalLinkResult
import com.intellij.platform.backend.documentation.impl.handleLink
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.CoroutineScope

internal class QuickDocLinkResolver(
  private val targetPointer: Pointer<out DocumentationTarget>,
  private val url: String,
  private val host: BackendEditorMouseHoverPopupHost,
) {
  suspend fun resolve(scope: CoroutineScope): QuickDocElementInfo? {
    // The url is interpreted against the target that targetPointer points to.
    val linkResult = handleLink(targetPointer, url)
    // Only a Request result yields info, computed for the request's own target pointer rather than
    // the original; every other result returns null.
    return when (linkResult) {
      is InternalLinkResult.Request -> host.computeQuickDocElementInfo(scope, linkResult.request.targetPointer)
      else -> null
    }
  }
}
