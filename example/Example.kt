// The host's part: boots the stand-in IDE, lets a client connect and runs a job on the input given on its
// command line. Usage: example [JOB ARGS...]; the README lists the jobs.
package example

import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.Y
import com.intellij.platform.split.connection.S.k
import com.intellij.platform.split.connection.S.r
import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ArgPacker
import com.jetbrains.codeWithMe.model.ReflectionResolver
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rdserver.clients.ConnectionInfo
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.portForwarding.impl.ConnectionFactory
import java.awt.EventQueue
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/** The stand-in IDE with one open project, taking the connections of clients through the project's own factory. */
class Host(val out: (String) -> Unit = ::println) {
    val lifetime = LifetimeDefinition()
    val project = Project("example", File(".").absolutePath)
    internal val factory = ConnectionFactory(lifetime, project)
    private val started = ConcurrentHashMap<String, CompletableFuture<RemoteProjectSessionImpl>>()

    init {
        application.messageBus.subscribe(lifetime, RemoteClientSessionListener.TOPIC, object : RemoteClientSessionListener {
            override fun beforeAppSessionInitialized(lifetime: Lifetime, appSession: RemoteAppSessionImpl) =
                out("${appSession.clientId}: app session initialized (${appSession.type})")
            override fun projectSessionCreated(lifetime: Lifetime, projectSession: RemoteProjectSessionImpl) =
                out("${projectSession.clientId}: project session created in ${projectSession.project.getName()}")
            override fun projectSessionInitialized(lifetime: Lifetime, projectSession: RemoteProjectSessionImpl, solution: Solution) {
                out("${projectSession.clientId}: project session initialized, solution loaded: ${solution.isLoaded.value}")
                started(projectSession.clientId.value).complete(projectSession)
            }
        })
    }

    /**
     * computeIfAbsent makes one future per client id, whether the listener or session() asks
     * first. A later session under the same id finds the future already complete and keeps the
     * first session.
     */
    private fun started(clientId: String) = started.computeIfAbsent(clientId) { CompletableFuture() }

    /** A client opens [wires] (the first is its preferred one); prints the answer to each wire. */
    fun connect(clientId: String, controller: Boolean, vararg wires: r): List<k> {
        val info = ConnectionInfo(clientId, "127.0.0.1", clientId, controller)
        // All accept calls start before any answer is awaited. Each answer then waits up to ten
        // seconds.
        val answers = wires.map { factory.accept(it, info) }.map { it.get(10, TimeUnit.SECONDS) }
        wires.zip(answers).forEach { (wire, answer) -> out("$clientId wire $wire: $answer") }
        return answers
    }

    /** Waits for the client's session to start; prints its state. */
    fun session(clientId: String): RemoteProjectSessionImpl {
        val session = started(clientId).get(10, TimeUnit.SECONDS)
        // "registered" tells whether ClientSessionsManager still knows an app session under this
        // client id.
        out("$clientId: session ${session.type}, alive: ${session.appSession.lifetime.isAlive}, registered: ${ClientSessionsManager.getAppSession(ClientId(clientId)) != null}")
        return session
    }

    /** A guest the host user lets in connects over one wire and its session starts. */
    fun guest(clientId: String): RemoteProjectSessionImpl {
        // The hook stays set, so every later question to the host user is also answered YES.
        Messages.hostUser = { _, _ -> Messages.YES }
        connect(clientId, false, r("$clientId-1", true))
        return session(clientId)
    }

    /** The controller connects over one wire and its session starts. */
    fun connectController(): RemoteProjectSessionImpl {
        connect("controller", true, r("controller-1", true))
        return session("controller")
    }
}

/**
 * Runs an empty task on the AWT event thread and waits for it, so every event queued before it has
 * been handled.
 */
fun flushEventThread() = EventQueue.invokeAndWait {}

/** The start's jobs: a guest connects, a wire closes, arguments are packed. */
val connectionJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "connect" to { host, args ->
        // example connect guest yes|no
        val answer = args.getOrElse(1) { "yes" }
        Messages.hostUser = { title, message -> println("host user asked: $title: $message -> $answer"); if (answer == "yes") Messages.YES else Messages.NO }
        val clientId = args.getOrElse(0) { "guest" }
        val answers = host.connect(clientId, false, r("$clientId-1", true), r("$clientId-2", false))
        // A refused guest never starts a session, so the session is awaited only when the first
        // answer is ACCEPTED; otherwise session() would time out.
        if (answers.first() == k.ACCEPTED) host.session(clientId)
    },
    "close" to { host, _ ->
        val wire = r("controller-1", true)
        host.connect("controller", true, wire)
        val session = host.session("controller")
        wire.v()!!.value = Y.CLOSED
        // This lets the events queued by the close run before the session state is read.
        flushEventThread()
        println("controller wire $wire closed: session alive: ${session.appSession.lifetime.isAlive}, registered: ${ClientSessionsManager.getAppSession(session.clientId) != null}")
    },
    "argpacker" to { _, _ ->
        println("packArgs: " + ArgPacker.packArgs(7L, 'x', 42).joinToString { "${it?.javaClass?.simpleName}($it)" })
        println("pack: " + ReflectionResolver.pack("a", 3L, true).joinToString { "${it?.javaClass?.simpleName}($it)" })
        // A failure is printed rather than ending the job.
        val resolved = runCatching { ReflectionResolver.resolveMethod(-4100508482654269407L, 17366937945238L) }
        println("resolveMethod: " + resolved.fold({ "$it" }, { "stops at the hidden descriptor data: $it" }))
    },
)

/** Every job of the example, by name; each area adds its own map. */
val jobs: Map<String, (Host, List<String>) -> Unit> = connectionJobs + sshAgentJobs + toolWindowJobs + uiJobs + diagnosticsJobs + portForwardingJobs + clientFeatureJobs + editorJobs + popupJobs + luxJobs + settingsJobs + intentionJobs + actionJobs

fun main(args: Array<String>) {
    PathManager.setConfigPath(File("target/example-config").absolutePath)  // the host's settings stay between runs
    val host = Host()
    val job = args.getOrNull(0)
    // The exit code stays 1 unless the job returns normally. An unknown job only prints the list
    // and still exits with 0.
    var code = 1
    try {
        when {
            // With no job given, the controller only connects.
            job == null -> host.connectController()
            job in jobs -> jobs.getValue(job)(host, args.drop(1))
            else -> println("unknown job: $job; jobs: ${jobs.keys}")
        }
        code = 0
    } catch (e: Throwable) {
        e.printStackTrace()
    } finally {
        // The order is: save the settings, then end the host lifetime and everything registered
        // under it, then exitProcess, which never returns.
        application.saveSettings()
        host.lifetime.terminate()
        exitProcess(code)
    }
}
