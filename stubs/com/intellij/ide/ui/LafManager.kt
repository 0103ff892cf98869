// Stand-in for the IDE platform's look-and-feel manager and UI-settings listeners: switching the look and
// feel sets it on Swing's UIManager and tells the subscribers of the topic.
package com.intellij.ide.ui

import com.intellij.util.application
import com.intellij.util.messages.Topic
import javax.swing.UIManager

fun interface LafManagerListener {
    fun lookAndFeelChanged(source: LafManager)

    companion object {
        @JvmField
        val TOPIC = Topic(LafManagerListener::class.java, Topic.BroadcastDirection.NONE, true)
    }
}

fun interface UISettingsListener {
    fun uiSettingsChanged(uiSettings: UISettings)

    companion object {
        @JvmField
        val TOPIC = Topic(UISettingsListener::class.java, Topic.BroadcastDirection.NONE, true)
    }
}

class UISettings

object LafManager {
    fun setCurrentLookAndFeel(className: String) {
        UIManager.setLookAndFeel(className)
        application.messageBus.syncPublisher(LafManagerListener.TOPIC).lookAndFeelChanged(this)
    }
}
