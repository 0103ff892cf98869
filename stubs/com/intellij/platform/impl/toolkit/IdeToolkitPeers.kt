// Stand-in for the IDE platform's toolkit parts as far as called: the graphics environment (screens),
// focus delivery, and the component under the mouse (from the mouse event being dispatched).
package com.intellij.platform.impl.toolkit

import com.intellij.ide.IdeEventQueue
import java.awt.Component
import java.awt.GraphicsConfiguration
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.FocusEvent
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

class IdeGraphicsEnvironment private constructor() {
    /** The screen configuration that holds most of [rect]. */
    fun findGraphicsConfigurationFor(rect: Rectangle): GraphicsConfiguration? =
        GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.map { it.defaultConfiguration }
            .maxByOrNull { gc -> gc.bounds.intersection(rect).let { if (it.isEmpty) 0 else it.width * it.height } }

    companion object {
        private val instance = IdeGraphicsEnvironment()

        @JvmStatic
        fun getInstance(): IdeGraphicsEnvironment = instance
    }
}

object IdeKeyboardFocusManagerPeer {
    @JvmStatic
    fun deliverFocus(current: Component?, lightweightChild: Component, window: Window, temporary: Boolean,
                     focusedWindowChangeAllowed: Boolean, time: Long, cause: FocusEvent.Cause): Boolean =
        lightweightChild.requestFocusInWindow(cause)
}

object IdeMouseInfoPeer {
    @Volatile
    private var underCursor: Component? = null

    @JvmStatic
    fun getComponentUnderCursor(): Component? {
        val e = IdeEventQueue.getInstance().trueCurrentEvent as? MouseEvent
        if (e != null) underCursor = SwingUtilities.getDeepestComponentAt(e.component, e.x, e.y) ?: e.component
        return underCursor
    }
}
