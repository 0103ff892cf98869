// Stand-in for the IDE platform's popup and balloon API: popups, their listeners and events, show options,
// the popup factory and stacking dispatcher, balloons and their listener topic.
package com.intellij.openapi.ui.popup

import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.ui.awt.RelativePoint
import com.intellij.util.messages.Topic
import java.awt.Component
import java.awt.Point
import javax.swing.JLayeredPane

interface JBPopup : Disposable {
    fun show(owner: Component)
    fun showInFocusCenter()
    fun cancel()
    fun isVisible(): Boolean
    fun isDisposed(): Boolean
}

interface IPopupChooserBuilder<T> {
    fun createPopup(): JBPopup
}

/** What a popup or balloon tells its listeners: itself, and whether it closed with OK. */
class LightweightWindowEvent(val source: Any, val isOk: Boolean = false)

interface JBPopupListener {
    fun beforeShown(event: LightweightWindowEvent) {}
    fun onClosed(event: LightweightWindowEvent) {}
}

/** The nine anchors of a rectangle a popup is placed by. */
enum class PopupAnchor { TOP_LEFT, TOP, TOP_RIGHT, LEFT, CENTER, RIGHT, BOTTOM_LEFT, BOTTOM, BOTTOM_RIGHT }

class PopupShowOptionsImpl(val owner: Component, val screenX: Int, val screenY: Int, val ownerAnchor: PopupAnchor?, val popupAnchor: PopupAnchor)

/** Where to show a popup: at a screen point near its owner, or with one of its anchors on one of the owner's. */
class PopupShowOptionsBuilder(private val owner: Component) {
    private var point = Point()
    private var ownerAnchor: PopupAnchor? = null
    private var popupAnchor = PopupAnchor.TOP_LEFT

    fun screenPoint(point: Point) = apply { this.point = point }
    fun anchors(ownerAnchor: PopupAnchor, popupAnchor: PopupAnchor) = apply { this.ownerAnchor = ownerAnchor; this.popupAnchor = popupAnchor }
    fun build() = PopupShowOptionsImpl(owner, point.x, point.y, ownerAnchor, popupAnchor)
}

class JBPopupFactory {
    /** Under the context's component, or at the screen's origin without one. */
    fun guessBestPopupLocation(dataContext: DataContext): RelativePoint {
        // Always below the component here; the platform's also looks at the focused editor's caret
        // or selection.
        val component = dataContext.getData(PlatformCoreDataKeys.CONTEXT_COMPONENT) ?: return RelativePoint(JLayeredPane(), Point())
        return RelativePoint(component, Point(0, component.height))
    }

    companion object {
        private val instance = JBPopupFactory()
        @JvmStatic fun getInstance() = instance
    }
}

/** Told of the popups shown and hidden; nothing here asks it for them. */
class StackingPopupDispatcher {
    fun onPopupShown(popup: JBPopup) {}
    fun onPopupHidden(popup: JBPopup) {}

    companion object {
        private val instance = StackingPopupDispatcher()
        @JvmStatic fun getInstance() = instance
    }
}

interface BalloonListener {
    fun balloonShown(balloon: Balloon)

    companion object {
        @JvmField val TOPIC = Topic(BalloonListener::class.java, Topic.BroadcastDirection.NONE)
    }
}
