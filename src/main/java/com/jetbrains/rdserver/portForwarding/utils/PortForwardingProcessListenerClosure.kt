/*
 * A suspending function object that waits for a deferred process id and then starts a
 * listening-port watcher for that process, tied to the given lifetime.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ListeningPortHandler
import com.jetbrains.rd.platform.codeWithMe.portForwarding.processWatcher.PortForwardingProcessWatcher
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class PortForwardingProcessListenerClosure(
    private val pid: Deferred<Long?>,
    private val handler: ListeningPortHandler,
    private val lifetime: Lifetime
) : suspend (CoroutineScope) -> Unit {

    // Waits for the process id and, once known, watches that process for listening ports.
    override suspend fun invoke(scope: CoroutineScope) {
        // A null id ends the call without creating a watcher; await suspends until the id is
        // known.
        val processId = pid.await() ?: return
        val watcher = PortForwardingProcessWatcher.create(processId, handler)
        // The watch is bound to the supplied lifetime.
        watcher.startWatch(lifetime)
    }
}
