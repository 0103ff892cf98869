package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ListeningPortHandler
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/** Told of each process started; watches it for the ports it listens on and tells [handler], while [lifetime] lives. */
class PortForwardingProcessListener(private val lifetime: Lifetime, private val handler: ListeningPortHandler) {
    fun startNotified(process: Process) {
        val scope = lifetime.coroutineScope
        // pid() can throw for processes that do not support it; that gives null instead.
        val pid = scope.async { runCatching { process.pid() }.getOrNull() }
        scope.launch(block = PortForwardingProcessListenerClosure(pid, handler, lifetime))
    }
}
