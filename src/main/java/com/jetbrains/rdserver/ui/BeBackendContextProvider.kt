package com.jetbrains.rdserver.ui

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.ide.model.BeBalloonPosition
import com.jetbrains.rd.ide.model.BePopupPositionContext
import com.jetbrains.rd.ide.model.BePopupPositionEditorContext
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rdserver.editors.getTextControlId
import java.awt.Dimension
import java.awt.GraphicsEnvironment

/** Where a popup or balloon shown at a point of the host's UI goes on a client. */
object BeBackendContextProvider {
  /**
   * At the top-left of an editor the client has (its own editor context); otherwise at the point on the screen,
   * moved so that a popup of [size] stays inside the screen when there is one.
   */
  fun getPointContext(session: ClientAppSession, point: RelativePoint, size: Dimension? = null, position: BeBalloonPosition? = null): BePopupPositionContext? {
    val editorId = (point.originalComponent as? EditorComponentImpl)?.editor?.getTextControlId()
    // Only a point at the editor component's exact origin takes the editor context.
    if (editorId != null && point.originalPoint.x == 0 && point.originalPoint.y == 0) return BePopupPositionEditorContext(editorId, position)
    val screen = point.screenPoint
    // Screen bounds exist only with a display, so a headless host keeps the point as given.
    if (size != null && !GraphicsEnvironment.isHeadless()) {
      val bounds = GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
      // E.g. bounds from 0, 1920 wide, popup 400 wide: x 1800 becomes 1520; a popup wider than the
      // screen sticks to the left edge.
      screen.x = screen.x.coerceAtMost(bounds.x + bounds.width - size.width).coerceAtLeast(bounds.x)
      screen.y = screen.y.coerceAtMost(bounds.y + bounds.height - size.height).coerceAtLeast(bounds.y)
    }
    return BePopupPositionScreenPointContext(screen.x, screen.y, position)
  }
}
