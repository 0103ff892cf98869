package com.jetbrains.rdserver.ui.converters.utils

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.getControlVisibility
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.initDefaultProperties
import java.awt.Component
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Keeps a model's properties in step with its component while a lifetime lives. */
internal object ComponentPropertiesTrackerUtil {
    /** Sets the default properties (visible, enabled, focusable, tooltip) and, when tracking, follows their changes. */
    fun Component.trackComponentDefaultProperties(trackOptions: TrackOptions, control: BeControl, lifetime: Lifetime) {
        // Only a JComponent gets the defaults set. A plain AWT component keeps the model's own
        // values, yet its changes are still followed below.
        if (this is JComponent) control.initDefaultProperties(this)
        // Without change tracking, the model keeps the values read once above.
        if (!trackOptions.componentChangeTrack) return
        trackComponentNamedProperty("enabled", trackOptions, lifetime) { control.enabled.set(isEnabled) }
        trackComponentNamedProperty("focusable", trackOptions, lifetime) { control.focusable.set(isFocusable) }
        // The tooltip arrives as a client property; its value must be a String or null.
        trackComponentNamedProperty(JComponent.TOOL_TIP_TEXT_KEY, trackOptions, lifetime) { control.tooltip.set(it as String?) }
        // Visibility has no property event, so shown and hidden component events drive it.
        val shownOrHidden = object : ComponentAdapter() {
            override fun componentShown(e: ComponentEvent) = control.visible.set(getControlVisibility())
            override fun componentHidden(e: ComponentEvent) = control.visible.set(getControlVisibility())
        }
        // The listener is added only if the lifetime is still alive, and removed when it ends, so
        // the component stops updating the control after that.
        lifetime.bracketIfAlive({ addComponentListener(shownOrHidden) }) { removeComponentListener(shownOrHidden) }
    }

    /** Calls [onChange] with each new value of the component's property [name] (bean or client property), when tracking. */
    fun Component.trackComponentNamedProperty(name: String, trackOptions: TrackOptions, lifetime: Lifetime, onChange: (Any?) -> Unit) {
        if (!trackOptions.componentChangeTrack) return
        // Only the new value is passed on; the old one is dropped.
        val listener = PropertyChangeListener { onChange(it.newValue) }
        lifetime.bracketIfAlive({ addPropertyChangeListener(name, listener) }) { removePropertyChangeListener(name, listener) }
    }
}
