package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.util.application
import java.io.Serializable

/** A direct port saved for the project at [projectPath]: the backend port and the port the client listens on. */
data class ForwardedPortInfo(val projectPath: String, val portNumber: Int, val clientPortNumber: Int, val labels: Set<String>) : Serializable

/** A reverse port saved for the project at [projectPath]: the client's port and the port the backend listens on. */
data class ReverseForwardedPortInfo(val projectPath: String, val portNumber: Int, val backendPortNumber: Int, val labels: Set<String>) : Serializable

/** The application's store of the ports forwarded in each project, one entry per project and port number, kept in the host's config folder. */
@State(storages = [Storage("portForwarding.ser")])
class PortForwardingPersistentManager : PersistentStateComponent<PortForwardingPersistentManager.Ports> {
    /** The saved ports, as the config folder keeps them. */
    class Ports(val direct: List<ForwardedPortInfo>, val reverse: List<ReverseForwardedPortInfo>) : Serializable

    /**
     * Keyed by project path and port number, so saving a port again replaces its entry in place;
     * iteration keeps the order in which entries were first saved.
     */
    private val directPorts = LinkedHashMap<Pair<String, Int>, ForwardedPortInfo>()
    private val reversePorts = LinkedHashMap<Pair<String, Int>, ReverseForwardedPortInfo>()

    /**
     * Every access holds this object's lock, because saves run on IO threads while the platform
     * may read the state at the same moment.
     */
    fun saveDirectPort(info: ForwardedPortInfo) = synchronized(this) { directPorts[info.projectPath to info.portNumber] = info }
    fun removeDirectPort(info: ForwardedPortInfo) = synchronized(this) { directPorts.remove(info.projectPath to info.portNumber) }
    fun getDirectPorts(projectPath: String): List<ForwardedPortInfo> = synchronized(this) { directPorts.values.filter { it.projectPath == projectPath } }

    fun saveReversePort(info: ReverseForwardedPortInfo) = synchronized(this) { reversePorts[info.projectPath to info.portNumber] = info }
    fun removeReversePort(info: ReverseForwardedPortInfo) = synchronized(this) { reversePorts.remove(info.projectPath to info.portNumber) }
    fun getReversePorts(projectPath: String): List<ReverseForwardedPortInfo> = synchronized(this) { reversePorts.values.filter { it.projectPath == projectPath } }

    /**
     * Copies the values, so the state handed out does not change when ports are saved later.
     */
    override fun getState(): Ports = synchronized(this) { Ports(directPorts.values.toList(), reversePorts.values.toList()) }
    /**
     * Adds to what is held instead of replacing it; a loaded entry overwrites a current one that
     * has the same key.
     */
    override fun loadState(state: Ports) { state.direct.forEach(::saveDirectPort); state.reverse.forEach(::saveReversePort) }

    companion object {
        val instance: PortForwardingPersistentManager get() = application.getService(PortForwardingPersistentManager::class.java)

        @JvmName("instanceOf")
        fun getInstance(): PortForwardingPersistentManager = instance
    }
}
