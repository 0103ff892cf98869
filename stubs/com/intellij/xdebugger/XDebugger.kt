// Stand-in for the IDE platform's debugger: a debug process and its session, which pauses at a suspend context and
// resumes, telling its listeners; the debugger manager's topic tells of each process started.
package com.intellij.xdebugger

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import com.intellij.xdebugger.frame.XSuspendContext
import com.intellij.xdebugger.frame.XValueMarkers
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

interface XSourcePosition {
    val file: VirtualFile
    val line: Int
}

interface XDebugSessionListener {
    fun sessionPaused() {}
    fun sessionResumed() {}
}

class XDebugSession(val sessionName: String) {
    private val listeners = CopyOnWriteArrayList<XDebugSessionListener>()

    @Volatile
    var suspendContext: XSuspendContext? = null
        private set

    /**
     * Takes a Lifetime, where the platform's addSessionListener takes a Disposable.
     */
    fun addSessionListener(listener: XDebugSessionListener, lifetime: Lifetime) {
        listeners.add(listener)
        lifetime.onTermination { listeners.remove(listener) }
    }

    fun positionReached(context: XSuspendContext) {
        suspendContext = context
        listeners.forEach { it.sessionPaused() }
    }

    fun resume() {
        suspendContext = null
        listeners.forEach { it.sessionResumed() }
    }
}

abstract class XDebugProcess(val session: XDebugSession) {
    open val valueMarkers: XValueMarkers? get() = null
}

interface XDebuggerManagerListener {
    fun processStarted(debugProcess: XDebugProcess) {}
}

object XDebuggerManager {
    @Topic.AppLevel
    val TOPIC = Topic(XDebuggerManagerListener::class.java, Topic.BroadcastDirection.NONE)
}
