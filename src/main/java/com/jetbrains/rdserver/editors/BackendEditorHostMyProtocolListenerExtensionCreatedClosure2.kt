/*
 * Wraps one client session as a suspending function value that turns a list of text control ids
 * into an RdPatch through getEditorStates, ignoring the supplied lifetime.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.Lifetime

internal class BackendEditorHostMyProtocolListenerExtensionCreatedClosure2(private val session: ClientAppSession)
  : suspend (Lifetime, List<TextControlId>) -> RdPatch {

  override suspend operator fun invoke(lifetime: Lifetime, textControlIds: List<TextControlId>): RdPatch {
    return getEditorStates(session, textControlIds)
  }
}
