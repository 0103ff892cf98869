/*
 * Checks whether a forwarded port can be added next to the ports already in the list. It returns
 * null when the port is acceptable and a PortForwardingResult for the first problem found
 * otherwise. validatePort picks a check by configuration kind: global and per-client direct ports
 * are checked against backend-side forwards, reversed ports against frontend-side forwards, and
 * exposed ports only for range. Each check tests range, then duplicates, then cycles, and stops at
 * the first failure. Error and log texts come from a packed table that decodeString decodes on
 * first use and caches per entry.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

internal object ForwardedPortValidator {
  // Encoded message table and the cache of its decoded entries
  private val encodedStrings: Array<String?> = readEncodedStrings()
  /**
   * A null slot means decodeString has not produced that entry yet. It has the same 8-slot size as
   * encodedStrings, so one index addresses both.
   */
  private val decodedStrings = arrayOfNulls<String>(8)

  // Substitution table used when decoding an entry, indexed by its first character
  private val substitutionTable = intArrayOf(
    44, 79, 131, 201, 160, 49, 205, 239, 88, 110, 40, 197, 154, 228, 191, 83,
    223, 241, 147, 74, 233, 1, 152, 193, 203, 254, 246, 18, 249, 194, 62, 143,
    42, 125, 96, 230, 114, 118, 72, 162, 141, 181, 130, 28, 248, 135, 243, 103,
    23, 0, 145, 24, 19, 138, 27, 84, 140, 46, 102, 51, 117, 8, 82, 115,
    171, 57, 37, 13, 207, 14, 232, 53, 170, 235, 4, 200, 77, 87, 97, 21,
    32, 215, 146, 178, 41, 212, 126, 153, 73, 225, 123, 69, 245, 29, 175, 229,
    172, 216, 224, 242, 124, 220, 20, 58, 163, 112, 85, 78, 127, 238, 139, 105,
    190, 136, 173, 93, 22, 133, 204, 184, 186, 206, 213, 39, 30, 195, 64, 48,
    236, 208, 185, 67, 107, 75, 108, 158, 214, 120, 196, 90, 98, 227, 218, 244,
    137, 25, 221, 165, 26, 188, 80, 234, 164, 116, 168, 106, 66, 142, 95, 11,
    36, 16, 52, 47, 60, 86, 237, 71, 202, 17, 157, 100, 198, 33, 91, 119,
    155, 211, 50, 70, 89, 231, 3, 122, 199, 226, 55, 134, 31, 174, 149, 35,
    217, 240, 76, 250, 128, 92, 151, 182, 156, 65, 61, 9, 255, 132, 187, 121,
    2, 6, 99, 34, 189, 169, 7, 222, 111, 54, 166, 159, 68, 15, 179, 63,
    161, 109, 43, 253, 10, 180, 101, 81, 56, 192, 209, 251, 210, 59, 5, 94,
    129, 183, 38, 177, 148, 104, 167, 150, 219, 45, 12, 176, 144, 252, 247, 113
  )

  private val logger = Logger.getInstance(ForwardedPortValidator::class.java)

  /**
   * The ports argument holds the already registered forwards the candidate is compared against. A
   * null return means the candidate passed every check for its kind.
   */
  fun validatePort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    val configuration = port.configuration
    // The first matching predicate wins, so a configuration that satisfies several predicates is
    // handled by the earliest branch. An unrecognized kind throws IllegalStateException with the
    // configuration class name appended.
    val result = when {
      configuration.isGlobalForwardedPort() -> validateDirectPort(ports, port)
      configuration.isPerClientDirectForwardedPort() -> validateDirectPort(ports, port)
      configuration.isPerClientReversedForwardedPort() -> validateReversePort(ports, port)
      configuration.isExposedPort() -> validateExposedPort(port)
      else -> error(decodeString(-735103703, -735109218, 137852005444792L.toInt()) + configuration::class.simpleName)
    }
    // The guard skips building the concatenated message when debug logging is off. A logged null
    // means the port was accepted.
    if (logger.isDebugEnabled) {
      logger.debug(decodeString(-735103704, 735095666, 137852005444792L.toInt()) + result, null)
    }
    return result
  }

  /**
   * The failure result carries both the rejected number and the range it missed, so callers can
   * report both.
   */
  fun validatePortInRange(portNumber: Int): PortForwardingResult? {
    val validPortsRange = PortForwardingConfiguration.validPortsRange
    val isValid = portNumber in validPortsRange

    return if (isValid) {
      null
    }
    else {
      PortForwardingResult.PortOutOfValidRange(portNumber, PortForwardingConfiguration.validPortsRange)
    }
  }

  /**
   * Global and per-client direct ports share this check: the target must be in range, unused by
   * any backend forward, and not part of a cycle.
   */
  private fun validateDirectPort(ports: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    val isValidDirectPort = forwardedPort.configuration.isGlobalForwardedPort() ||
                            forwardedPort.configuration.isPerClientDirectForwardedPort()

    if (isValidDirectPort) {
      val targetPortNumber = forwardedPort.targetPortNumber
      val portInRangeProblem = validatePortInRange(targetPortNumber)
      if (portInRangeProblem != null) return portInRangeProblem

      // Any backend forward already on the target number counts as a conflict, whatever its other
      // fields are.
      val forwardedBackendPorts = ForwardedPortsFilter.filterBackendForwardedPorts(ports, targetPortNumber)
      if (forwardedBackendPorts.isNotEmpty())
        return PortForwardingResult.PortAlreadyForwarded(targetPortNumber)

      if (isBackendCyclicForwarding(ports, targetPortNumber))
        return PortForwardingResult.CyclicForwardingError(targetPortNumber)

      return null
    }
    // This is reached only when a caller passes a configuration of another kind; validatePort
    // routes only direct or global configurations here.
    throw IllegalArgumentException(decodeString(-1573312158, 1573292561, 36899637358837L.toInt()) +
                                   forwardedPort.configuration.javaClass.simpleName)
  }

  /**
   * This mirrors validateDirectPort for reversed ports, with frontend-side forwards taking the
   * place of backend ones.
   */
  private fun validateReversePort(ports: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    val isValidReversedPort = forwardedPort.configuration.isPerClientReversedForwardedPort()
    if (isValidReversedPort) {
      val targetPortNumber = forwardedPort.targetPortNumber
      val portInRangeProblem = validatePortInRange(targetPortNumber)
      if (portInRangeProblem != null) return portInRangeProblem

      val forwardedFrontendPorts = ForwardedPortsFilter.filterFrontendForwardedPorts(ports, targetPortNumber)
      if (forwardedFrontendPorts.isNotEmpty())
        return PortForwardingResult.PortAlreadyForwarded(targetPortNumber)

      if (isFrontendCyclicForwarding(ports, targetPortNumber))
        return PortForwardingResult.CyclicForwardingError(targetPortNumber)

      return null
    }
    // This is reached only for non-reversed configurations, which validatePort never sends here.
    throw IllegalArgumentException(decodeString(-1188146117, 1188149068, 58721981009325L.toInt()) +
                                   forwardedPort.configuration.javaClass.simpleName)
  }

  /**
   * Exposed ports have no duplicate or cycle check; only the range is tested.
   */
  private fun validateExposedPort(forwardedPort: ForwardedPort): PortForwardingResult? {
    if (forwardedPort.configuration.isExposedPort()) {
      val targetPortNumber = forwardedPort.targetPortNumber
      val portInRangeProblem = validatePortInRange(targetPortNumber)
      if (portInRangeProblem != null) return portInRangeProblem

      return null
    }
    throw IllegalArgumentException(decodeString(1276996903, 1276998673, 102021376160946L.toInt()) +
                                   forwardedPort.configuration::class.simpleName)
  }

  private fun isCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    return isBackendCyclicForwarding(ports, portNumber) || isFrontendCyclicForwarding(ports, portNumber)
  }

  /**
   * The candidates are direct forwards whose target is portNumber and reversed forwards whose
   * counterpart is portNumber. Returning early when either list is empty skips the pairwise loop,
   * which otherwise tries every direct–reverse pair.
   */
  private fun isBackendCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    val directPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.DIRECT, portNumber)
    if (directPorts.isEmpty()) return false

    val reversePorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.REVERSED, portNumber)
    if (reversePorts.isEmpty()) return false

    for (directPort in directPorts) {
      for (reversePort in reversePorts) {
        if (isPortsCauseCyclicForwarding(directPort, reversePort)) return true
      }
    }

    return false
  }

  /**
   * This is the mirror of isBackendCyclicForwarding: portNumber is matched against the counterpart
   * of direct forwards and the target of reversed forwards.
   */
  private fun isFrontendCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    val directPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(ports, PortDirectionType.DIRECT, portNumber)
    if (directPorts.isEmpty()) return false

    val reversePorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(ports, PortDirectionType.REVERSED, portNumber)
    if (reversePorts.isEmpty()) return false

    for (directPort in directPorts) {
      for (reversePort in reversePorts) {
        if (isPortsCauseCyclicForwarding(directPort, reversePort)) return true
      }
    }

    return false
  }

  /**
   * A pair loops when each one's endpoints are the other's swapped. For example, a direct port
   * with target 8080 and counterpart 9090 and a reversed port with counterpart 8080 and target
   * 9090 give true. Change either number and the result is false.
   */
  private fun isPortsCauseCyclicForwarding(directPort: ForwardedPort, reversePort: ForwardedPort): Boolean {
    val directPortNumber = directPort.targetPortNumber
    val reversePortNumber = reversePort.counterpartPortNumber

    return (directPortNumber == reversePortNumber) &&
           (directPort.counterpartPortNumber == reversePort.targetPortNumber)
  }

  // Reads the two length-prefixed segments of the encoded message table
  private fun readEncodedStrings(): Array<String?> {
    // Entries are stored in the order they are read, starting at index 0, which is how
    // decodeString's computed index finds them.
    val table = arrayOfNulls<String>(8)
    var count = 0
    // The packed string data is not part of this source: blank placeholders of its shape stand in.
    var segment = "\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
    var chunkLength = 5
    var key = 55
    // Offset starts at -1 because each loop pass increments it first. That step skips the length
    // character read for the next chunk.
    var offset = -1
    var secondSegment = false
    while (true) {
      offset++
      val chars = segment.substring(offset, offset + chunkLength).toCharArray()
      var index = 0
      do {
        // The mask cycles with period 7 over each character's position inside its chunk, and is
        // combined with the segment's key.
        val mask = when (index % 7) {
          0 -> 3
          1 -> 33
          2 -> 104
          3 -> 106
          4 -> 42
          5 -> 11
          else -> 7
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      }
      while (index < chars.size)
      // Interning lets equal decoded texts share one String instance.
      table[count++] = String(chars).intern()

      offset += chunkLength
      // Inside a segment, the character right after a chunk gives the next chunk's length.
      // Reaching the segment's end either stops the loop or switches to the second segment.
      if (offset < segment.length) {
        chunkLength = segment[offset].code
        continue
      }
      if (secondSegment) break

      // The second segment restarts parsing with its own first chunk length and key. The flag
      // ensures its end terminates the loop.
      segment = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      chunkLength = 'C'.code
      offset = -1
      key = 39
      secondSegment = true
    }
    return table
  }

  // Decodes and caches one entry of the encoded message table
  private fun decodeString(indexSeed: Int, keySeed: Int, salt: Int): String {
    // Index, key seed and salt are combined by XOR so no single argument gives the slot. The
    // result is masked to 16 bits.
    val index = (indexSeed xor salt xor 0xffffd993.toInt()) and 0xffff
    val cached = decodedStrings[index]
    // A cache hit returns the same interned instance as the first decode.
    if (cached != null) return cached

    val chars = encodedStrings[index]!!.toCharArray()
    // The first character's low byte selects the shift, and the shift is subtracted from both
    // starting keys.
    val shift = substitutionTable[chars[0].code and 0xff]
    val mixedKey = keySeed xor salt
    // The subtraction wraps into 0..255. For example, a low byte of 10 with a shift of 30 gives
    // -20, which becomes 236.
    var evenKey = (mixedKey and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    // The odd key starts from the second byte of the mixed key and wraps the same way.
    var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // Even and odd positions use separate running keys. After each character, its key is rotated
    // right by 3 bits within a byte and XORed with the just-decoded character. Each key therefore
    // depends on every earlier character at its parity, so characters must be decoded in order.
    for (position in chars.indices) {
      if (position % 2 == 0) {
        chars[position] = (chars[position].code xor evenKey).toChar()
        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
      }
      else {
        chars[position] = (chars[position].code xor oddKey).toChar()
        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
      }
    }
    // The decoded text is cached in its slot, so each entry is decoded once.
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
  }
}
