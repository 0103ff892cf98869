package com.jetbrains.rdserver.portForwarding.impl

/** Gives the number of the port a forwarding task serves. */
interface PortProvider {
    /**
     * Callers read it on each use rather than keeping the number.
     */
    fun getValue(): Int
}
