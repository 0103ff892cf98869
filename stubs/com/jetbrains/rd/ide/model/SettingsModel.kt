// Stand-in for the generated settings model: the client's projects ready for settings, its locale and region.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

data class LocaleAndRegionModel(val locale: String, val region: String)

class SettingsModel {
    val projectIsReady = ViewableMap<RdProjectId, Boolean>()
    val localeAndRegion = Property<LocaleAndRegionModel?>(null)
}

val IProtocol.settingsModel: SettingsModel get() = getOrCreateExtension(SettingsModel::class) { SettingsModel() }
