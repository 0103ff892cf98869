/*
 * Converts splitters and Swing components to UI-model controls, collapsing a split with one
 * missing side to the other side and skipping hidden or null-marked components.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.ui.NullableComponent
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ui.bedsl.dsl.splitter
import com.jetbrains.rd.util.lifetime.Lifetime
import javax.swing.JComponent

internal fun createSplitter(firstComponent: BeControl?, secondComponent: BeControl?, isVertical: Boolean, proportion: Float): BeControl? {
  return when {
    // If both sides are null, null is returned.
    firstComponent == null -> secondComponent
    secondComponent == null -> firstComponent
    else -> {
      splitter(firstComponent, secondComponent, isVertical, proportion)
    }
  }
}

internal fun JComponent.toBeModelIfVisible(trackOptions: TrackOptions, lifetime: Lifetime): BeControl? =
  when {
    !isVisible -> null
    // Visible components that NullableComponent reports as null also yield no model.
    NullableComponent.Check.isNull(this) -> null
    else -> toBeModel(this, trackOptions, lifetime)
  }
