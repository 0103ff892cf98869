// Stand-in for the client's side of SSH agent forwarding: relays the host's requests to the SSH agent of the
// client's machine (the socket its SSH_AUTH_SOCK names), speaking the SSH agent protocol.
package com.jetbrains.rd.platform.codeWithMe.sshAgentProxy

import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SignRequestResult
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.SocketChannel

/** The agent protocol's message numbers. */
enum class SSH_AGENT_COMMAND(val value: Byte) {
    SSH_AGENT_FAILURE(5),
    SSH_AGENTC_REQUEST_IDENTITIES(11),
    SSH_AGENT_IDENTITIES_ANSWER(12),
    SSH_AGENTC_SIGN_REQUEST(13),
    SSH_AGENT_SIGN_RESPONSE(14),
    SSH_AGENTC_EXTENSION(27),
}

class SshAgentConnection(private val agentSocket: String) {
    fun requestIdentities(arg: RequestIdentitiesArg): List<SshKeyIdentity> {
        val answer = call(SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES) {}
        check(answer.readByte() == SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER.value) { "the agent at $agentSocket did not list its keys" }
        return List(answer.readInt()) { SshKeyIdentity(answer.readBlob(), answer.readBlob()) }
    }

    fun sign(arg: SignRequestArg): SignRequestResult {
        val answer = call(SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST) {
            writeBlob(arg.publicKey)
            writeBlob(arg.data)
            writeInt(arg.flags.toInt())
        }
        return if (answer.readByte() == SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE.value) SuccessSignRequestResult(answer.readBlob())
        else FailureSignRequestResult()
    }

    /** Sends one message (length, number, body) to the agent and returns its answer's content. */
    private fun call(command: SSH_AGENT_COMMAND, body: DataOutputStream.() -> Unit): DataInputStream {
        val message = ByteArrayOutputStream().also { DataOutputStream(it).apply { writeByte(command.value.toInt()); body() } }.toByteArray()
        SocketChannel.open(UnixDomainSocketAddress.of(agentSocket)).use { channel ->
            DataOutputStream(Channels.newOutputStream(channel)).apply { writeInt(message.size); write(message) }
            val input = DataInputStream(Channels.newInputStream(channel))
            return DataInputStream(input.readNBytes(input.readInt()).inputStream())
        }
    }

    private fun DataInputStream.readBlob(): ByteArray = readNBytes(readInt())

    private fun DataOutputStream.writeBlob(blob: ByteArray) {
        writeInt(blob.size)
        write(blob)
    }
}
