package com.jetbrains.rdserver.options

import com.intellij.openapi.application.EDT
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.awt.Component
import java.awt.Container
import javax.swing.AbstractButton
import javax.swing.JComponent
import javax.swing.JLabel

/**
 * Spotlights the options of the opened pages that match the client's search text: the matching labels and buttons
 * are marked with [SPOTLIGHT_KEY] and repainted (the page is drawn on the client as the host paints it).
 * A page's options are its own texts: the [project], [groups] and [lifetime] of the session are not needed for them.
 */
internal class BackendSpotlightsManager(project: Project?,
                                        groups: List<ConfigurableGroup>,
                                        private val session: RemoteSettingsSession,
                                        lifetime: Lifetime,
                                        private val scope: CoroutineScope) {
    companion object {
        const val SPOTLIGHT_KEY = "settings.spotlight"
    }

    fun installSpotlightPainter(component: JComponent, configurable: Configurable, lifetime: Lifetime) {
        // Each filter change is applied on the event thread, where Swing components are touched.
        session.searchFilter.advise(lifetime) { filter -> scope.launch(Dispatchers.EDT) { spotlight(component, filter) } }
        // As the page's lifetime ends, an empty filter clears every mark on it.
        lifetime.onTermination { scope.launch(Dispatchers.EDT) { spotlight(component, "") } }
    }

    private fun spotlight(component: Component, filter: String) {
        val text = (component as? JLabel)?.text ?: (component as? AbstractButton)?.text
        if (text != null) {
            (component as JComponent).putClientProperty(SPOTLIGHT_KEY, if (filter.isNotBlank() && text.contains(filter, ignoreCase = true)) true else null)
            component.repaint()
        }
        (component as? Container)?.components?.forEach { spotlight(it, filter) }
    }
}
