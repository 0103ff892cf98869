package com.jetbrains.rdserver.portForwarding.internal.configuration

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortAttributes

/** A backend port forwarded to every client. */
class GlobalTcpForwardingConfigurationImpl(override val type: PortType) : PortConfiguration.TcpForwarding {
    /**
     * A global port always goes from the backend to the client.
     */
    override val direction get() = PortDirectionType.DIRECT
    /**
     * ForwardedPortImpl.create gives it the same port number on both sides.
     */
    override val isPerClient get() = false
}

/** A backend port forwarded to one client, which listens on [attributes]' preferred port. */
class PerClientTcpForwardingConfigurationImpl(override val type: PortType, val attributes: ServerSocketPortAttributes) : PortConfiguration.TcpForwarding {
    override val direction get() = PortDirectionType.DIRECT
    override val isPerClient get() = true
}

/** A client's port forwarded into the backend, which listens on [attributes]' preferred port. */
class PerClientTcpReversedForwardingConfigurationImpl(override val type: PortType, val attributes: ServerSocketPortAttributes) : PortConfiguration.TcpForwarding {
    /**
     * The same shape as the direct one; only the direction differs.
     */
    override val direction get() = PortDirectionType.REVERSED
    override val isPerClient get() = true
}
