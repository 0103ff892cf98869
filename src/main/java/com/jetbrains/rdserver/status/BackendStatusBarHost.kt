package com.jetbrains.rdserver.status

import com.intellij.openapi.wm.IconWidgetPresentation
import com.intellij.openapi.wm.WidgetPresentation
import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import com.jetbrains.rd.ide.model.statusBarModel
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** The status bar host the running coroutine works for; null outside its work. */
internal suspend fun currentStatusBarHost(): BackendStatusBarHost? = currentCoroutineContext()[BackendStatusBarHost]

/** Mirrors the host's status bar widgets to a client's status bar model while the client's session lives. */
class BackendStatusBarHost(val session: RemoteProjectSessionImpl) : AbstractCoroutineContextElement(BackendStatusBarHost) {
    /**
     * Being its own context key lets a coroutine launched with this host find it through
     * currentStatusBarHost().
     */
    companion object Key : CoroutineContext.Key<BackendStatusBarHost> {
        fun getInstance(session: RemoteProjectSessionImpl): BackendStatusBarHost = session.getService(BackendStatusBarHost::class.java)
    }

    /**
     * Tied to the client's app session lifetime, so work launched here stops when that session
     * ends.
     */
    private val scope get() = session.appSession.lifetime.coroutineScope

    /** The widget's model, put on the client's status bar model; its texts and each new icon pushed to it. */
    fun toProtocol(id: String, presentation: WidgetPresentation): PredefinedWidgetModel {
        val widgetModel = PredefinedWidgetModel(id)
        val presentationModel = WidgetPresentationModel()
        updateFrom(presentation, presentationModel)
        // An icon widget's presentation is set by the launched closure, not here; any other widget
        // gets it at once.
        if (presentation is IconWidgetPresentation) scope.launch(this, block = BackendStatusBarHostToProtocolClosure3(presentation, presentationModel, widgetModel))
        else widgetModel.presentation.value = presentationModel
        // Put under id, replacing any earlier widget model with that id.
        session.appSession.protocol.statusBarModel.widgets[id] = widgetModel
        return widgetModel
    }

    fun updateFrom(presentation: WidgetPresentation, model: WidgetPresentationModel) {
        scope.launch(this) {
            // Shortcut text is set before the tooltip; both arrive after toProtocol returns.
            model.shortcutText.value = coroutineScope(BackendStatusBarHostUpdateFromClosure(presentation))
            model.tooltip.value = coroutineScope(BackendStatusBarHostUpdateFromClosure2(presentation))
        }
    }
}
