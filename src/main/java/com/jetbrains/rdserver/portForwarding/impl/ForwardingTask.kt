package com.jetbrains.rdserver.portForwarding.impl

import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/** Forwards connections to a backend port on loopback while [lifetime] lives. */
class ForwardingTask(private val port: PortProvider, lifetime: Lifetime) {
    private val idleChecker = IdleChecker(lifetime)
    private val connectionLogger = ConnectionLogger(port)

    val isIdle: Boolean get() = idleChecker.isIdle

    /** Opens a connection to the port and logs it; when none can be opened, logs the processes that use the port. */
    suspend fun connect(): Socket = withContext(Dispatchers.IO) {
        val address = InetSocketAddress(InetAddress.getLoopbackAddress(), port.getValue())
        try {
            // Waits at most 5000 ms; a timeout is an IOException too, so it also logs the port's
            // processes. A connection is logged only once the socket is open.
            Socket().apply { connect(address, 5000) }
        }
        catch (e: IOException) {
            log.warn("cannot connect to $address; processes using the port: ${PidsUsingPortLambda(port.getValue())()}")
            // Rethrown after logging, so the caller still sees the failure.
            throw e
        }.also { ForwardConnectLambda(connectionLogger, address)() }
    }
}
