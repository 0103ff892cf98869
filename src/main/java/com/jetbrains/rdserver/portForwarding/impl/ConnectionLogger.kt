package com.jetbrains.rdserver.portForwarding.impl

import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger

/** Logs each connection a forwarding task opens to its port, and counts them. */
class ConnectionLogger(private val port: PortProvider) {
    private val count = AtomicInteger()

    suspend fun connect(address: InetSocketAddress) {
        // The first connection logged is number 1, and the count is shared by every connection
        // this logger logs.
        log.info("connection ${count.incrementAndGet()} to port ${port.getValue()} at $address")
    }
}
