package com.jetbrains.rdserver.lux.adapter

import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Window

/** The adapter of a host panel window, which holds one component moved out of its parent. */
class LuxPanelAdapter(lifetime: Lifetime, model: LxPanel, window: Window, val layoutSource: LuxLayoutSource) :
    LuxComponentAdapter(lifetime, model, window) {

    /** Sizes coming from the client apply only when the client lays the panel out. */
    override fun receiveSize(width: Int, height: Int) {
        // When the host lays the panel out, the client's size is dropped and the window keeps its
        // own.
        if (layoutSource == LuxLayoutSource.Frontend) super.receiveSize(width, height)
    }
}
