// Stand-in for the IDE platform's settings editor parts: the card panel making a configurable's component,
// and the settings a page's UI reaches through its data context.
package com.intellij.openapi.options.ex

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import javax.swing.JComponent

object ConfigurableCardPanel {
    /** The configurable's component, filled from its stored values; null when it has none. */
    @JvmStatic
    fun createConfigurableComponent(configurable: Configurable): JComponent? =
        configurable.createComponent()?.also { configurable.reset() }
}

abstract class Settings(private val groups: List<ConfigurableGroup>) {
    /** The configurable of [type] among the groups (and their children), if any. */
    fun <T : Configurable> find(type: Class<T>): T? {
        fun walk(configurables: Array<Configurable>): Sequence<Configurable> = configurables.asSequence()
            .flatMap { sequenceOf(it) + walk((it as? Configurable.Composite)?.configurables ?: emptyArray()) }
        return groups.asSequence().flatMap { walk(it.configurables) }.filterIsInstance(type).firstOrNull()
    }

    /** Shows [configurable]'s page. */
    abstract fun select(configurable: Configurable)

    /** The configurable's UI component, created if [initializeUiComponentIfNotYet]; it is then applied with the others. */
    abstract fun getConfigurableWithInitializedUiComponent(configurable: Configurable, initializeUiComponentIfNotYet: Boolean): JComponent?

    companion object {
        @JvmField
        val KEY: DataKey<Settings> = DataKey.create("SettingsEditor")
    }
}
