/*
 * A borderless JDialog that holds one component, shown on the client through the panel adapter
 * that hostComponent creates.
 */
package com.jetbrains.rdserver.lux.awt

import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import java.awt.Component
import java.awt.Container
import java.awt.Window
import javax.swing.JDialog

/** A host dialog holding [component], shown on the client through its panel adapter. */
class LuxHostPanelDialog(lifetime: Lifetime, owner: Window?, component: Component, parent: Container?, layoutSource: LuxLayoutSource) :
    JDialog(owner), LuxHostPanel {
    override val adapter: LuxPanelAdapter

    init {
        // Must come before hostComponent: its pack makes the dialog displayable, and setting
        // undecorated after that throws IllegalComponentStateException.
        isUndecorated = true
        adapter = hostComponent(lifetime, component, parent, layoutSource)
    }
}
