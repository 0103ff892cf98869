package com.jetbrains.rdserver.portForwarding

object PortForwardingConfiguration {
    /** The port numbers that may be forwarded. */
    val validPortsRange: IntRange = 1..65535

    /**
     * Java sees validPortsRangeOf(), because getValidPortsRange would clash with the property's
     * own getter.
     */
    @JvmName("validPortsRangeOf")
    fun getValidPortsRange(): IntRange = validPortsRange
}
