// Stand-in for the IDE platform's dynamic plugin events: a plugin loaded or unloaded while the IDE runs.
package com.intellij.ide.plugins

import com.intellij.util.messages.Topic

interface DynamicPluginListener {
    fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) {}
    fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) {}

    companion object {
        @Topic.AppLevel
        @JvmField
        val TOPIC = Topic(DynamicPluginListener::class.java, Topic.BroadcastDirection.TO_CHILDREN)
    }
}
