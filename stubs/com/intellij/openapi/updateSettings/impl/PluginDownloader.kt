// Stand-in for the IDE platform's plugin downloader: installs the plugin it was made for.
package com.intellij.openapi.updateSettings.impl

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginInstaller

class PluginDownloader private constructor(val descriptor: IdeaPluginDescriptor) {
    fun install() = PluginInstaller.install(descriptor)

    companion object {
        @JvmStatic
        fun createDownloader(descriptor: IdeaPluginDescriptor): PluginDownloader = PluginDownloader(descriptor)
    }
}
