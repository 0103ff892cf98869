// The host's part of SSH agent forwarding: the controller offers its SSH agent, a forwarder starts for its
// session, and processes on the host reach the client's agent through the forwarder's socket.
package example

import com.intellij.platform.split.connection.S.Y
import com.intellij.platform.split.connection.S.r
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.sshAgentProxy.SshAgentForwarder
import com.jetbrains.rdserver.sshAgentProxy.SshAgentForwarderStarter
import java.io.File
import java.util.Base64
import java.util.concurrent.TimeUnit

/** Registers the forwarder starter (the host's set-up of the plug-in); the client of [session] then offers its agent at [clientAgent]. */
fun Host.forwardSshAgent(session: RemoteProjectSessionImpl, clientAgent: String): SshAgentForwarder {
    // The starter lives for the host's lifetime and keeps one forwarder per client id.
    val starter = SshAgentForwarderStarter().also { PerClientProtocolExtListenerManager.EP_NAME.registerExtension(it, lifetime) }
    // Only the first call creates the connection. Later calls keep the existing one along with the
    // agent path it was given.
    session.appSession.protocol.getOrCreateExtension(SshAgentConnection::class) { SshAgentConnection(clientAgent) }
    // getValue throws if the client has no forwarder; get throws after 10 s without one.
    val forwarder = starter.forwarders.getValue(session.clientId).get(10, TimeUnit.SECONDS)
    out("${session.clientId}: ssh agent forwarded at ${forwarder.ipcKey}")
    return forwarder
}

/** Runs [command] on the host with the forwarder's socket as its agent; returns its output and exit code. */
fun runWithAgent(agentSocket: String, command: List<String>): String {
    // Stdin is closed at once, so a command that reads input sees end of file. Stderr is merged
    // into the output. Only SSH_AUTH_SOCK is changed; the rest of the environment is inherited.
    val process = ProcessBuilder(command).redirectErrorStream(true).apply { environment()["SSH_AUTH_SOCK"] = agentSocket }.start().apply { outputStream.close() }
    // All output is read before waitFor, so a child with a lot of output can't block on a full
    // pipe.
    val output = process.inputStream.bufferedReader().readText()
    return "${output}exit code ${process.waitFor()}"
}

/** The client's agent is the one its SSH_AUTH_SOCK names. */
private fun clientAgent() = System.getenv("SSH_AUTH_SOCK") ?: error("SSH_AUTH_SOCK is not set: the client has no agent to offer")

val sshAgentJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "ssh-agent" to { host, args ->
        // example ssh-agent [COMMAND ARGS...]: runs the command on the host through the forwarder, or waits for Enter
        val forwarder = host.forwardSshAgent(host.connectController(), clientAgent())
        if (args.isEmpty()) println("SSH_AUTH_SOCK=${forwarder.ipcKey}; press Enter to stop").also { readLine() }
        else println("$ ${args.joinToString(" ")}\n" + runWithAgent(forwarder.ipcKey, args))
        // Ending the host's lifetime ends the sessions; the forwarder then removes its socket. The
        // wait is at most 5 s.
        host.lifetime.terminate()
        forwarder.waitFor(5000) // it removes its socket as the sessions end
    },
    "ssh-agent-sign" to { host, args ->
        // example ssh-agent-sign PUBLIC_KEY_FILE: a sign request for that key, then the session ends
        val wire = r("controller-1", true)
        host.connect("controller", true, wire)
        val forwarder = host.forwardSshAgent(host.session("controller"), clientAgent())
        // A public key line is "type base64 comment"; the second field is the key blob. A line
        // with fewer fields throws.
        val key = Base64.getDecoder().decode(File(args[0]).readText().trim().split(" ")[1])
        val answer = SshAgentConnection(forwarder.ipcKey).sign(SignRequestArg(key, "data".toByteArray(), 0u, null, null))
        println("sign request for ${args[0]}: ${answer.javaClass.simpleName}")
        // Closing the wire ends the controller's session, which stops its forwarder.
        wire.v()!!.value = Y.CLOSED
        forwarder.waitFor(5000)
        println("session ended: forwarder running: ${forwarder.isAlive}, socket exists: ${File(forwarder.ipcKey).exists()}")
    },
)
