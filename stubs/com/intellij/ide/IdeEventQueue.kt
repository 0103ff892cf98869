// Stand-in for the IDE platform's event queue: dispatches an event to its source component, keeping it as the
// event being dispatched meanwhile.
package com.intellij.ide

import java.awt.AWTEvent
import java.awt.Component

class IdeEventQueue private constructor() {
    @Volatile
    var trueCurrentEvent: AWTEvent? = null
        private set

    fun dispatchEvent(event: AWTEvent) {
        val previous = trueCurrentEvent
        trueCurrentEvent = event
        try {
            (event.source as Component).dispatchEvent(event)
        } finally {
            trueCurrentEvent = previous
        }
    }

    companion object {
        private val instance = IdeEventQueue()

        @JvmStatic
        fun getInstance(): IdeEventQueue = instance
    }
}
