package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.codeWithMe.ClientId
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.future.future

/** Starts an SSH agent forwarder for each client session that offers its agent (its protocol gets the [SshAgentConnection]), for the session's lifetime. */
class SshAgentForwarderStarter : PerClientProtocolExtListenerManager.Listener {
  /** Each such client's forwarder, once its endpoint is open. */
  val forwarders = ConcurrentHashMap<ClientId, CompletableFuture<SshAgentForwarder>>()

  override fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any) {
    // Only the SSH agent connection starts a forwarder; this listener ignores every other
    // extension.
    if (extension !is SshAgentConnection) return
    val forwarder = SshAgentForwarder(lifetime, extension, null)
    // A later connection from the same client replaces the earlier entry. The future completes
    // only after start() returns.
    forwarders[session.clientId] = lifetime.coroutineScope.future { forwarder.start(); forwarder }
    // Removes the entry by client id when the lifetime ends.
    lifetime.onTermination { forwarders.remove(session.clientId) }
  }
}
