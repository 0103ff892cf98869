/*
 * Suspend callback that saves each reverse-forwarded port it receives through the singleton
 * persistent manager, keeping no state of its own.
 */
package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalAddPortsClosure : suspend (ReverseForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ReverseForwardedPortInfo) {
    PortForwardingPersistentManager.getInstance().saveReversePort(info)
  }
}
