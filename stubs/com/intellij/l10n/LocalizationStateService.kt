// Stand-in for the IDE platform's language and region state of the host.
package com.intellij.l10n

class LocalizationStateService {
    @Volatile
    var selectedLocale: String = "en"

    @Volatile
    var region: String = "NOT_SET"

    companion object {
        private val instance = LocalizationStateService()

        @JvmStatic
        fun getInstance(): LocalizationStateService = instance
    }
}
