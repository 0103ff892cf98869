package com.jetbrains.rdserver.filters

import kotlinx.coroutines.CoroutineScope

/** Launched on the event thread when the host is created: binds it to the client's filter model. */
internal class BackendConsoleFilterHostClosure(private val host: BackendConsoleFilterHost) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope is not used; all the binding is done by the host.
     */
    override suspend fun invoke(scope: CoroutineScope) = host.bindWithModel()
}
