package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortAttributes
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortImpl
import com.jetbrains.rdserver.portForwarding.internal.PerClientPortForwardingManagerImpl
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Keeps the reverse ports forwarded in a project saved, and brings the saved ones back into a project's registry. */
class PerProjectReversePortForwardingPersistentComponent(private val project: Project) {
    private val projectPath: String get() = project.basePath ?: project.getName()

    /**
     * The target port is saved as the client's port, and the counterpart as the port the backend
     * listens on.
     */
    private fun info(port: ForwardedPortImpl) = ReverseForwardedPortInfo(projectPath, port.targetPortNumber, port.counterpartPortNumber, port.labels)

    suspend fun persistPortInternal(port: ForwardedPortImpl) =
        withContext(Dispatchers.IO, PerProjectReversePortForwardingPersistentComponentPersistPortInternalClosure2(info(port)))

    /**
     * Forwards the saved ports into [manager]'s registry again, each confirmed by the controller (a saved port refused,
     * other than one already held, is dropped), then keeps the saved ports in step with the registry while [lifetime] lives.
     */
    suspend fun reloadPortsInternal(lifetime: Lifetime, manager: PerClientPortForwardingManagerImpl): List<PortForwardingResult> {
        val addPorts = PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure()
        val removePorts = PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure()
        // getInstance() and instance give the same application service.
        val results = PortForwardingPersistentManager.getInstance().getReversePorts(projectPath).map { info ->
            manager.tryForwardPort(PortDirectionType.REVERSED, info.portNumber, info.labels, attributes = ServerSocketPortAttributes(info.backendPortNumber))
                .also { if (it is PortForwardingResult.Error && it !is PortForwardingResult.PortAlreadyForwarded) removePorts(info) }
        }
        // Only per-client reversed ports are kept in step; direct ones in the same registry are
        // left alone.
        manager.forwardedPorts.advise(lifetime) { event ->
            if (!event.value.configuration.isPerClientReversedForwardedPort()) return@advise
            // UNDISPATCHED starts each save or removal at once on the event's thread, so store
            // updates begin in event order.
            lifetime.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
                if (event is IViewableList.Event.Add) addPorts(info(event.value)) else removePorts(info(event.value))
            }
        }
        return results
    }
}
