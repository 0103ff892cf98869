/*
 * Invoking the object suspends and returns the process ids LsofInfoUtil reports for the bound
 * port.
 */
package com.jetbrains.rdserver.portForwarding.impl

import com.jetbrains.rdserver.portForwarding.utils.LsofInfoUtil

internal class PidsUsingPortLambda(private val port: Int) {
  suspend operator fun invoke(): List<Int> = LsofInfoUtil.getPidsUsingPort(port)
}
