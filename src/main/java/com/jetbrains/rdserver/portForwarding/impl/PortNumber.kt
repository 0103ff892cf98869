/*
 * Immutable port value exposed through PortProvider; equality and hash code depend only on the
 * port number.
 */
package com.jetbrains.rdserver.portForwarding.impl

class PortNumber(private val port: Int) : PortProvider {

  override fun getValue(): Int {
    return port
  }

  fun getPort(): Int {
    return port
  }

  /**
   * Returns a new instance rather than changing this one; omitting the argument copies the current
   * port.
   */
  fun withPort(port: Int = this.port): PortNumber {
    return PortNumber(port)
  }

  override fun toString(): String = "$prefix$port"

  override fun hashCode(): Int {
    return port.hashCode()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PortNumber) return false
    return port == other.port
  }

  private companion object {
    private val prefix = ""
  }
}
