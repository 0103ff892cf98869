/*
 * Per-client registry of forwarded ports for one project session, taken from that session's
 * services so that each session has its own. definePerClientConfiguration maps a direction to the
 * matching per-client configuration class. tryForwardPort runs its closure on the event thread
 * with the request data. The session argument is not stored.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.application.EDT
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortAttributes
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The registry of the ports forwarded for one client in one project, both ways; one per session ([getInstance]). */
class PerClientPortForwardingManagerImpl(@Suppress("UNUSED_PARAMETER") session: RemoteProjectSessionImpl) : PortForwardingManagerImpl() {
    /**
     * The when has no else branch and still compiles, so it covers every direction value; both
     * configurations carry the same port type and attributes.
     */
    fun definePerClientConfiguration(directionType: PortDirectionType, portType: PortType,
                                     attributes: ServerSocketPortAttributes): PortConfiguration = when (directionType) {
        // ForwardedPortImpl.create reads the preferred port from these attributes and uses it as
        // the port's counterpart number.
        PortDirectionType.DIRECT -> PerClientTcpForwardingConfigurationImpl(portType, attributes)
        PortDirectionType.REVERSED -> PerClientTcpReversedForwardingConfigurationImpl(portType, attributes)
    }

    /** Forwards a backend port to the client (DIRECT) or a client's port into the backend (REVERSED), on the event thread. */
    suspend fun tryForwardPort(directionType: PortDirectionType, portNumber: Int, labels: Set<String> = setOf(),
                               portType: PortType = PortType.TCP,
                               attributes: ServerSocketPortAttributes = ServerSocketPortAttributes(portNumber),
                               init: (PortPresentation) -> Unit = {}): PortForwardingResult =
        withContext(Dispatchers.EDT, PerClientPortForwardingManagerImplTryForwardPortClosure2(this, directionType, portType, attributes, init, portNumber, labels))

    companion object {
        fun getInstance(session: RemoteProjectSessionImpl): PerClientPortForwardingManagerImpl =
            session.getService(PerClientPortForwardingManagerImpl::class.java)
    }
}
