/*
 * Waits for the client's settings model to mark this project ready, then completes the service's
 * endpointConnected signal. The projectIsReady subscription ends when the handler returns true or
 * the service lifetime ends. Until then, events for other projects, or with values other than
 * true, keep it waiting.
 */
package com.jetbrains.rdserver.settings

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rd.platform.getRdProjectId
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.adviseUntil
import com.jetbrains.rdserver.core.getProtocol
import kotlinx.coroutines.CoroutineScope

/**
 * Completes the service's endpoint connection once the settings model reports this project as ready.
 */
internal class BackendPerClientSettingsStorageServiceClosure2(private val project: Project,
                                                             private val service: BackendPerClientSettingsStorageService) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // Read once before subscribing, so every event is compared against the same id.
    val currentProjectId = project.getRdProjectId()
    service.appSession.getProtocol().settingsModel.projectIsReady.adviseUntil(service.serviceLifetime) statuses@{ event: IViewableMap.Event<RdProjectId, Boolean> ->
      val newStatus = event.newValueOpt
      if (newStatus != true) return@statuses false
      if (currentProjectId != event.key) return@statuses false
      service.endpointConnected.complete(Unit)
      return@statuses true
    }
  }
}
