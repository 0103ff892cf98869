/*
 * Wires one client session's plugin-sync model to the backend. At construction it registers a
 * plugin-state listener bound to the session lifetime and installs the two request handlers on the
 * model. Host install and uninstall events become coroutines launched on that lifetime. The
 * install request waits until its download coroutine has joined before the handler returns.
 */
package com.jetbrains.rdserver.pluginsSync

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginInstaller
import com.intellij.ide.plugins.PluginStateListener
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.updateSettings.impl.PluginDownloader
import com.jetbrains.rd.ide.model.PluginSyncModel
import com.jetbrains.rd.ide.model.pluginSyncModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps a client's language plugins in step with the backend: a plugin installed or removed on the host is checked
 * against the client and the client told; the client asks whether a plugin is installed here, and asks to install one.
 */
class BackendLanguagePluginsSyncManager(session: ClientAppSession) {
  /**
   * A session that is not a RemoteAppSessionImpl falls back to the eternal lifetime, so its
   * listener and coroutines are never cancelled along with that session.
   */
  private val lifetime: Lifetime = (session as? RemoteAppSessionImpl)?.lifetime ?: Lifetime.Eternal
  val pluginSync: PluginSyncModel = session.getProtocol().pluginSyncModel

  private val listener = object : PluginStateListener {
    override fun install(descriptor: IdeaPluginDescriptor) {
      lifetime.coroutineScope.launch { BackendLanguagePluginsSyncManagerListenerInstallClosure1x1(this@BackendLanguagePluginsSyncManager, descriptor.pluginId).invoke(this) }
    }

    override fun uninstall(descriptor: IdeaPluginDescriptor) {
      lifetime.coroutineScope.launch { BackendLanguagePluginsSyncManagerListenerUninstallClosure1x1(this@BackendLanguagePluginsSyncManager, descriptor.pluginId).invoke(this) }
    }
  }

  init {
    PluginInstaller.addStateListener(listener, lifetime)
    registerIsPluginInstalledOnBackendHandler()
    registerInstallOnBackendHandler()
  }

  private fun registerIsPluginInstalledOnBackendHandler() {
    pluginSync.isPluginInstalledOnBackend.set(BackendLanguagePluginsSyncManagerRegisterIsPluginInstalledOnBackendHandlerClosure())
  }

  private fun registerInstallOnBackendHandler() {
    pluginSync.installOnBackend.set { _, pluginId ->
      val downloader = PluginDownloader.createDownloader(IdeaPluginDescriptor(PluginId.getId(pluginId)))
      // The downloader is built from a descriptor that holds only the requested id, and the
      // handler returns only after the launched install coroutine finishes.
      lifetime.coroutineScope.launch { BackendLanguagePluginsSyncManagerRegisterInstallOnBackendHandlerClosure1x1(downloader).invoke(this) }.join()
    }
  }

  /**
   * The checked set lives in the companion, so every session's manager shares it rather than
   * keeping one per client.
   */
  companion object {
    /** The plugins already checked against a client. */
    val alreadyCheckedPlugins: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()

    fun getInstance(session: ClientAppSession): BackendLanguagePluginsSyncManager = session.service()
  }
}
