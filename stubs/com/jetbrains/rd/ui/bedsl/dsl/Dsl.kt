// Stand-in for the protocol library's UI model builders: each wraps or builds the plain models.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.BeBorder
import com.jetbrains.ide.model.uiautomation.BeBorderedControl
import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeSizeKind
import com.jetbrains.ide.model.uiautomation.BeSizedControl
import com.jetbrains.ide.model.uiautomation.BeSplitter
import com.jetbrains.rd.util.lifetime.Lifetime

/** A combo box of [items] shown by [toControl]; the client's selection calls [onSelected] with its item. */
fun <T> Lifetime.combobox(items: List<T>, selected: T, title: String, onSelected: (T) -> Unit, toControl: (T) -> BeControl): BeComboBox =
    BeComboBox(items.map(toControl), items.indexOf(selected)).also { box ->
        box.selectedIndex.change.advise(this) { index -> items.getOrNull(index)?.let(onSelected) }
    }

fun BeControl.withBorder(border: BeBorder): BeControl = BeBorderedControl(this, border)
fun BeControl.withMargin(margin: BeMargin): BeControl = BeBorderedControl(this, margin)
fun BeControl.withPreferredSize(width: Int, height: Int): BeControl = BeSizedControl(this, BeSizeKind.Preferred, width, height)
fun BeControl.withMaxSize(width: Int, height: Int): BeControl = BeSizedControl(this, BeSizeKind.Max, width, height)
fun BeControl.withMinSize(width: Int, height: Int): BeControl = BeSizedControl(this, BeSizeKind.Min, width, height)

fun splitter(first: BeControl, second: BeControl, isVertical: Boolean, proportion: Float): BeControl =
    BeSplitter(first, second, isVertical, proportion)

fun String.label(): BeLabel = BeLabel(false).also { it.text.set(this) }

class BeGridBuilder {
    internal val rows = mutableListOf<BeControl>()
    fun row(content: () -> BeControl) { rows.add(content()) }
}

fun verticalGrid(build: BeGridBuilder.() -> Unit): BeControl = BeGrid(BeGridBuilder().apply(build).rows, true)

@JvmName("labelOf")
fun label(text: String): BeLabel = text.label()
