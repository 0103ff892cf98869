package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCaretState
import com.jetbrains.rd.ide.model.RdPatchItem

private val logger: Logger = Logger.getInstance(BackendEditorPatchItemHandler::class.java)

/** Applies the editor items of a patch the client sent: a caret state moves the caret of the bound editor. */
class BackendEditorPatchItemHandler {
  fun handle(session: ClientAppSession, item: RdPatchItem): Boolean {
    if (item !is RdCaretState) return false
    val synchronizer = BackendEditorHost.getInstance(session).tryGetSynchronizer(item.textControlId)
    if (synchronizer == null) {
      logger.warn("${session.clientId}: no editor ${item.textControlId} for $item")
    } else {
      synchronizer.editor.caretModel.offset = item.offset
    }
    return true
  }
}
