// Stand-in for the IDE platform's list cell renderer DSL: a row of text cells built for one list item.
package com.intellij.ui.dsl.listCellRenderer

interface LcrRow<T> {
    val value: T
    val index: Int
    fun text(text: String)
}
