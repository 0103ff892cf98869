package com.jetbrains.rdserver.pluginsSync

import com.intellij.ide.plugins.InstalledPluginsState
import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.extensions.PluginId
import com.jetbrains.rd.util.lifetime.Lifetime

internal class BackendLanguagePluginsSyncManagerRegisterIsPluginInstalledOnBackendHandlerClosure : suspend (Lifetime, String) -> Boolean {
  override suspend fun invoke(lifetime: Lifetime, pluginId: String): Boolean {
    val pluginIdHost = PluginId.getId(pluginId)
    // A plugin installed during this session counts; an already present one only if not yet checked
    return if (!InstalledPluginsState.getInstance().wasInstalled(pluginIdHost)) {
      PluginManagerCore.isPluginInstalled(pluginIdHost) && !BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.contains(pluginIdHost)
    }
    else {
      true
    }
  }
}
