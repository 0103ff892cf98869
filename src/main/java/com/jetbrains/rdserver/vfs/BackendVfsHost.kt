/*
 * Gives each virtual file one numeric id per client session, so a file bound twice carries the
 * same id. Ids come from a counter in the session's service and are kept in a concurrent map; the
 * VirtualFile.bind extension reaches that service through the session.
 */
package com.jetbrains.rdserver.vfs

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The files bound for a client: each file keeps one id for the client. */
class BackendVfsHost(@Suppress("unused") private val session: RemoteAppSessionImpl) {
    private val ids = AtomicInteger()
    private val files = ConcurrentHashMap<VirtualFile, RdFileId>()

    /**
     * computeIfAbsent advances the counter only for a file not yet in the map, so ids run 1, 2, 3…
     * and are never reused.
     */
    fun bind(file: VirtualFile): RdFileId = files.computeIfAbsent(file) { RdFileId(ids.incrementAndGet()) }

    companion object {
        /**
         * A session that is not a RemoteAppSessionImpl makes this cast throw.
         */
        fun getInstance(session: ClientAppSession): BackendVfsHost = (session as RemoteAppSessionImpl).getService(BackendVfsHost::class.java)
    }
}

fun VirtualFile.bind(session: ClientAppSession): RdFileId? = BackendVfsHost.getInstance(session).bind(this)
