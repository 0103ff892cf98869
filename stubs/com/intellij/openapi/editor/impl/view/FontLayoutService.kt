// Stand-in for the IDE platform's font layout service: the instance the editors measure text with,
// replaceable by the host.
package com.intellij.openapi.editor.impl.view

/**
 * Declares no measuring methods, unlike the platform's service.
 */
abstract class FontLayoutService {
    companion object {
        @Volatile
        private var instance: FontLayoutService = object : FontLayoutService() {}

        @JvmStatic
        fun getInstance(): FontLayoutService = instance

        @JvmStatic
        fun setInstanceInternal(service: FontLayoutService) { instance = service }
    }
}
