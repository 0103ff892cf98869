package com.jetbrains.rdserver.options

import com.intellij.openapi.util.Key

// Temporary, until issue 14 brings BackendRemoteSettingsHost.kt into the build: only the settings window key
// that ui/converters/utils/ComponentConverterUtil.kt reads. Delete this file then. (The key's name is a hidden string.)
class BackendRemoteSettingsHost private constructor() {
    companion object {
        val SETTINGS_HOST_WINDOW_KEY: Key<Boolean> = Key.create("")
    }
}
