/*
 * Announces, on an application-level message bus topic, that a backend editor has been bound to a
 * text control model for a client session.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.util.messages.Topic
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.util.lifetime.Lifetime

interface BackendEditorHostListener {
  companion object {
    @Topic.AppLevel
    val TOPIC = Topic(BackendEditorHostListener::class.java,
                      Topic.BroadcastDirection.NONE,
                      true)
  }

  /**
   * The project session may be null, so subscribers must handle bindings that carry only the app
   * session.
   */
  fun editorBound(lifetime: Lifetime,
                  appSession: ClientAppSession,
                  projectSession: ClientProjectSession?,
                  textControlId: TextControlId,
                  editorModel: TextControlModel,
                  editor: Editor)
}
