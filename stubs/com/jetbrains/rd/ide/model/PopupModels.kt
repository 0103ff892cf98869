// Stand-in for the protocol's popup models: a popup or balloon a client shows, where it is placed (the position
// contexts), and the client's UI model holding its active popups and balloons by id.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlSize
import com.jetbrains.ide.model.uiautomation.DialogResult
import com.jetbrains.ide.model.uiautomation.UIElementId
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableMap
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.IMutableViewableMap
import com.jetbrains.rd.util.reactive.MutableViewableMap

enum class BeComponentAnchor { TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT }
enum class BeBalloonPosition { below, above, atLeft, atRight }

data class BeEditorAnchor(val line: Int, val column: Int, val leansForward: Boolean)
data class BePopupRelativePoint(val componentId: UIElementId, val componentAnchor: BeComponentAnchor, val popupAnchor: BeComponentAnchor)

sealed class BePopupPositionContext
data class BePopupPositionComponentContext(val relativePoint: BePopupRelativePoint) : BePopupPositionContext()
class BePopupPositionDataContextContext : BePopupPositionContext() { override fun toString() = "BePopupPositionDataContextContext" }
class BePopupPositionFocusContext : BePopupPositionContext() { override fun toString() = "BePopupPositionFocusContext" }
data class BePopupPositionActiveWindowContext(val projectId: RdProjectId) : BePopupPositionContext()
data class BePopupPositionScreenPointContext(val x: Int, val y: Int, val position: BeBalloonPosition? = null) : BePopupPositionContext()
data class BePopupPositionEditorContext(val editorId: TextControlId, val position: BeBalloonPosition? = null) : BePopupPositionContext()
data class BePopupPositionEditorAnchorContext(val anchor: BeEditorAnchor, val editorId: TextControlId, val position: BeBalloonPosition? = null) : BePopupPositionContext()
data class BePopupPositionEditorGutterContext(val line: Int, val column: Int, val editorId: TextControlId, val position: BeBalloonPosition?) : BePopupPositionContext()

/** A popup a client shows; bound while it is in the client's UI model. */
class BeAbstractPopup(
    val content: BeControl, val title: String?, val adText: String?, val context: BePopupPositionContext?,
    val isModal: Boolean, val requestFocus: Boolean, val minimumSize: BeControlSize?,
) {
    var isBound: Boolean = false
        internal set
    val dataId = OptProperty<Int>()
    val result = Property<DialogResult?>(null)
    val resize = Signal<BeControlSize>()
    val loaded = Signal<Unit>()
}

data class BeBalloonSettings(val title: String?)

class BeBalloon(val content: BeControl, val settings: BeBalloonSettings) {
    val context = Property<BePopupPositionContext?>(null)
    val hideWithResult = Signal<Boolean>()
    val updateLayout = Signal<Unit>()
}

/** A client's popups and balloons by id; a popup put in is bound, taken out unbound. */
class UiPopupsModel {
    val activePopups: IMutableViewableMap<Int, BeAbstractPopup> = MutableViewableMap()
    val beBalloons: IMutableViewableMap<Int, BeBalloon> = MutableViewableMap()

    init {
        activePopups.advise(Lifetime.Eternal) { event ->
            if (event is IViewableMap.Event.Remove) event.oldValue.isBound = false
            event.newValueOpt?.isBound = true
        }
    }
}

val IProtocol.uiPopupsModel: UiPopupsModel get() = getOrCreateExtension(UiPopupsModel::class) { UiPopupsModel() }
