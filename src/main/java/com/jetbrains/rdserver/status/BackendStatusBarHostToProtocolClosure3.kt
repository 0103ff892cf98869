/*
 * Streams a widget's icon to the protocol models. Each icon from the presentation that differs
 * from the previous one is passed, with the presentation and widget models, to a block run on the
 * EDT dispatcher.
 */
package com.jetbrains.rdserver.status

import com.intellij.openapi.application.EDT
import com.intellij.openapi.wm.IconWidgetPresentation
import com.intellij.openapi.wm.WidgetPresentation
import com.jetbrains.rd.ide.model.PredefinedWidgetModel
import com.jetbrains.rd.ide.model.WidgetPresentationModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.withContext

internal class BackendStatusBarHostToProtocolClosure3(
  private val presentation: WidgetPresentation,
  private val presentationModel: WidgetPresentationModel,
  private val widgetModel: PredefinedWidgetModel,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Nothing is collected when currentStatusBarHost() yields null at the start, and the same
    // check is repeated for every icon.
    if (currentStatusBarHost() == null) return
    (presentation as IconWidgetPresentation).icon().distinctUntilChanged().collectLatest { icon ->
      if (currentStatusBarHost() == null) return@collectLatest
      // collectLatest cancels this EDT step if a newer distinct icon arrives before it finishes.
      withContext(Dispatchers.EDT, BackendStatusBarHostToProtocolClosure3x1x1(presentationModel, icon, widgetModel))
    }
  }
}
