/*
 * Holds an address; invoking the object suspends while the connection logger connects to it.
 */
package com.jetbrains.rdserver.portForwarding.impl

import java.net.InetSocketAddress

internal class ForwardConnectLambda(private val connectionLogger: ConnectionLogger, private val address: InetSocketAddress) {
  suspend operator fun invoke() {
    connectionLogger.connect(address)
  }
}
