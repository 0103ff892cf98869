package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.project.Project
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortAttributes
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortImpl
import com.jetbrains.rdserver.portForwarding.internal.PerClientPortForwardingManagerImpl
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Keeps the direct ports forwarded in a project saved, and brings the saved ones back into a project's registry. */
class PerProjectDirectPortForwardingPersistentComponent(private val project: Project) {
    /**
     * A project without a base path is keyed by its name, so two such projects with the same name
     * share their saved ports.
     */
    private val projectPath: String get() = project.basePath ?: project.getName()

    /**
     * The registry's target port is saved as portNumber, and its counterpart as the client's port.
     */
    private fun info(port: ForwardedPortImpl) = ForwardedPortInfo(projectPath, port.targetPortNumber, port.counterpartPortNumber, port.labels)

    suspend fun persistPortInternal(port: ForwardedPortImpl) =
        withContext(Dispatchers.IO, PerProjectDirectPortForwardingPersistentComponentPersistPortInternalClosure2(info(port)))

    /**
     * Forwards the saved ports into [manager]'s registry again (a saved port it refuses, other than one it already holds,
     * is dropped), then keeps the saved ports in step with the registry while [lifetime] lives: a port forwarded there is saved, a removed one dropped.
     */
    suspend fun reloadPortsInternal(lifetime: Lifetime, manager: PerClientPortForwardingManagerImpl): List<PortForwardingResult> {
        val addPorts = PerProjectDirectPortForwardingPersistentComponentReloadPortsInternalAddPortsClosure()
        val removePorts = PerProjectDirectPortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure()
        // Saved ports are forwarded one after another, so the results come back in the order the
        // store gives them.
        val results = PortForwardingPersistentManager.instance.getDirectPorts(projectPath).map { info ->
            manager.tryForwardPort(PortDirectionType.DIRECT, info.portNumber, info.labels, attributes = ServerSocketPortAttributes(info.clientPortNumber))
                .also { if (it is PortForwardingResult.Error && it !is PortForwardingResult.PortAlreadyForwarded) removePorts(info) }
        }
        // Only per-client direct ports are kept in step; other kinds in the same registry are left
        // alone.
        manager.forwardedPorts.advise(lifetime) { event ->
            if (!event.value.configuration.isPerClientDirectForwardedPort()) return@advise
            // UNDISPATCHED starts each save or removal at once on the thread that got the event,
            // so store updates begin in the order the events came.
            lifetime.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
                if (event is IViewableList.Event.Add) addPorts(info(event.value)) else removePorts(info(event.value))
            }
        }
        return results
    }
}
