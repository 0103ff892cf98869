// Stand-in for the IDE platform's list cell renderer provider: renders each row as a panel with a label per text cell.
package com.intellij.ui.dsl.listCellRenderer.impl

import com.intellij.ui.dsl.listCellRenderer.LcrRow
import java.awt.FlowLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.ListCellRenderer

class LcrRowImpl<T>(override val value: T, override val index: Int, selected: Boolean) : LcrRow<T> {
    val texts = mutableListOf<String>()
    override fun text(text: String) { texts.add(text) }
}

open class DefaultUiDslRendererProvider {
    open fun <T> getLcrRenderer(renderContent: LcrRow<T>.() -> Unit): ListCellRenderer<T?> =
        ListCellRenderer { _, value, index, selected, _ ->
            @Suppress("UNCHECKED_CAST")
            val row = LcrRowImpl(value as T, index, selected).apply(renderContent)
            // Selected rows look unselected here, unlike the platform's renderer.
            JPanel(FlowLayout(FlowLayout.LEFT, 0, 0)).apply { row.texts.forEach { add(JLabel(it)) } }
        }
}
