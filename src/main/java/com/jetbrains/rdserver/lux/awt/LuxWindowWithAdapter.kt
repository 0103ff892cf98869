package com.jetbrains.rdserver.lux.awt

import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter

/** A host window that shows on the client through its adapter. */
interface LuxWindowWithAdapter {
    val adapter: LuxComponentAdapter
}

/** A host window holding one component moved out of its parent. */
interface LuxHostPanel : LuxWindowWithAdapter {
    /**
     * Narrows the type, so a host panel's adapter is known to be a panel adapter.
     */
    override val adapter: LuxPanelAdapter
}
