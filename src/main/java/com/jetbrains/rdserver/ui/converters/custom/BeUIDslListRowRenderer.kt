package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ui.dsl.listCellRenderer.LcrRow
import com.intellij.ui.dsl.listCellRenderer.impl.LcrRowImpl
import java.awt.Component
import javax.swing.JLabel
import javax.swing.JList
import javax.swing.ListCellRenderer

/** Renders a UI DSL row as one label, which the converters turn into one text model for the client. */
class BeUIDslListRowRenderer<T>(private val renderContent: LcrRow<T>.() -> Unit) : ListCellRenderer<T?> {
    /**
     * One label serves every cell, so a returned component holds only the latest cell's text.
     */
    private val label = JLabel()

    override fun getListCellRendererComponent(list: JList<out T?>?, value: T?, index: Int, isSelected: Boolean, cellHasFocus: Boolean): Component {
        // A null value is passed to the row as it is.
        @Suppress("UNCHECKED_CAST")
        val row = LcrRowImpl(value as T, index, isSelected).apply(renderContent)
        // Only the row's texts reach the label. For example, "a" and "b" become "a b", and a row
        // with no texts gives an empty label.
        label.text = row.texts.joinToString(" ")
        return label
    }
}
