package com.jetbrains.rdserver.status

import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import com.jetbrains.rd.ui.icons.toModel
import javax.swing.Icon
import kotlinx.coroutines.CoroutineScope

// Pushes a new icon of the widget; the widget shows its presentation from its first icon on.
internal class BackendStatusBarHostToProtocolClosure3x1x1(
    private val presentationModel: WidgetPresentationModel,
    private val icon: Icon?,
    private val widgetModel: PredefinedWidgetModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presentationModel.icon.value = icon?.toModel()
        // Set after the icon, so the first presentation the client gets already carries an icon.
        widgetModel.presentation.value = presentationModel
    }
}
