// Stand-in for the IDE platform's alarm: runs requests on the event thread after a delay, until it or its
// parent is disposed.
package com.intellij.util

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.util.Disposer
import java.awt.EventQueue
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.Timer

open class Alarm(parent: Disposable) : Disposable {
    private val timers = CopyOnWriteArrayList<Timer>()

    init {
        Disposer.register(parent, this)
    }

    val isDisposed: Boolean get() = Disposer.isDisposed(this)

    /**
     * Ignores modalityState, which the platform's Alarm honours.
     */
    fun addRequest(request: Runnable, delayMillis: Int, modalityState: ModalityState) {
        if (isDisposed) return
        val timer = Timer(delayMillis, null)
        timer.addActionListener { timers.remove(timer); if (!isDisposed) request.run() }
        timer.isRepeats = false
        timers.add(timer)
        EventQueue.invokeLater { timer.start() }
    }

    override fun dispose() {
        timers.forEach { it.stop() }
        timers.clear()
    }
}
