/*
 * Keeps a client's quick-doc popup in step with the backend. A hover resolves a documentation
 * target, loads its info and publishes it on the protocol's shownDoc. The pointer behind what is
 * shown is remembered, so a link clicked on the client, arriving through followLink, resolves
 * against that same target. Both paths end in show, which sets the shown info and the remembered
 * pointer together.
 */
package com.jetbrains.rdserver.quickDoc

import com.intellij.model.Pointer
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.intellij.openapi.editor.Editor
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.DocumentationTargetProvider
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.quickDocModel
import com.jetbrains.rdserver.core.getProtocol
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** Shows a client the quick documentation of what its mouse hovers over in an editor, and follows the links it clicks. */
class BackendEditorMouseHoverPopupHost(private val session: ClientProjectSession) {
  /**
   * A getter, so each use reads the protocol model of the app session anew instead of keeping one.
   */
  private val model get() = session.appSession.getProtocol().quickDocModel

  /**
   * Volatile so that a followLink call sees the pointer that the last show wrote.
   */
  @Volatile
  private var shownTarget: Pointer<out DocumentationTarget>? = null

  init {
    // The handler's result is the info now shown; it is null when nothing was shown before or the
    // link does not resolve.
    model.followLink.set { _, url -> followLink(url) }
  }

  /** The mouse hovers at [offset] of [editor]: the documentation of the first target there is shown on the client. */
  suspend fun showQuickDoc(editor: Editor, offset: Int): QuickDocElementInfo? {
    val file = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return null
    // Providers are asked in registration order; the first one that yields any target wins, and
    // only its first target is used.
    val target = DocumentationTargetProvider.EP_NAME.extensionList.firstNotNullOfOrNull { it.documentationTargets(file, offset).firstOrNull() }
    val pointer = target?.createPointer()
    val info = pointer?.let { coroutineScope { QuickDocInfoLoader(this@BackendEditorMouseHoverPopupHost, it).load(this) } }
    return show(pointer, info)
  }

  private suspend fun followLink(url: String): QuickDocElementInfo? {
    val pointer = shownTarget ?: return null
    val info = QuickDocClientLoader(pointer, url, this).load() ?: return null.also { logger.debug("link not resolved: $url") }
    return show(pointer, info)
  }

  private fun show(pointer: Pointer<out DocumentationTarget>?, info: QuickDocElementInfo?): QuickDocElementInfo? {
    // The pointer is kept only when there is info to show; a null info clears it, so later link
    // clicks return null until a hover shows something again.
    shownTarget = pointer.takeIf { info != null }
    model.shownDoc.set(info)
    return info
  }

  suspend fun computeQuickDocElementInfo(scope: CoroutineScope, targetPointer: Pointer<out DocumentationTarget>): QuickDocElementInfo? {
    // Null when the pointer no longer dereferences or the target computes no documentation.
    val documentation = targetPointer.dereference()?.computeDocumentation() ?: return null
    return QuickDocElementInfo(documentation.html)
  }

  companion object {
    fun getInstance(session: ClientProjectSession): BackendEditorMouseHoverPopupHost = session.service()
  }
}
