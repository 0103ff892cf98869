package com.jetbrains.rdserver.ui.converters

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.terminal.JBTerminalWidget
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.custom.NewItemSimplePopupPanelConverter
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.withBorder
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.withSizeConstraints
import com.jetbrains.rdserver.ui.modalDialogs.DialogConverter
import java.awt.Component
import javax.swing.JComboBox
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.text.JTextComponent

/** Turns a Swing component into the UI model a client shows, keeping the two in step while [Lifetime] lives. */
interface RdConverter<T> {
    /**
     * The result follows the component only while lifetime lives.
     */
    fun convert(component: T, trackOptions: TrackOptions, lifetime: Lifetime): BeControl
}

/** Where a component is being converted: some conversions apply only in some places. */
enum class BeConversionContext { DEFAULT, SCROLL_PANE, TREE_GRID, POPUP }

/**
 * How a conversion follows changes: [componentChangeTrack] sends the component's later changes to the model,
 * [modelChangeTrack] applies the client's changes to the component between [beforeModelChange] and
 * [afterModelChange], on the component [modelChangeComponentProvider] gives if set.
 */
data class TrackOptions(
    val session: ClientAppSession,
    val componentChangeTrack: Boolean = true,
    val rdBeConversionContext: BeConversionContext = BeConversionContext.DEFAULT,
    val modelChangeTrack: Boolean = true,
    val beforeModelChange: (() -> Unit)? = null,
    val afterModelChange: (() -> Unit)? = null,
    val modelChangeComponentProvider: (() -> Component?)? = null,
)

/** The registered converters, the most specific component class first; the first that fits converts. */
internal object RdConverters {
    /**
     * Order matters: the first class the component is an instance of wins, so a subclass must
     * precede its superclass; Component, last, takes every component, so first() never throws.
     */
    private val converters: List<Pair<Class<*>, RdConverter<*>>> = listOf(
        JDialog::class.java to DialogConverter(),
        NewItemSimplePopupPanel::class.java to NewItemSimplePopupPanelConverter(),
        JBTerminalWidget::class.java to TerminalWidgetConverter(),
        EditorComponentImpl::class.java to BeEditorHandler(),
        JComboBox::class.java to JComboBoxConverter<Any?>(),
        JLabel::class.java to JLabelConverter(),
        JTextComponent::class.java to JTextComponentConverter(),
        JList::class.java to JListConverter(),
        JScrollPane::class.java to JScrollPaneConverter(),
        JSplitPane::class.java to JSplitPaneConverter(),
        Component::class.java to ContainerConverter(),
    )

    /**
     * The cast relies on the converter's class having matched the component by isInstance.
     */
    @Suppress("UNCHECKED_CAST")
    fun converterFor(component: Component): RdConverter<Component> =
        converters.first { (type, _) -> type.isInstance(component) }.second as RdConverter<Component>
}

/** The component converted by its registered converter, with its border and, where the context asks, its size constraints. */
fun Component.toBeModel(trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val control = RdConverters.converterFor(this).convert(this, trackOptions, lifetime)
    // Components other than JComponent get no border or size constraints.
    if (this !is JComponent) return control
    return control.withBorder(this, trackOptions.rdBeConversionContext).withSizeConstraints(this, trackOptions.rdBeConversionContext)
}

/**
 * The extension above compiles to the same JVM signature, so this one needs its own JVM name.
 */
@JvmName("toBeModelOf")
fun toBeModel(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl = component.toBeModel(trackOptions, lifetime)
