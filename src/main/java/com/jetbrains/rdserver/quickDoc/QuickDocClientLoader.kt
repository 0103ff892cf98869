/*
 * Resolves a documentation link for the current client, delegating the actual link handling to
 * QuickDocLinkResolver.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import kotlinx.coroutines.withContext

internal class QuickDocClientLoader(
  private val targetPointer: Pointer<out DocumentationTarget>,
  private val url: String,
  private val host: BackendEditorMouseHoverPopupHost,
) {
  suspend fun load(): QuickDocElementInfo? {
    // The current ClientId is carried into the coroutine context so resolution runs for the same
    // client; the withContext scope is what resolve receives.
    return withContext(ClientId.current.asContextElement()) {
      QuickDocLinkResolver(targetPointer, url, host).resolve(this)
    }
  }
}
