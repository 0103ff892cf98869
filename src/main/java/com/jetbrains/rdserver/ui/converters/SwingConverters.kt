/*
 * Builds client models for the basic Swing components: labels, text components, lists, scroll
 * panes, split panes and any other container. Each converter fills its model from the component's
 * current state and registers Swing listeners through lifetime.bracketIfAlive, so they are removed
 * when the lifetime ends. TrackOptions decides whether component changes go to the model and
 * client changes come back. Children are converted through toBeModel or toBeModelIfVisible, so
 * RdConverters picks the converter for each of them.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.rd.ui.bedsl.extensions.ReentrancyPreventer
import com.jetbrains.rd.ui.bedsl.extensions.ignoreOnReentrancy
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.setTextFrom
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentDefaultProperties
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentNamedProperty
import java.awt.Component
import java.awt.Container
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.JScrollPane
import javax.swing.JSplitPane
import javax.swing.event.DocumentEvent
import javax.swing.event.DocumentListener
import javax.swing.event.ListSelectionListener
import javax.swing.text.JTextComponent

/** A label: its text with its mnemonic, kept up to date. */
internal class JLabelConverter : RdConverter<JLabel> {
    /**
     * Foreground and mnemonic index are read again each time the text changes, together with the
     * new text.
     */
    override fun convert(component: JLabel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl = BeLabel(false).apply {
        setTextFrom(component.text, component.foreground, component.displayedMnemonicIndex)
        component.trackComponentDefaultProperties(trackOptions, this, lifetime)
        component.trackComponentNamedProperty("text", trackOptions, lifetime) {
            setTextFrom(it as String?, component.foreground, component.displayedMnemonicIndex)
        }
    }
}

/** A text field: its text goes to the model, and the client's typing back to the field. */
internal class JTextComponentConverter : RdConverter<JTextComponent> {
    override fun convert(component: JTextComponent, trackOptions: TrackOptions, lifetime: Lifetime): BeControl = BeTextBox().apply {
        text.set(component.text)
        component.trackComponentDefaultProperties(trackOptions, this, lifetime)
        // One guard serves both directions, so the document events caused by writing the client's
        // text into the field are ignored rather than sent back to the model, and the reverse.
        val guard = ReentrancyPreventer()
        if (trackOptions.componentChangeTrack) {
            val listener = object : DocumentListener {
                override fun insertUpdate(e: DocumentEvent) = guard.ignoreOnReentrancy { text.set(component.text) }
                override fun removeUpdate(e: DocumentEvent) = guard.ignoreOnReentrancy { text.set(component.text) }
                // Attribute-only changes leave the text as it is, so nothing is sent for them.
                override fun changedUpdate(e: DocumentEvent) {}
            }
            lifetime.bracketIfAlive({ component.document.addDocumentListener(listener) }) { component.document.removeDocumentListener(listener) }
        }
        // Setting text replaces the whole document, which fires a remove and an insert event; the
        // equality check skips that when the field already holds the client's text.
        if (trackOptions.modelChangeTrack) text.change.advise(lifetime) { typed ->
            guard.ignoreOnReentrancy { if (component.text != typed) component.text = typed }
        }
    }
}

/** A list: a grid with a line per item, as its renderer shows it; the selection is kept in step both ways. */
internal class JListConverter : RdConverter<JList<Any?>> {
    /**
     * Items are rendered once, at conversion: lines are never added or removed later, and only
     * their selection is updated.
     */
    override fun convert(component: JList<Any?>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl = BeTreeGrid().apply {
        // Item renderers are converted with component change tracking off, in the TREE_GRID
        // context; modelChangeTrack keeps its default of true.
        val itemOptions = TrackOptions(trackOptions.session, false, BeConversionContext.TREE_GRID)
        for (index in 0 until component.model.size) {
            // Each item is rendered as neither selected nor focused, so the line gets the plain
            // look; selection is carried by isSelected instead.
            val rendered = component.cellRenderer.getListCellRendererComponent(component, component.model.getElementAt(index), index, false, false)
            val line = BeTreeGridLine(rendered.toBeModel(itemOptions, lifetime))
            line.isSelected.set(component.isSelectedIndex(index))
            // Only a line that turns selected acts, making its index the list's single selection;
            // a line that turns unselected leaves the list unchanged.
            if (trackOptions.modelChangeTrack) line.isSelected.change.advise(lifetime) { if (it) component.selectedIndex = index }
            fakeRoot.lineChildren.add(line)
        }
        component.trackComponentDefaultProperties(trackOptions, this, lifetime)
        if (trackOptions.componentChangeTrack) {
            // Any selection event re-reads every line's state from the list by index, so line i
            // always mirrors item i.
            val listener = ListSelectionListener { fakeRoot.lineChildren.forEachIndexed { i, line -> line.isSelected.set(component.isSelectedIndex(i)) } }
            lifetime.bracketIfAlive({ component.addListSelectionListener(listener) }) { component.removeListSelectionListener(listener) }
        }
    }
}

/** A scroll pane: only the component it shows. */
internal class JScrollPaneConverter : RdConverter<JScrollPane> {
    /**
     * Only the viewport's view is converted, in the SCROLL_PANE context; with no view the result
     * is an empty BeControl.
     */
    override fun convert(component: JScrollPane, trackOptions: TrackOptions, lifetime: Lifetime): BeControl =
        component.viewport.view?.toBeModel(trackOptions.copy(rdBeConversionContext = BeConversionContext.SCROLL_PANE), lifetime) ?: BeControl()
}

/** A split pane: a splitter of its visible sides. */
internal class JSplitPaneConverter : RdConverter<JSplitPane> {
    /**
     * Sides that are not JComponents, or that toBeModelIfVisible drops, come as null; if
     * createSplitter returns null, the result is an empty BeControl.
     */
    override fun convert(component: JSplitPane, trackOptions: TrackOptions, lifetime: Lifetime): BeControl = createSplitter(
        (component.leftComponent as? JComponent)?.toBeModelIfVisible(trackOptions, lifetime),
        (component.rightComponent as? JComponent)?.toBeModelIfVisible(trackOptions, lifetime),
        component.orientation == JSplitPane.VERTICAL_SPLIT,
        component.resizeWeight.toFloat(),
    ) ?: BeControl()
}

/** Any other component: a vertical grid of its visible children. */
internal class ContainerConverter : RdConverter<Component> {
    override fun convert(component: Component, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        // Children that are not JComponents are skipped, and a component that is not a Container
        // yields an empty grid; children added or removed later are not reflected.
        val children = (component as? Container)?.components.orEmpty().mapNotNull { (it as? JComponent)?.toBeModelIfVisible(trackOptions, lifetime) }
        return BeGrid(children, true).also { component.trackComponentDefaultProperties(trackOptions, it, lifetime) }
    }
}
