/*
 * Each add, remove or contents change of the Swing list model rebuilds the client's whole item
 * list through the converter's convertNonEditableItems, using the trackOptions and lifetime this
 * listener was built with, and then reads the selection afresh.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComboBox
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

/** Resyncs a non-editable combo box's model (its items and selection) on each change of the box's list model. */
internal class NonEditableDataListener<T>(
    private val beComboBox: BeComboBox,
    private val converter: JComboBoxConverter<T>,
    private val component: JComboBox<T>,
    private val trackOptions: TrackOptions,
    private val lifetime: Lifetime,
) : ListDataListener {
    private fun resync() {
        // Items are set before the selected index, so the index sent to the client points into the
        // rebuilt list; a selectedIndex of -1 is passed on as it is.
        beComboBox.items.set(with(converter) { component.convertNonEditableItems(trackOptions, lifetime) })
        beComboBox.selectedIndex.set(component.selectedIndex)
    }

    override fun intervalAdded(e: ListDataEvent) = resync()
    override fun intervalRemoved(e: ListDataEvent) = resync()
    override fun contentsChanged(e: ListDataEvent) = resync()
}
