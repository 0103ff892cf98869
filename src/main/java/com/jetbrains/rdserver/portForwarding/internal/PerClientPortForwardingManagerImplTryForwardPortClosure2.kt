/*
 * Packages a per-client port-forwarding request as a suspending function of a CoroutineScope that
 * yields a PortForwardingResult. On invocation the manager builds a configuration from the
 * direction, port type and socket attributes. A new presentation is filled in by the caller's init
 * callback. The direction then picks createDirectPort or createReversePort, and both get the same
 * port number, configuration, presentation and labels.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortAttributes
import kotlinx.coroutines.CoroutineScope

internal class PerClientPortForwardingManagerImplTryForwardPortClosure2(
    private val manager: PerClientPortForwardingManagerImpl,
    private val directionType: PortDirectionType,
    private val portType: PortType,
    private val serverSocketPortAttributes: ServerSocketPortAttributes,
    private val init: (PortPresentation) -> Unit,
    private val portNumber: Int,
    private val labels: Set<String>,
) : suspend (CoroutineScope) -> PortForwardingResult {
    override suspend operator fun invoke(scope: CoroutineScope): PortForwardingResult {
        // The direction goes into the configuration as well as choosing the create call below, so
        // both come from the same value.
        val configuration = manager.definePerClientConfiguration(directionType, portType, serverSocketPortAttributes)
        val presentation: PortPresentation = PortPresentationImpl().also { init(it) }
        // This when is an expression with no else branch, so it must cover every PortDirectionType
        // value to compile; a new direction has to be handled here.
        return when (directionType) {
            PortDirectionType.DIRECT -> manager.createDirectPort(portNumber, configuration, presentation, labels)
            PortDirectionType.REVERSED -> manager.createReversePort(portNumber, configuration, presentation, labels)
        }
    }
}
