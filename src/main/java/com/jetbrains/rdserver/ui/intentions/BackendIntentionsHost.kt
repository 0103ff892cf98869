package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdIntentionPreviewDiff
import com.jetbrains.ide.model.popups.RdIntentionPreviewHtml
import com.jetbrains.ide.model.popups.RdIntentionPreviewInfo
import com.jetbrains.ide.model.popups.RdIntentionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager

/**
 * Opens the Alt+Enter menu a client asks for: the intentions cached at the caret of its editor become the menu's model,
 * which lives until the client closes it or asks for another.
 */
class BackendIntentionsHost : PerClientProtocolExtListenerManager.Listener {
  override fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any) {
    if (extension !is RdIntentionsModel) return
    extension.showIntentions.advise(lifetime) { textControlId ->
      val editor = BackendEditorHost.getInstance(session.appSession).tryGetSynchronizer(textControlId)?.editor ?: return@advise
      val file = PsiUtilBase.getPsiFileInEditor(editor, session.project) ?: return@advise
      // The menu's lifetime is nested, so it also ends with the extension's lifetime.
      val menuLifetime = lifetime.createNested()
      extension.menu.set(AltEnterMenu(session, editor).createModel(menuLifetime, CachedIntentions.createAndUpdateActions(session.project, file, editor)))
      // change fires only on later sets, so the next menu or the client clearing it ends this one.
      extension.menu.change.advise(menuLifetime) { menuLifetime.terminate() }
    }
  }
}

/** The preview as the client shows it; null for a kind it has no model for. */
internal fun IntentionPreviewInfo.toRd(): RdIntentionPreviewInfo? = when (this) {
  is IntentionPreviewInfo.Html -> RdIntentionPreviewHtml(content)
  is IntentionPreviewInfo.CustomDiff -> RdIntentionPreviewDiff(fileName, originalText, modifiedText)
  else -> null
}
