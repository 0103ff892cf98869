/*
 * Declares a plugin extension point through which providers supply text control extensions for a
 * given client session's editor; callers collect them via EP_NAME.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.TextControlExtension

interface BackendEditorExtensionsProvider {

  companion object {
    val EP_NAME = ExtensionPointName<BackendEditorExtensionsProvider>("")
  }

  fun getExtensions(session: ClientAppSession, editor: Editor): List<TextControlExtension>
}
