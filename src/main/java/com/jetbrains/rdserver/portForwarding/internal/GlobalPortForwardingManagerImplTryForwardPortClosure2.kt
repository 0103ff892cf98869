/*
 * Packages a global port-forwarding request as a suspending function of a CoroutineScope, to be
 * run later. Invoking it builds a global TCP configuration from the port type and a new
 * presentation that the caller's init callback fills in. It then passes these, with the port
 * number and labels, to the manager's createDirectPort and returns that result.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortType
import com.jetbrains.rdserver.portForwarding.internal.configuration.GlobalTcpForwardingConfigurationImpl
import kotlinx.coroutines.CoroutineScope

internal class GlobalPortForwardingManagerImplTryForwardPortClosure2(
    private val portType: PortType,
    private val init: (PortPresentation) -> Unit,
    private val manager: GlobalPortForwardingManagerImpl,
    private val portNumber: Int,
    private val labels: Set<String>
) : suspend (CoroutineScope) -> PortForwardingResult {

    override suspend operator fun invoke(scope: CoroutineScope): PortForwardingResult {
        val configuration: PortConfiguration = GlobalTcpForwardingConfigurationImpl(portType)
        // The init callback runs on the new presentation before createDirectPort gets it, so
        // whatever the callback sets is already there when the port is created.
        val presentation: PortPresentation = PortPresentationImpl().also { init(it) }

        return manager.createDirectPort(portNumber, configuration, presentation, labels)
    }
}
