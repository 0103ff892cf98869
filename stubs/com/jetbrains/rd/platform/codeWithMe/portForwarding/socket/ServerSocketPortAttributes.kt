// Stand-in for the protocol platform's server-socket attributes of a per-client port: the port number
// the other side prefers to listen on.
package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

data class ServerSocketPortAttributes(val preferredPortNumber: Int)
