/*
 * Runs a real ssh-agent in a temporary folder and checks the forwarder that exposes a client's
 * agent on a host socket. Listing and signing go through it with the standard OpenSSH tools,
 * unknown keys and refused requests get failure answers, the socket goes away when the session
 * ends, and the socket path is chosen by a fixed rule. When a test needs keys, startAgent must run
 * before forward, since forward points at the socket startAgent creates. stop() ends the host's
 * lifetime and kills the agent.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.platform.split.connection.S.Y
import com.intellij.platform.split.connection.S.r
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import example.Host
import example.forwardSshAgent
import example.runWithAgent
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.SocketChannel
import java.util.Base64
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class SshAgentForwarderTest {
    @TempDir lateinit var dir: File
    private val host = Host {}
    private var agent: Process? = null

    @AfterEach
    fun stop() {
        host.lifetime.terminate()
        agent?.destroy()
    }

    /** Starts an ssh-agent of its own holding a key made for the run (the private key file removed after); returns the key's public line. */
    private fun startAgent(): String {
        val socket = File(dir, "agent.sock")
        // -D keeps ssh-agent in the foreground, so the process handle stays the agent itself and
        // destroy in stop() ends it.
        agent = ProcessBuilder("ssh-agent", "-D", "-a", socket.path).redirectErrorStream(true).redirectOutput(File(dir, "agent.log")).start()
        // Polls up to 500 times with 20 ms pauses, about 10 seconds, for the agent to create its
        // socket.
        repeat(500) { if (!socket.exists()) Thread.sleep(20) }
        assertTrue(socket.exists(), "ssh-agent made no socket in 10 s")
        run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-C", "run-key", "-f", "$dir/key")
        // The private file may go only after ssh-add has loaded the key; later signing with
        // key.pub then has to ask an agent.
        run("ssh-add", "$dir/key")
        File(dir, "key").delete()
        return File(dir, "key.pub").readText().trim()
    }

    /**
     * Fails the test, showing the command's output, unless that output ends with exit code 0.
     */
    private fun run(vararg command: String) = runWithAgent("$dir/agent.sock", command.toList()).also { assertTrue(it.endsWith("exit code 0"), it) }

    private fun forward(clientId: String, agentSocket: String = "$dir/agent.sock"): Pair<r, SshAgentForwarder> {
        // The wire is returned alongside the forwarder so a test can act on the connection later.
        val wire = r("$clientId-1", true)
        host.connect(clientId, true, wire)
        return wire to host.forwardSshAgent(host.session(clientId), agentSocket)
    }

    /** One raw agent-protocol message to [socket]; returns the answer's content. */
    private fun call(socket: String, message: ByteArray): ByteArray = SocketChannel.open(UnixDomainSocketAddress.of(socket)).use {
        // Each message is sent after a 4-byte length, and the answer is read the same way: a
        // length, then exactly that many bytes.
        DataOutputStream(Channels.newOutputStream(it)).apply { writeInt(message.size); write(message) }
        DataInputStream(Channels.newInputStream(it)).run { readNBytes(readInt()) }
    }

    @Test
    fun `ssh-add lists the client's key through the forwarder and ssh-keygen signs with it`() {
        val publicKey = startAgent()
        val socket = forward("ssh-agent-list").second.ipcKey
        // The forwarder's listing must start with the key line the client's agent holds.
        assertTrue(runWithAgent(socket, listOf("ssh-add", "-L")).startsWith(publicKey))
        File(dir, "data").writeText("signed through the forwarder")
        File(dir, "allowed").writeText("run-key $publicKey")
        // With no private key file left, ssh-keygen signs the data by asking the agent behind the
        // forwarder's socket and writes data.sig.
        assertTrue(runWithAgent(socket, listOf("ssh-keygen", "-Y", "sign", "-f", "$dir/key.pub", "-n", "file", "$dir/data")).endsWith("exit code 0"))
        // Verification needs no agent: it checks data.sig against the allowed-signers file written
        // above, reading the data from standard input.
        val verify = ProcessBuilder("ssh-keygen", "-Y", "verify", "-f", "$dir/allowed", "-I", "run-key", "-n", "file", "-s", "$dir/data.sig")
            .redirectInput(File(dir, "data")).redirectErrorStream(true).start()
        assertEquals(0, verify.waitFor(), verify.inputStream.bufferedReader().readText())
    }

    @Test
    fun `a key the client's agent does not hold gets the failure answer, and the session's end removes the socket`() {
        startAgent()
        // This key is made but never added, so the agent holds only run-key.
        run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", "$dir/other")
        val (wire, forwarder) = forward("ssh-agent-sign")
        // The second space-separated field of a public key line is its Base64 key blob, which the
        // sign request needs.
        val key = Base64.getDecoder().decode(File(dir, "other.pub").readText().split(" ")[1])
        // A sign request for a key the agent lacks must come back as a failure result, not an
        // exception.
        assertTrue(SshAgentConnection(forwarder.ipcKey).sign(SignRequestArg(key, byteArrayOf(1), 0u, null, null)) is FailureSignRequestResult)
        assertTrue(File(forwarder.ipcKey).exists())
        wire.v()!!.value = Y.CLOSED
        // Waits up to 5000 ms for the forwarder to finish; the asserts then expect it stopped,
        // with both its socket file and that file's folder gone.
        forwarder.waitFor(5000)
        assertFalse(forwarder.isAlive)
        assertFalse(File(forwarder.ipcKey).exists())
        assertFalse(File(forwarder.ipcKey).parentFile.exists())
    }

    @Test
    fun `an extension request is refused and an unreachable client agent lists no keys`() {
        // The forwarder points at an agent socket that was never created, so no request can reach
        // a client agent.
        val socket = forward("ssh-agent-gone", "$dir/no-agent.sock").second.ipcKey
        // Each call opens its own connection to the forwarder, so refusing the first request does
        // not affect the second.
        assertArrayEquals(byteArrayOf(5), call(socket, byteArrayOf(27, 0, 0, 0, 4) + "test".toByteArray()))
        assertArrayEquals(byteArrayOf(12, 0, 0, 0, 0), call(socket, byteArrayOf(11)))
    }

    @Test
    fun `an agent endpoint that cannot be opened fails the start`() {
        // The endpoint's folder does not exist, so opening it must fail; withTimeout throws a
        // cancellation, not an IOException, so a start that hangs past 10 seconds fails the test.
        val forwarder = SshAgentForwarder(host.lifetime, SshAgentConnection("$dir/agent.sock"), "$dir/missing/agent.sock")
        assertThrows<IOException> { runBlocking { withTimeout(10_000) { forwarder.start() } } }
    }

    @Test
    fun `a key to reuse is taken only when nothing is there yet`() {
        val free = "$dir/free.sock"
        // A path with nothing at it is used unchanged as the socket path.
        assertEquals(free, SshAgentForwarder(host.lifetime, SshAgentConnection(free), free).ipcKey)
        val taken = File(dir, "taken.sock").apply { createNewFile() }.path
        // A path that already holds a file is not reused; a different path is generated instead.
        val generated = SshAgentForwarder(host.lifetime, SshAgentConnection(free), taken).ipcKey
        assertNotEquals(taken, generated)
        // The generated path's folder is removed so the run leaves nothing behind.
        File(generated).parentFile.delete()
    }
}
