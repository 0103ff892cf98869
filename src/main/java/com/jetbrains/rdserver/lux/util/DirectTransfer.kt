package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.util.Key
import java.awt.Component
import javax.swing.JComponent

/** Marks (as a client property set to true) a component whose window is transferred to the client directly. */
val DIRECT_TRANSFER_KEY: Key<Boolean> = Key.create("lux.directTransfer")

/** Whether the component or one of its ancestors is marked for direct transfer. */
val Component.isUnderDirectTransfer: Boolean
    get() = generateSequence(this) { it.parent }.any { (it as? JComponent)?.getClientProperty(DIRECT_TRANSFER_KEY) == true }
