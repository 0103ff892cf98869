/*
 * Selects forwarded ports from a list by how each port's configuration is classified: global and
 * per-client direct ports form the direct group, and per-client reversed ports form the reversed
 * group. The public functions either pick a group by PortDirectionType or combine a group with a
 * target or counterpart port number, and all delegate to four private loops. Each loop builds a
 * new ArrayList in the input's order, so the input list is not changed, duplicates are kept and an
 * empty input yields an empty result.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

object ForwardedPortsFilter {
  /**
   * The when has no else branch, so it lists every PortDirectionType value; adding a direction
   * makes this stop compiling until it is handled here.
   */
  fun List<ForwardedPort>.filterPortsByDirection(direction: PortDirectionType): List<ForwardedPort> {
    return when (direction) {
      PortDirectionType.DIRECT -> filterDirectForwardedPorts()
      PortDirectionType.REVERSED -> filterReverseForwardedPorts()
    }
  }

  /**
   * Global ports count as direct here and are never returned by the reversed filter.
   */
  fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
    val result: MutableList<ForwardedPort> = ArrayList()
    for (forwardedPort in this) {
      val configuration = forwardedPort.configuration
      if (isGlobalForwardedPort(configuration) || isPerClientDirectForwardedPort(configuration)) {
        result.add(forwardedPort)
      }
    }
    return result
  }

  /**
   * Only per-client reversed ports match, so global ports are left out.
   */
  fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
    val result: MutableList<ForwardedPort> = ArrayList()
    for (forwardedPort in this) {
      val configuration = forwardedPort.configuration
      if (isPerClientReversedForwardedPort(configuration)) {
        result.add(forwardedPort)
      }
    }
    return result
  }

  /**
   * Matches targetPortNumber only inside the group picked by portDirectionType; a port from the
   * other group with the same target is not returned.
   */
  fun List<ForwardedPort>.filterForwardedPortsByTargetPortNumber(
    portDirectionType: PortDirectionType,
    targetPortNumber: Int,
  ): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> filterDirectPortsByTargetPortNumber(targetPortNumber)

      PortDirectionType.REVERSED -> filterReversePortsByTargetPortNumber(targetPortNumber)
    }
  }

  /**
   * Same as the target variant, but it compares counterpartPortNumber instead.
   */
  fun List<ForwardedPort>.filterForwardedPortsByCounterpartPortNumber(
    portDirectionType: PortDirectionType,
    counterpartPortNumber: Int,
  ): List<ForwardedPort> {
    return when (portDirectionType) {
      PortDirectionType.DIRECT -> filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)

      PortDirectionType.REVERSED -> filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
    }
  }

  /**
   * Direct ports are matched on their target number and reversed ports on their counterpart
   * number. For example, with 8080 a direct port targeting 8080 and a reversed port whose
   * counterpart is 8080 are both returned, direct matches first, while a direct port whose
   * counterpart is 8080 is not.
   */
  fun List<ForwardedPort>.filterBackendForwardedPorts(portNumber: Int): List<ForwardedPort> {
    return (filterDirectPortsByTargetPortNumber(portNumber) +
            filterReversePortsByCounterpartPortNumber(portNumber))
  }

  /**
   * The mirror of the backend filter: direct ports are matched on counterpart and reversed ports
   * on target, and direct matches come first.
   */
  fun List<ForwardedPort>.filterFrontendForwardedPorts(portNumber: Int): List<ForwardedPort> {
    return (filterDirectPortsByCounterpartPortNumber(portNumber) +
            filterReversePortsByTargetPortNumber(portNumber))
  }

  /**
   * The direction test is the same as in filterDirectForwardedPorts and must stay in step with it.
   */
  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(
    targetPortNumber: Int,
  ): List<ForwardedPort> {
    val result: MutableList<ForwardedPort> = ArrayList()
    for (forwardedPort in this) {
      val configuration = forwardedPort.configuration
      if ((isGlobalForwardedPort(configuration) || isPerClientDirectForwardedPort(configuration))
        && forwardedPort.targetPortNumber == targetPortNumber
      ) {
        result.add(forwardedPort)
      }
    }
    return result
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(
    counterpartPortNumber: Int,
  ): List<ForwardedPort> {
    val result: MutableList<ForwardedPort> = ArrayList()
    for (forwardedPort in this) {
      val configuration = forwardedPort.configuration
      if ((isGlobalForwardedPort(configuration) || isPerClientDirectForwardedPort(configuration))
        && forwardedPort.counterpartPortNumber == counterpartPortNumber
      ) {
        result.add(forwardedPort)
      }
    }
    return result
  }

  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    val result: MutableList<ForwardedPort> = ArrayList()
    for (forwardedPort in this) {
      val configuration = forwardedPort.configuration
      if (isPerClientReversedForwardedPort(configuration)
        && forwardedPort.targetPortNumber == targetPortNumber
      ) {
        result.add(forwardedPort)
      }
    }
    return result
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(
    counterpartPortNumber: Int,
  ): List<ForwardedPort> {
    val result: MutableList<ForwardedPort> = ArrayList()
    for (forwardedPort in this) {
      val configuration = forwardedPort.configuration
      if (isPerClientReversedForwardedPort(configuration)
        && forwardedPort.counterpartPortNumber == counterpartPortNumber
      ) {
        result.add(forwardedPort)
      }
    }
    return result
  }

  private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

  @JvmName("filterForwardedPortsByTargetPortNumberOf") fun filterForwardedPortsByTargetPortNumber(ports: List<ForwardedPort>, portDirectionType: PortDirectionType, targetPortNumber: Int) = ports.filterForwardedPortsByTargetPortNumber(portDirectionType, targetPortNumber)
  @JvmName("filterForwardedPortsByCounterpartPortNumberOf") fun filterForwardedPortsByCounterpartPortNumber(ports: List<ForwardedPort>, portDirectionType: PortDirectionType, counterpartPortNumber: Int) = ports.filterForwardedPortsByCounterpartPortNumber(portDirectionType, counterpartPortNumber)
  @JvmName("filterBackendForwardedPortsOf") fun filterBackendForwardedPorts(ports: List<ForwardedPort>, portNumber: Int) = ports.filterBackendForwardedPorts(portNumber)
  @JvmName("filterFrontendForwardedPortsOf") fun filterFrontendForwardedPorts(ports: List<ForwardedPort>, portNumber: Int) = ports.filterFrontendForwardedPorts(portNumber)

}
