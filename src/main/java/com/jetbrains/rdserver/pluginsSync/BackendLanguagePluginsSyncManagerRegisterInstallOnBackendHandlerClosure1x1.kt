/*
 * Wraps a plugin downloader as a suspending block that, when run, ignores its coroutine scope and
 * installs the downloaded plugin.
 */
package com.jetbrains.rdserver.pluginsSync

import com.intellij.openapi.updateSettings.impl.PluginDownloader
import kotlinx.coroutines.CoroutineScope

internal class BackendLanguagePluginsSyncManagerRegisterInstallOnBackendHandlerClosure1x1(private val downloader: PluginDownloader) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    downloader.install()
  }
}
