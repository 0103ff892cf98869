package com.jetbrains.rdserver.lux.util

import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxKeyEventType
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import java.awt.AWTEvent
import java.awt.KeyboardFocusManager
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import javax.swing.SwingUtilities

/** Turns the input events of a client's panel into AWT events of the host window and dispatches them. */
object UnattendedHostEventHelper {
    /**
     * Mouse events go to the deepest component at their point in [window]; a drag goes to the component the
     * [pressed] event went to, as AWT does. Key events go to the window's focus owner.
     * @return the dispatched event, or null when nothing in the window takes it
     */
    fun convertAndDispatchLxEvent(session: ClientAppSession, event: LxEvent, window: Window, pressed: MouseEvent?): AWTEvent? {
        // A null from a converter means no target was found, and nothing is dispatched.
        val converted = when (event) {
            is LxMouseEvent -> convertMouseEvent(event, window, pressed)
            is LxKeyEvent -> convertKeyEvent(event, window)
        } ?: return null
        IdeEventQueue.getInstance().dispatchEvent(converted)
        return converted
    }

    private fun convertMouseEvent(event: LxMouseEvent, window: Window, pressed: MouseEvent?): MouseEvent? {
        val id = when (event.type) {
            LxMouseEventType.Pressed -> MouseEvent.MOUSE_PRESSED
            LxMouseEventType.Released -> MouseEvent.MOUSE_RELEASED
            LxMouseEventType.Clicked -> MouseEvent.MOUSE_CLICKED
            LxMouseEventType.Moved -> MouseEvent.MOUSE_MOVED
            LxMouseEventType.Dragged -> MouseEvent.MOUSE_DRAGGED
        }
        // While a press is held, events keep going to the pressed component. With no press and no
        // component at the point, the event is dropped.
        val target = pressed?.component ?: SwingUtilities.getDeepestComponentAt(window, event.x, event.y) ?: return null
        // Converts window coordinates to the target's. A point at (100, 40) in the window, on a
        // target whose origin is at (20, 10), becomes (80, 30).
        val point = SwingUtilities.convertPoint(window, event.x, event.y, target)
        // Move and drag events carry no button, as AWT makes them.
        val button = if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED) MouseEvent.NOBUTTON else event.button
        return MouseEvent(target, id, System.currentTimeMillis(), event.modifiers or buttonDownMask(event, id), point.x, point.y,
                          event.clickCount, false, button)
    }

    /**
     * Press and drag add that button's down mask, so button 1 adds BUTTON1_DOWN_MASK. Release,
     * click and move add nothing.
     */
    private fun buttonDownMask(event: LxMouseEvent, id: Int): Int =
        if (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED) InputEvent.getMaskForButton(event.button) else 0

    private fun convertKeyEvent(event: LxKeyEvent, window: Window): KeyEvent? {
        val focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner
        // Keys go to the focus owner if it is in this window, else to the window's most recent
        // focus owner. With neither, the event is dropped.
        val target = focusOwner?.takeIf { SwingUtilities.isDescendingFrom(it, window) } ?: window.mostRecentFocusOwner ?: return null
        return when (event.type) {
            LxKeyEventType.Pressed -> KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), event.modifiers, event.keyCode, event.keyChar)
            LxKeyEventType.Released -> KeyEvent(target, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), event.modifiers, event.keyCode, event.keyChar)
            // KEY_TYPED carries only the character. AWT requires its key code to be VK_UNDEFINED.
            LxKeyEventType.Typed -> KeyEvent(target, KeyEvent.KEY_TYPED, System.currentTimeMillis(), event.modifiers, KeyEvent.VK_UNDEFINED, event.keyChar)
        }
    }
}
