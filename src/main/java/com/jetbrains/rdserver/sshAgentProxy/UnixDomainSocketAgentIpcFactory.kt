/*
 * Serves the agent on a Unix domain socket. generateKey makes a fresh socket path and create wraps
 * it. open binds the socket, and each accept hands out one channel, remembered as the current
 * requester. cleanup deletes the socket file and its temporary folder.
 */
package com.jetbrains.rdserver.sshAgentProxy

import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ClosedChannelException
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.nio.file.Path
import jdk.net.ExtendedSocketOptions

/** The agent endpoint as a Unix domain socket: the key is the socket's path, the value a client puts in `SSH_AUTH_SOCK`. */
class UnixDomainSocketAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean = Files.exists(Path.of(key))

  /** A socket path in a new temporary folder only its owner may enter. */
  override fun generateKey(): String = Files.createTempDirectory(DIR_PREFIX).resolve("agent.sock").toString()

  override fun create(key: String): SshAgentIpc = UnixDomainSocketAgentIpc(Path.of(key))

  private class UnixDomainSocketAgentIpc(private val path: Path) : SshAgentIpc {
    override val key: String = path.toString()
    @Volatile private var server: ServerSocketChannel? = null
    @Volatile private var requester: SocketChannel? = null

    // Reads the peer's credentials from the kernel; any failure, such as a closed channel or an
    // unsupported platform, gives null instead of throwing.
    override val requesterProcessInfo: String?
      get() = requester?.runCatching { getOption(ExtendedSocketOptions.SO_PEERCRED) }?.getOrNull()?.let { "${it.user.name}:${it.group.name}" }

    override fun open() {
      // Binding creates the socket file at path and fails if a file already exists there, so a
      // leftover socket must be removed first.
      server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(path))
    }

    override fun isOpen(): Boolean = server?.isOpen == true

    override fun accept(): SshAgentIpc.Streams {
      // A null server means open was not called, and it is reported as closed.
      val channel = (server ?: throw ClosedChannelException()).accept()
      requester = channel
      return SshAgentIpc.Streams(Channels.newInputStream(channel), Channels.newOutputStream(channel), channel)
    }

    override fun close() {
      server?.close()
      requester?.close()
    }

    override fun cleanup() {
      Files.deleteIfExists(path)
      // The folder is deleted only when its name carries the prefix generateKey uses, so a key
      // that points into some other folder leaves that folder in place.
      if (path.parent.fileName.toString().startsWith(DIR_PREFIX)) Files.deleteIfExists(path.parent)
    }
  }

  private companion object {
    const val DIR_PREFIX = "rd-ssh-agent-"
  }
}
