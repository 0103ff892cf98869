package com.jetbrains.rdserver.requests

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.ide.model.patchEngineModel
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import kotlinx.coroutines.CoroutineScope

/** The patch engine of a client: the patches the backend builds for the client go out on the client's patch model. */
class BackendPatchEngineHost(private val session: RemoteAppSessionImpl) {
    private val model = session.protocol.patchEngineModel
    /**
     * Tied to the session's lifetime, so work launched in it stops when the session ends.
     */
    val scope: CoroutineScope get() = session.lifetime.coroutineScope
    /**
     * Each patch the engine builds is fired on the client's patch model straight away.
     */
    val engine = RdPatchEngine { model.patches.fire(it) }

    companion object {
        /**
         * Throws ClassCastException for a session that is not a RemoteAppSessionImpl.
         */
        fun getInstance(session: ClientAppSession): BackendPatchEngineHost =
            (session as RemoteAppSessionImpl).getService(BackendPatchEngineHost::class.java)
    }
}

/** What a request of the client runs with. */
class RequestExecutionContext(val appSession: ClientAppSession)

fun ClientAppSession.getEngine(): PatchEngine = BackendPatchEngineHost.getInstance(this).engine

@JvmName("getEngineOf")
fun getEngine(session: ClientAppSession): PatchEngine = session.getEngine()
