/*
 * Reads a widget's shortcut text, or yields null when currentStatusBarHost() returns null.
 */
package com.jetbrains.rdserver.status

import com.intellij.openapi.wm.WidgetPresentation
import kotlinx.coroutines.CoroutineScope

internal class BackendStatusBarHostUpdateFromClosure(private val presentation: WidgetPresentation) : suspend (CoroutineScope) -> String? {
  override suspend fun invoke(scope: CoroutineScope): String? {
    // The check runs on every call, so in that case the presentation is never queried.
    if (currentStatusBarHost() == null) return null
    return presentation.getShortcutText()
  }
}
