/*
 * Builds the timestamp set for a port-forwarding suggestion from either side. From a data context
 * it finds the suggestion's id in the sessions map; from a client's set model it reads the
 * suggestion id. The set is empty when nothing matches.
 */
package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.codeWithMe.model.SuggestionTimestampModel
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rdserver.actions.ActionTimestampSet
import com.jetbrains.rdserver.actions.BackendActionTimestampProvider
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingSessionUtils

/** The port-forwarding suggestion an action asks for: by the id the backend handed the client with it. */
class SuggestionTimestampProvider : BackendActionTimestampProvider {
  /**
   * Matched by identity, not equality; the first entry holding this exact suggestion object gives
   * the id.
   */
  override fun createSet(dataContext: DataContext) = ActionTimestampSet(listOfNotNull(dataContext.getData(PortForwardingDataKeys.SUGGESTION)?.let { suggestion ->
    PortForwardingSessionUtils.sessionsMap.entries.firstOrNull { it.value === suggestion }?.let { SuggestionTimestamp(it.key) }
  }))

  override fun createSet(setModel: ActionTimestampSetModel) =
    ActionTimestampSet(listOfNotNull((setModel.timestamps[SuggestionTimestamp.NAME.name] as? SuggestionTimestampModel)?.let { SuggestionTimestamp(it.suggestionId) }))
}
