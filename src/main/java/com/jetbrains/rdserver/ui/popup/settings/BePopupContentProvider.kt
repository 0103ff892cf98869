package com.jetbrains.rdserver.ui.popup.settings

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.ui.popup.JBPopup
import com.intellij.util.Consumer
import com.intellij.util.Function
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Font
import javax.swing.JComponent
import javax.swing.JList
import javax.swing.JTable
import javax.swing.JTree
import javax.swing.event.ListSelectionListener

/** What a popup shown to a client shows: its host component, and the control the client gets for it. */
abstract class BePopupContentProvider {
  var finalRunnable: Runnable? = null
  abstract val initialContent: JComponent

  /**
   * The settings here are modified in place; the default changes nothing.
   */
  open fun modifySettings(settings: BePopupSettings) {}

  /** The content converted for the client while [lifetime] lives. */
  open fun createContent(lifetime: Lifetime, session: ClientAppSession): BeControl =
    initialContent.toBeModel(TrackOptions(session, rdBeConversionContext = BeConversionContext.POPUP), lifetime)

  /** The client closed [popup] with OK. */
  open fun chosen(popup: JBPopup) {}
}

/** A component shown as it is (its window streamed to the client); its size follows the popup's. */
class BeLuxPopupContentProvider(override val initialContent: JComponent) : BePopupContentProvider()

/** The chooser of a list, table or tree: the client's selection is the chooser's, its OK chooses the selected items. */
class BeListPopupContentProvider<T> private constructor(private val chooser: JComponent) : BePopupContentProvider() {
  /**
   * Only a list, table or tree can become the chooser, the three kinds selectedItems reads.
   */
  constructor(list: JList<T>) : this(list as JComponent)
  constructor(table: JTable) : this(table as JComponent)
  constructor(tree: JTree) : this(tree as JComponent)

  /**
   * These three callbacks run in declaration order on the client's OK.
   */
  var itemChosenCallBack: Consumer<in T>? = null
  var itemsChosenCallBack: Consumer<in Set<T>>? = null
  var itemChosenRunnable: Runnable? = null
  private var itemSelectedCallback: Consumer<in T>? = null

  override val initialContent: JComponent get() = chooser

  // Options of the platform's chooser that the client's chooser has no use for: taken and left.
  var namerForFiltering: Function<in T, String>? get() = null; set(_) {}
  /**
   * The setter ignores its value, so this always reads true.
   */
  var isCloseOnEnter: Boolean get() = true; set(_) {}
  fun setFilterAlwaysVisible(state: Boolean) {}
  fun setAutoSelectIfEmpty(autoSelect: Boolean) {}
  fun setShouldScrollToPreselectedValue(shouldScroll: Boolean) {}
  fun setAutoselectOnMove(doAutoSelect: Boolean) {}

  fun setItemSelectedCallback(callback: Consumer<in T>?) { itemSelectedCallback = callback }
  /**
   * The font is set on the host's chooser, the component that gets converted.
   */
  fun setFont(font: Font?) { chooser.font = font }

  /** The chooser for the client; while it lives, each item the client selects goes to the item-selected callback. */
  override fun createContent(lifetime: Lifetime, session: ClientAppSession): BeControl {
    val list = chooser as? JList<*>
    // Adjusting events are skipped, so a drag reports once when it settles, and only with the
    // first selected item.
    val listener = ListSelectionListener { if (!it.valueIsAdjusting) selectedItems().firstOrNull()?.let { item -> itemSelectedCallback?.consume(item) } }
    // Only a list reports selections to the callback; a table or tree never does.
    if (list != null) lifetime.bracketIfAlive({ list.addListSelectionListener(listener) }) { list.removeListSelectionListener(listener) }
    // The listener is in place before the content is converted.
    return super.createContent(lifetime, session)
  }

  /**
   * The cast is unchecked, so an item of the wrong type fails only when a callback uses it.
   */
  @Suppress("UNCHECKED_CAST")
  private fun selectedItems(): List<T> = when (chooser) {
    is JList<*> -> chooser.selectedValuesList
    is JTable -> chooser.selectedRows.map { chooser.getValueAt(it, 0) }
    is JTree -> chooser.selectionPaths.orEmpty().map { it.lastPathComponent }
    else -> emptyList()
  } as List<T>

  override fun chosen(popup: JBPopup) {
    val items = selectedItems()
    // With nothing selected, the single-item callback is skipped, while the set callback still
    // gets an empty set.
    items.firstOrNull()?.let { itemChosenCallBack?.consume(it) }
    // Duplicate items collapse into one in the set.
    itemsChosenCallBack?.consume(items.toSet())
    itemChosenRunnable?.run()
  }
}
