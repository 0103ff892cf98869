// Stand-in for the protocol library's tool window conversions: a model position to the platform's anchor and back.
package com.jetbrains.rd.ide.toolWindows

import com.intellij.openapi.wm.ToolWindowAnchor
import com.jetbrains.ide.model.uiautomation.BeToolWindowPosition

fun BeToolWindowPosition.toIdeaAnchor(): ToolWindowAnchor = when (this) {
    BeToolWindowPosition.Left -> ToolWindowAnchor.LEFT
    BeToolWindowPosition.Right -> ToolWindowAnchor.RIGHT
    BeToolWindowPosition.Bottom -> ToolWindowAnchor.BOTTOM
    BeToolWindowPosition.Top -> ToolWindowAnchor.TOP
}

fun ToolWindowAnchor.toModel(): BeToolWindowPosition = BeToolWindowPosition.entries.first { it.toIdeaAnchor() == this }
