// Stand-in for the IDE platform's plugins: the installed set, the plugins installed during this run, and the
// listeners told of each install and uninstall.
package com.intellij.ide.plugins

import com.intellij.openapi.extensions.PluginId
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class IdeaPluginDescriptor(val pluginId: PluginId) {
    override fun toString() = pluginId.idString
}

interface PluginStateListener {
    fun install(descriptor: IdeaPluginDescriptor)
    fun uninstall(descriptor: IdeaPluginDescriptor)
}

object PluginManagerCore {
    internal val installed: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()

    @JvmStatic
    fun isPluginInstalled(id: PluginId): Boolean = id in installed
}

class InstalledPluginsState {
    private val installedThisRun: MutableSet<PluginId> = ConcurrentHashMap.newKeySet()

    fun wasInstalled(id: PluginId): Boolean = id in installedThisRun

    internal fun onPluginInstall(id: PluginId) { installedThisRun.add(id) }

    companion object {
        private val instance = InstalledPluginsState()

        @JvmStatic
        fun getInstance(): InstalledPluginsState = instance
    }
}

object PluginInstaller {
    private val listeners = CopyOnWriteArrayList<PluginStateListener>()

    @JvmStatic
    fun addStateListener(listener: PluginStateListener, lifetime: Lifetime) {
        listeners.add(listener)
        lifetime.onTermination { listeners.remove(listener) }
    }

    /** A plugin present from the start, installed before this run. */
    @JvmStatic
    fun preinstall(id: PluginId) { PluginManagerCore.installed.add(id) }

    @JvmStatic
    fun install(descriptor: IdeaPluginDescriptor) {
        PluginManagerCore.installed.add(descriptor.pluginId)
        InstalledPluginsState.getInstance().onPluginInstall(descriptor.pluginId)
        listeners.forEach { it.install(descriptor) }
    }

    @JvmStatic
    fun uninstall(descriptor: IdeaPluginDescriptor) {
        PluginManagerCore.installed.remove(descriptor.pluginId)
        listeners.forEach { it.uninstall(descriptor) }
    }
}
