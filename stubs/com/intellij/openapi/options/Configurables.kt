// Stand-in for the IDE platform's configurables: settings pages with a Swing UI that is applied, reset and
// checked for changes, the extension points the host registers them on, and groups of them.
package com.intellij.openapi.options

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.util.text.HtmlChunk
import javax.swing.JComponent

interface UnnamedConfigurable {
    fun createComponent(): JComponent?
    val isModified: Boolean

    @Throws(ConfigurationException::class)
    fun apply()
    fun reset() {}
    fun disposeUIResources() {}
}

interface Configurable : UnnamedConfigurable {
    val displayName: String

    /** A configurable with a component above its page, given a controller to put a left component and progress in. */
    interface TopComponentProvider {
        fun getCenterComponent(controller: TopComponentController): JComponent
    }

    interface TopComponentController {
        fun setLeftComponent(component: JComponent?)
        fun showProgress(start: Boolean)
    }

    /** A configurable holding child configurables: a group in the settings tree. */
    interface Composite {
        val configurables: Array<Configurable>
    }

    companion object {
        @JvmField
        val APPLICATION_CONFIGURABLE = ExtensionPointName<Configurable>("com.intellij.applicationConfigurable")

        @JvmField
        val PROJECT_CONFIGURABLE = ExtensionPointName<Configurable>("com.intellij.projectConfigurable")
    }
}

interface SearchableConfigurable : Configurable {
    val id: String
}

interface ConfigurableGroup {
    val configurables: Array<Configurable>
}

class ConfigurationException(message: String, val title: String) : Exception(message) {
    val messageHtml: HtmlChunk get() = HtmlChunk.raw(message.orEmpty())
}
