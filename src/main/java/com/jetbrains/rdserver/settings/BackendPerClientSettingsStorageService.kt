/*
 * Sets up one client's settings storage for a project. The constructor launches the connecting
 * work in the scope of the client's app-session lifetime, handing it the project and this service.
 * endpointConnected is the deferred that callers can await for that connection.
 */
package com.jetbrains.rdserver.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/** The settings storage of a client in a project: its endpoint is connected once the client reports the project ready. */
class BackendPerClientSettingsStorageService(session: ClientProjectSession) {
  val appSession: ClientAppSession = session.appSession
  /**
   * A session that is not a RemoteAppSessionImpl gets the eternal lifetime, so the launched work
   * is then never cancelled along with a session.
   */
  val serviceLifetime: Lifetime = (appSession as? RemoteAppSessionImpl)?.lifetime ?: Lifetime.Eternal
  val endpointConnected = CompletableDeferred<Unit>()

  init {
    serviceLifetime.coroutineScope.launch { BackendPerClientSettingsStorageServiceClosure2(session.project, this@BackendPerClientSettingsStorageService).invoke(this) }
  }

  companion object {
    fun getInstance(session: ClientProjectSession): BackendPerClientSettingsStorageService = session.service()
  }
}
