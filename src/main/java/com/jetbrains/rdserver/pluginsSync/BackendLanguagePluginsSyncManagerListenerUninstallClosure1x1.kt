package com.jetbrains.rdserver.pluginsSync

import com.intellij.openapi.extensions.PluginId
import kotlinx.coroutines.CoroutineScope

internal class BackendLanguagePluginsSyncManagerListenerUninstallClosure1x1(private val manager: BackendLanguagePluginsSyncManager, private val pluginId: PluginId) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val isPluginInstalledOnClient = manager.pluginSync.isPluginInstalledOnClient.startSuspending(pluginId.idString)
    // Only a plugin the client still has is remembered and reported as uninstalled on the backend
    if (isPluginInstalledOnClient) {
      BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.add(pluginId)
      manager.pluginSync.uninstallOnBackendFinished.fire(
        pluginId.idString
      )
    }
  }
}
