/*
 * Checks that ports forwarded through a client's manager are written to the persistent store per
 * project path, that removed ones are dropped, and that the per-project direct and reverse
 * components forward saved ones again. reloadPortsInternal takes a lifetime and a manager and
 * forwards the saved ports into that manager. As the first test shows, while the lifetime lives
 * the store also follows that manager's later ports. The store is looked up on each access, so the
 * last test can swap in a fresh manager that reads what the previous one saved to the config
 * folder.
 */
package com.jetbrains.rdserver.portForwarding.persist

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType.DIRECT
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType.REVERSED
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortImpl
import com.jetbrains.rdserver.portForwarding.internal.PerClientPortForwardingManagerImpl
import example.Host
import example.answerReverseForwarding
import example.controllerPorts
import example.onEdt
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Path

class PortForwardingPersistenceTest {
    private val host = Host {}
    /**
     * A getter rather than a stored value, so each access sees the service registered at that
     * moment, including the replacement registered in the last test.
     */
    private val store get() = PortForwardingPersistentManager.instance
    private val path get() = host.project.basePath!!

    @AfterEach
    fun stop() {
        // Saved ports outlive the host, so every direct and reverse entry for this project's path
        // is removed to keep tests from seeing each other's ports.
        store.getDirectPorts(path).forEach(store::removeDirectPort)
        store.getReversePorts(path).forEach(store::removeReversePort)
        // Cleared because the first test installs an answering hook for host dialogs.
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    @Test
    fun `forwarded ports are saved, removed ones dropped, and the saved ones reloaded into another registry`() {
        val controller = host.controllerPorts()
        host.session("controller").answerReverseForwarding(true) {}
        val direct = PerProjectDirectPortForwardingPersistentComponent(host.project)
        val reverse = PerProjectReversePortForwardingPersistentComponent(host.project)
        val lifetime = LifetimeDefinition()
        runBlocking {
            val first = (controller.tryForwardPort(DIRECT, 42001, setOf("a")) as PortForwardingResult.Success).port as ForwardedPortImpl
            // persistPortInternal writes the port right away, before any reload has tied the
            // components to the manager.
            direct.persistPortInternal(first)
            // The entry keeps the project path, the labels and the number 42001 in both number
            // fields, since the port was forwarded without attributes.
            assertEquals(listOf(ForwardedPortInfo(path, 42001, 42001, setOf("a"))), store.getDirectPorts(path))
            direct.reloadPortsInternal(lifetime, controller)
            reverse.reloadPortsInternal(lifetime, controller)
            // From here nothing is persisted or removed in the store by hand; what the store holds
            // after the block comes only from the reloaded components following the controller.
            controller.tryForwardPort(DIRECT, 42002)
            controller.tryForwardPort(REVERSED, 42003)
            onEdt { controller.removePort(first) }
        }
        lifetime.terminate()
        // Only 42002 and 42003 remain: the reverse component saved the reverse port, and removing
        // first on the event thread dropped 42001.
        assertEquals(listOf(42002), store.getDirectPorts(path).map { it.portNumber })
        assertEquals(listOf(42003), store.getReversePorts(path).map { it.portNumber })

        // Host dialogs for the rest of the test are answered YES.
        Messages.hostUser = { _, _ -> Messages.YES }
        host.connect("pf-guest", false, r("pf-guest-1", true))
        val guest = PerClientPortForwardingManagerImpl.getInstance(host.session("pf-guest")).also { it.portForwardingEnabled.value = true }
        val guestLifetime = LifetimeDefinition()
        // Reloading the same saved entries into the guest's own manager forwards both again,
        // listed as 42002 then 42003.
        runBlocking { direct.reloadPortsInternal(guestLifetime, guest); reverse.reloadPortsInternal(guestLifetime, guest) }
        assertEquals(listOf(42002, 42003), onEdt { guest.getPorts().map { it.targetPortNumber } })
        guestLifetime.terminate()
    }

    @Test
    fun `a saved port the registry refuses is dropped on reload`() {
        val controller = host.controllerPorts()
        // The controller declines reverse forwarding, so the saved reverse port cannot be
        // restored.
        host.session("controller").answerReverseForwarding(false) {}
        store.saveReversePort(ReverseForwardedPortInfo(path, 42004, 42004, setOf()))
        val lifetime = LifetimeDefinition()
        val results = runBlocking { PerProjectReversePortForwardingPersistentComponent(host.project).reloadPortsInternal(lifetime, controller) }
        lifetime.terminate()
        // reloadPortsInternal returns one result per saved port; the declined one is reported, and
        // its entry is removed from the store.
        assertEquals(listOf(PortForwardingResult.DeclinedByUsers::class), results.map { it::class })
        assertEquals(emptyList<ReverseForwardedPortInfo>(), store.getReversePorts(path))
    }

    @Test
    fun `the saved ports are read back from the config folder by the next run's store and reloaded into a registry`(@TempDir config: Path) {
        // Points the config folder at a temporary directory, so saveSettings below writes there
        // and not into a shared location.
        PathManager.setConfigPath(config.toString())
        store.saveDirectPort(ForwardedPortInfo(path, 42005, 42005, setOf("a")))
        val removed = ForwardedPortInfo(path, 42006, 42006, setOf())
        store.saveDirectPort(removed)
        // 42006 is saved and removed before the write, so only 42005 and 42007 are expected back.
        store.removeDirectPort(removed)
        store.saveReversePort(ReverseForwardedPortInfo(path, 42007, 42007, setOf()))
        application.saveSettings()
        // Registering a new manager instance replaces the service, so the store and the components
        // now use one that must load the saved ports from the config folder.
        application.registerService(PortForwardingPersistentManager::class.java, PortForwardingPersistentManager())  // the next run's
        val controller = host.controllerPorts()
        host.session("controller").answerReverseForwarding(true) {}
        val lifetime = LifetimeDefinition()
        runBlocking {
            PerProjectDirectPortForwardingPersistentComponent(host.project).reloadPortsInternal(lifetime, controller)
            PerProjectReversePortForwardingPersistentComponent(host.project).reloadPortsInternal(lifetime, controller)
        }
        lifetime.terminate()
        // Both kinds of saved port end up in the controller's manager, with direct 42005 listed
        // before reverse 42007.
        assertEquals(listOf(42005, 42007), onEdt { controller.getPorts().map { it.targetPortNumber } })
    }
}
