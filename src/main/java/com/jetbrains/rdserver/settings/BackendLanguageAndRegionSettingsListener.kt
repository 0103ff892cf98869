/*
 * Listens for the locale and region that the client publishes through the protocol's settings
 * model, and writes them into the host's LocalizationStateService. The constructor subscribes at
 * once. Each non-null value launches a coroutine on the session lifetime's scope, and a closure
 * object in that coroutine calls handleChange.
 */
package com.jetbrains.rdserver.settings

import com.intellij.l10n.LocalizationStateService
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.settingsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import kotlinx.coroutines.launch

private val logger = Logger.getInstance(BackendLanguageAndRegionSettingsListener::class.java)

/** Applies the language and region a client chooses to the host. */
class BackendLanguageAndRegionSettingsListener(private val session: ClientAppSession) {
  // Sessions that are not RemoteAppSessionImpl fall back to Lifetime.Eternal, so their
  // subscription and coroutines are never cancelled.
  private val lifetime: Lifetime = (session as? RemoteAppSessionImpl)?.lifetime ?: Lifetime.Eternal

  init {
    subscribeForFrontendChanges()
  }

  private fun subscribeForFrontendChanges() {
    session.getProtocol().settingsModel.localeAndRegion.advise(lifetime) { localeAndRegion ->
      if (localeAndRegion != null) {
        // A null model is ignored and leaves the host's current settings unchanged.
        lifetime.coroutineScope.launch { BackendLanguageAndRegionSettingsListenerSubscribeForFrontendChangesClosure1x1(this@BackendLanguageAndRegionSettingsListener, localeAndRegion).invoke(this) }
      }
    }
  }

  fun handleChange(locale: String, region: String) {
    logger.info("${session.clientId}: locale $locale, region $region")
    // The locale is written before the region, and each is a separate assignment.
    LocalizationStateService.getInstance().selectedLocale = locale
    LocalizationStateService.getInstance().region = region
  }

  companion object {
    fun getInstance(session: ClientAppSession): BackendLanguageAndRegionSettingsListener = session.service()
  }
}
