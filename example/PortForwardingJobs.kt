// The port-forwarding jobs: forward, reverse-forward, list and remove, persist ports; find and watch what listens.
package example

import com.intellij.openapi.application.EDT
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.r
import com.jetbrains.codeWithMe.model.SuggestionTimestampModel
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ListeningPortHandler
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.actions.timestamps.SuggestionTimestampProvider
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.portForwarding.impl.ForwardingTask
import com.jetbrains.rdserver.portForwarding.impl.PortNumber
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortImpl
import com.jetbrains.rdserver.portForwarding.internal.GlobalPortForwardingManagerImpl
import com.jetbrains.rdserver.portForwarding.internal.PerClientPortForwardingManagerImpl
import com.jetbrains.rdserver.portForwarding.internal.PortPresentationImpl
import com.jetbrains.rdserver.portForwarding.persist.PerProjectDirectPortForwardingPersistentComponent
import com.jetbrains.rdserver.portForwarding.persist.PerProjectReversePortForwardingPersistentComponent
import com.jetbrains.rdserver.portForwarding.persist.PortForwardingPersistentManager
import com.jetbrains.rdserver.portForwarding.utils.LsofInfoUtil
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingProcessListener
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingSessionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.InetAddress
import java.net.ServerSocket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The controller plays the client asked to confirm reverse forwards: it answers [answer]. */
fun RemoteProjectSessionImpl.answerReverseForwarding(answer: Boolean, out: (String) -> Unit = ::println) =
    appSession.protocol.portForwardingModel.askReverseForwardingConfirmation.setSuspend { _, port ->
        out("controller asked to reverse-forward port $port: ${if (answer) "yes" else "no"}"); answer
    }

/** The controller's registry in the example project, with forwarding switched on. */
fun Host.controllerPorts(): PerClientPortForwardingManagerImpl =
    PerClientPortForwardingManagerImpl.getInstance(connectController()).also { it.portForwardingEnabled.value = true }

/**
 * Runs the suspending block on the IDE's event-thread dispatcher and blocks the caller until it
 * finishes. It must not be called from the event thread itself, which runBlocking would then hold.
 */
fun <T> onEdt(block: suspend () -> T): T = runBlocking { withContext(Dispatchers.EDT) { block() } }

val portForwardingJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "forward" to { host, args ->
        // example forward global|client PORT...
        val ports = args.drop(1).map { it.toInt() }
        // Only "client" selects the controller's registry; anything else, including no argument,
        // uses the global manager.
        if (args.getOrNull(0) == "client") {
            val manager = host.controllerPorts()
            ports.forEach { println("forward $it to the controller: " + runBlocking { manager.tryForwardPort(PortDirectionType.DIRECT, it) }) }
        } else {
            val manager = GlobalPortForwardingManagerImpl.getInstance().also { it.portForwardingEnabled.value = true }
            // Each global forward is named "port N" through its configuration block.
            ports.forEach { port -> println("forward $port to all clients: " + runBlocking { manager.tryForwardPort(port) { it.name = "port $port" } }) }
            // first() throws if no port was given.
            val first = ports.first()
            // createPort runs on the event thread; a failure prints its class and message instead
            // of ending the job.
            println("createPort $first: " + runCatching { onEdt { manager.createPort(first) } }.fold({ "$it" }, { "${it::class.simpleName}: ${it.message}" }))
        }
    },
    "reverse" to { host, args ->
        // example reverse PORT yes|no
        val manager = host.controllerPorts()
        // The controller agrees only when the second argument is "yes" or missing.
        host.session("controller").answerReverseForwarding(args.getOrElse(1) { "yes" } == "yes")
        // args[0] is required as the port to reverse-forward.
        println("reverse-forward ${args[0]}: " + runBlocking { manager.tryForwardPort(PortDirectionType.REVERSED, args[0].toInt()) })
    },
    "ports" to { host, args ->
        // example ports LABEL=PORT... REMOVE_PORT
        val manager = host.controllerPorts()
        // All arguments but the last are LABEL=PORT pairs; for example "web=8080" becomes ("web",
        // 8080). An argument without "=" uses the whole text as both the label and the port.
        val labelled = args.dropLast(1).map { it.substringBefore('=') to it.substringAfter('=').toInt() }
        // Each port is forwarded directly with its label as its only label.
        labelled.forEach { (label, port) -> runBlocking { manager.tryForwardPort(PortDirectionType.DIRECT, port, setOf(label)) } }
        // The queries and the removal run on the event thread.
        onEdt {
            println("all: ${manager.getPorts()}")
            labelled.map { it.first }.distinct().forEach { println("label $it: ${manager.getPorts(it)}") }
            labelled.forEach { (_, port) -> println("host port $port: ${manager.getPorts(port)}") }
            // Removes the forwarded port whose target matches the last argument. If there is none,
            // a new unregistered port is made, so removePort is also tried on a port the registry
            // never held.
            val removed = manager.getPorts().firstOrNull { it.targetPortNumber == args.last().toInt() } as ForwardedPortImpl?
                ?: ForwardedPortImpl.create(args.last().toInt(), emptySet(), object : PortConfiguration {}, PortPresentationImpl()) // a port it never forwarded
            println("remove ${args.last()}: ${manager.removePort(removed)}, valid: ${removed.isValid}; left: ${manager.getPorts()}")
        }
    },
    "persist" to { host, args ->
        // example persist PORT PORT REVERSE_PORT: the first is persisted, then both forwarded and the first removed
        val (first, second, reverse) = args.map { it.toInt() }
        val controller = host.controllerPorts()
        host.session("controller").answerReverseForwarding(true)
        val direct = PerProjectDirectPortForwardingPersistentComponent(host.project)
        val reversed = PerProjectReversePortForwardingPersistentComponent(host.project)
        // Reads what the persistent manager holds for this project's base path, listing the direct
        // and reverse port numbers.
        val saved = { "direct ${PortForwardingPersistentManager.instance.getDirectPorts(host.project.basePath!!).map { it.portNumber }}, " +
                      "reverse ${PortForwardingPersistentManager.instance.getReversePorts(host.project.basePath!!).map { it.portNumber }}" }
        println("saved by the last run: ${saved()}")
        val lifetime = LifetimeDefinition()
        runBlocking {
            val forwarded = controller.tryForwardPort(PortDirectionType.DIRECT, first, setOf("persisted"))
            // A result that is not a success is printed, and the runBlocking block ends there.
            val port = (forwarded as? PortForwardingResult.Success)?.port ?: return@runBlocking println("forward $first: $forwarded")
            direct.persistPortInternal(port as ForwardedPortImpl)
            println("persisted $first: saved ${saved()}")
            // Reloads the saved ports into the controller's registry under `lifetime`.
            direct.reloadPortsInternal(lifetime, controller)
            reversed.reloadPortsInternal(lifetime, controller)
            controller.tryForwardPort(PortDirectionType.DIRECT, second)
            // The reverse forward is confirmed by the controller, which was told above to answer
            // yes.
            controller.tryForwardPort(PortDirectionType.REVERSED, reverse)
            println("forwarded $second and reverse $reverse: saved ${saved()}")
            // removePort runs on the event thread.
            withContext(Dispatchers.EDT) { controller.removePort(port) }
            println("removed $first: saved ${saved()}")
        }
        lifetime.terminate()
        // Every host-side message dialog now answers YES, so connecting the guest needs no user.
        Messages.hostUser = { _, _ -> Messages.YES }
        host.connect("guest", false, r("guest-1", true))
        val guest = PerClientPortForwardingManagerImpl.getInstance(host.session("guest")).also { it.portForwardingEnabled.value = true }
        val guestLifetime = LifetimeDefinition()
        runBlocking {
            // Reloads the saved ports into the guest's registry and prints the two reload results
            // combined with +.
            println("reloaded into the guest's registry: ${direct.reloadPortsInternal(guestLifetime, guest) + reversed.reloadPortsInternal(guestLifetime, guest)}")
        }
        guestLifetime.terminate()
    },
    "pids" to { _, args ->
        // example pids [PORT]: the example listens on PORT (0: any free port) and asks who uses it
        ServerSocket(args.getOrElse(0) { "0" }.toInt(), 50, InetAddress.getLoopbackAddress()).use { socket ->
            val pids = runBlocking { LsofInfoUtil.getPidsUsingPort(socket.localPort) }
            // The pid is converted with toInt so it can be compared with the returned pids.
            println("pids using port ${socket.localPort}: $pids; the example's own pid ${ProcessHandle.current().pid()} among them: ${ProcessHandle.current().pid().toInt() in pids}")
        }
    },
    "task" to { _, args ->
        // example task [PORT]: a forwarding task for a port the example listens on; its log counts the connection
        ServerSocket(args.getOrElse(0) { "0" }.toInt(), 50, InetAddress.getLoopbackAddress()).use { socket ->
            val lifetime = LifetimeDefinition()
            // A task for the port the example listens on, bound to `lifetime`.
            val task = ForwardingTask(PortNumber(socket.localPort), lifetime)
            // The connection that connect returns is closed by `use` right after its remote
            // address is printed.
            runBlocking { task.connect() }.use { println("connected to ${it.remoteSocketAddress}") }
            lifetime.terminate()
        }
    },
    "watch" to { host, args ->
        // example watch PORT: a process the example starts listens on PORT; its port is suggested to the client
        val lifetime = LifetimeDefinition()
        // Hands the ports reported by the listener over to this thread.
        val found = LinkedBlockingQueue<Int>()
        // The process's output is discarded, so only the listener learns which port it opened.
        val process = ProcessBuilder("python3", "-m", "http.server", args[0], "--bind", "127.0.0.1")
            .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
        // Ending the lifetime also stops the process.
        lifetime.onTermination { process.destroy() }
        PortForwardingProcessListener(lifetime, ListeningPortHandler { found.add(it) }).startNotified(process)
        // Waits up to 20 seconds for a port; on timeout the result is null and no suggestion is
        // made.
        val port = found.poll(20, TimeUnit.SECONDS)
        println("process ${process.pid()} listens on port $port")
        if (port != null) {
            // The suggestion is registered under `lifetime`, which returns the id the client would
            // refer to.
            val id = PortForwardingSessionUtils.addSuggestion(lifetime, Suggestion(port))
            val model = ActionTimestampSetModel(mapOf(PortForwardingDataKeys.SUGGESTION.name to SuggestionTimestampModel(id)))  // what the client sends back with its action
            println("the client's action on suggestion $id gets: ${SuggestionTimestampProvider().createSet(model).getData(PortForwardingDataKeys.SUGGESTION.name)}")
        }
        lifetime.terminate()
    },
)
