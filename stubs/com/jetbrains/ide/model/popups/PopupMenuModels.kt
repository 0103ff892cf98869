// Stand-in for the protocol's popup menu models: a menu's items, the calls a client starts on them, the submenus it
// expands, intention previews, and the client's request for the Alt+Enter menu of one of its editors.
package com.jetbrains.ide.model.popups

import com.jetbrains.ide.model.uiautomation.RichText
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.IconModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

sealed class RdPopupWindowContext
class RdDefaultPopupWindowContext : RdPopupWindowContext()

enum class RdPopupMenuItemKind { ErrorFix, InspectionFix, Intention, Gutter, Notification, Other }
enum class RdPopupMenuItemPriority { TOP, HIGH, NORMAL, LOW, BOTTOM }

data class RdCustomizableIntentionActionProperties(val isShowIcon: Boolean, val isSelectable: Boolean, val isShowSubmenu: Boolean, val tooltipText: String)

data class RdPopupMenuModelItem(
    val id: Int, val icon: IconModel?, val selectedIcon: IconModel?, val text: RichText, val shortcut: RichText?, val actionId: String?,
    val description: String?, val mnemonic: Char?, val isSeparator: Boolean, val isEnabled: Boolean, val hasSubmenu: Boolean,
    val isSelected: Boolean, val children: List<RdPopupMenuModelItem>, val kind: RdPopupMenuItemKind,
    val priority: RdPopupMenuItemPriority?, val properties: RdCustomizableIntentionActionProperties?,
)

data class RdPopupMenuModelItems(val items: List<RdPopupMenuModelItem>, val selectedIndex: Int, val scrollPosition: Int)

sealed class RdIntentionPreviewInfo
data class RdIntentionPreviewHtml(val html: String) : RdIntentionPreviewInfo()
data class RdIntentionPreviewDiff(val fileName: String, val originalText: String, val modifiedText: String) : RdIntentionPreviewInfo()

/** A menu's items and the call executing one by id (answering whether the menu may close). */
abstract class RdPopupMenuModelBase(val title: String?, val isSearchable: Boolean, val closeOnExecute: Boolean) {
    val items = Property<RdPopupMenuModelItems?>(null)
    val executeItem = RdCall<Int, Boolean>()
    val isPrepared = Property(false)
}

class RdPopupSubmenuModel(title: String?, isSearchable: Boolean, closeOnExecute: Boolean) : RdPopupMenuModelBase(title, isSearchable, closeOnExecute)

/** The client sets [RdPopupMenuModel.expandSubmenu] to one of these; the host answers in [submenu]. */
class RdExpandSubmenuRequest(val expandedItem: Int) {
    val submenu = Property<RdPopupSubmenuModel?>(null)
}

class RdPopupMenuModel(
    val headerItems: List<RdPopupMenuModelItem>, val context: RdPopupWindowContext, title: String?, isSearchable: Boolean, closeOnExecute: Boolean,
) : RdPopupMenuModelBase(title, isSearchable, closeOnExecute) {
    val previewItem = RdCall<Int, RdIntentionPreviewInfo?>()
    val expandSubmenu = Property<RdExpandSubmenuRequest?>(null)
}

/** A client's Alt+Enter menus: it asks for the menu of one of its editors; the host answers in [menu], open until the client sets null. */
class RdIntentionsModel {
    val showIntentions = Signal<TextControlId>()
    val menu = Property<RdPopupMenuModel?>(null)
}

val IProtocol.intentionsModel: RdIntentionsModel get() = getOrCreateExtension(RdIntentionsModel::class) { RdIntentionsModel() }
