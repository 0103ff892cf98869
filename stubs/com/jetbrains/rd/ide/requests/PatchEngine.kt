// Stand-in for the platform's patch engine: a stack of patch sessions, each gathering the items pushed
// into its change scope; closing a session builds its patch and sends it to the client, unless it is an
// accumulating one, whose patch its opener builds.
package com.jetbrains.rd.ide.requests

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.ide.model.*

fun interface ChangeScope {
    fun pushChange(item: RdPatchItem)
}

class PatchSession(val name: String, val accumulating: Boolean) {
    private val items = ArrayList<RdPatchItem>()
    val changeScope = ChangeScope { synchronized(items) { items.add(it) } }

    fun buildPatchAndClear(): RdPatch = synchronized(items) { RdPatch(items.toList()).also { items.clear() } }
}

class SessionToken(val session: PatchSession, private val engine: RdPatchEngine) : AutoCloseable {
    override fun close() = engine.close(session)
}

interface PatchEngine {
    val hasActivePatch: Boolean
    val currentChangeScope: ChangeScope
    fun softAssertThereIsNoActivePatch(reason: String)
    fun openAccumulatingSession(sendOnClose: Boolean, name: String): SessionToken
    /** Opens a session, current until it is closed, and runs [block] in it. */
    fun withSession(name: String, block: () -> Unit)
    fun closeCurrentSession(reason: String)
}

class RdPatchEngine(private val send: (RdPatch) -> Unit) : PatchEngine {
    private val sessions = ArrayList<PatchSession>()

    val currentSession: PatchSession? get() = synchronized(sessions) { sessions.lastOrNull() }
    override val hasActivePatch: Boolean get() = currentSession != null
    override val currentChangeScope: ChangeScope get() = (currentSession ?: error("no patch session is open")).changeScope

    override fun softAssertThereIsNoActivePatch(reason: String) {
        currentSession?.let { logger<PatchEngine>().error("$reason: the patch session '${it.name}' is open") }
    }

    private fun open(name: String, accumulating: Boolean) = PatchSession(name, accumulating).also { synchronized(sessions) { sessions.add(it) } }

    override fun openAccumulatingSession(sendOnClose: Boolean, name: String) = SessionToken(open(name, !sendOnClose), this)

    override fun withSession(name: String, block: () -> Unit) {
        open(name, false)
        block()
    }

    override fun closeCurrentSession(reason: String) {
        currentSession?.let(::close)
    }

    internal fun close(session: PatchSession) {
        if (!synchronized(sessions) { sessions.remove(session) } || session.accumulating) return
        val patch = session.buildPatchAndClear()
        if (patch.items.isNotEmpty()) send(patch)
    }
}
