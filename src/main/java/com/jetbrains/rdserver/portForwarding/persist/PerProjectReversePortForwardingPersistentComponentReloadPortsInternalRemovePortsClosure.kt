/*
 * Suspend callback that removes each reverse-forwarded port it receives through the singleton
 * persistent manager, mirroring the add-ports callback.
 */
package com.jetbrains.rdserver.portForwarding.persist

internal class PerProjectReversePortForwardingPersistentComponentReloadPortsInternalRemovePortsClosure : suspend (ReverseForwardedPortInfo) -> Unit {
  override suspend fun invoke(info: ReverseForwardedPortInfo) {
    PortForwardingPersistentManager.getInstance().removeReversePort(info)
  }
}
