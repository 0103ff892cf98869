/*
 * Forwards backend ports to all clients through the registry of its base class, as one instance
 * per application taken from the application service container. tryForwardPort switches to the
 * event thread and runs its closure there. The deprecated createPort calls the base createPort on
 * the caller's thread, with a global TCP configuration and a presentation whose name starts unset.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.application.EDT
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType
import com.jetbrains.rdserver.portForwarding.internal.configuration.GlobalTcpForwardingConfigurationImpl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The application's registry of the backend ports forwarded to every client. */
class GlobalPortForwardingManagerImpl : PortForwardingManagerImpl() {
    /** Forwards [portNumber] to all clients, on the event thread. */
    suspend fun tryForwardPort(portNumber: Int, labels: Set<String> = setOf(), portType: PortType = PortType.TCP,
                               init: (PortPresentation) -> Unit = {}): PortForwardingResult =
        withContext(Dispatchers.EDT, GlobalPortForwardingManagerImplTryForwardPortClosure2(portType, init, this, portNumber, labels))

    /**
     * Unlike tryForwardPort, this offers no init callback for the presentation, and it returns the
     * port itself rather than a result.
     */
    @Deprecated("Please use tryForwardPort() method instead.")
    fun createPort(portNumber: Int, labels: Set<String> = setOf(), portType: PortType = PortType.TCP): ForwardedPort =
        createPort(portNumber, labels, GlobalTcpForwardingConfigurationImpl(portType), PortPresentationImpl())

    companion object {
        fun getInstance(): GlobalPortForwardingManagerImpl = application.getService(GlobalPortForwardingManagerImpl::class.java)
    }
}
