/*
 * Keeps the host's list of forwarded ports and the flag that gates port creation. createDirectPort
 * and createReversePort share one sequence: assert the EDT and the flag, build a
 * ForwardedPortImpl, validate it against a snapshot of the list, then append it. The reverse path
 * also waits for the controller session's answer over the protocol before appending. Removal and
 * queries work on the same list, and every log and error text is obtained through decryptString,
 * which decodes a companion table entry on first use and caches it.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.application
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresEdt
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortAlreadyForwardedException
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.reactive.IViewableList
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl
import com.jetbrains.rdserver.unattendedHost.getControllerSessionOrNull

abstract class PortForwardingManagerImpl : LifetimedService(), PortForwardingManager {
  /**
   * Starts false; both create methods reject calls until it holds true, because
   * assertPortForwardingEnabled is called before anything is built.
   */
  val portForwardingEnabled: Property<Boolean> = Property(false)

  /**
   * Only this class appends to or removes from the list, and it only ever holds ForwardedPortImpl
   * instances.
   */
  private val mutableForwardedPortsList = ViewableList<ForwardedPortImpl>()
  /**
   * Read-only view of the same list, so internal callers can observe changes but cannot mutate it.
   */
  internal val forwardedPorts: IViewableList<ForwardedPortImpl> = mutableForwardedPortsList

  @Deprecated("Please use tryCreatePort() method instead.")
  protected fun createPort(portNumber: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPort {
    // Turns the result-based API into return-or-throw: Success yields the port,
    // PortAlreadyForwarded becomes a PortAlreadyForwardedException and Error becomes an
    // IllegalStateException.
    val result = createDirectPort(portNumber, configuration, presentation, labels)
    return when (result) {
      is PortForwardingResult.Success -> result.port
      is PortForwardingResult.PortAlreadyForwarded -> {
          // Reverse per-client ports conflict with frontend-side entries and the other kinds
          // conflict with backend-side entries, so the lookup must use the matching filter.
          val existingPorts = if (isPerClientReversedForwardedPort(configuration)) {
            ForwardedPortsFilter.filterFrontendForwardedPorts(forwardedPorts, portNumber)
          }
          else {
            ForwardedPortsFilter.filterBackendForwardedPorts(forwardedPorts, portNumber)
          }
          // single() expects exactly one existing port with this number and throws if the filter
          // finds none or several.
          throw  PortAlreadyForwardedException(result.message, existingPorts.single())
      }

      is PortForwardingResult.Error -> {
        error(result.message)
      }
    }
  }

  /**
   * Must be called on the EDT with forwarding enabled; the list changes only when the validator
   * accepts the port, and a rejection is returned unchanged.
   */
  internal fun createDirectPort(portNumber: Int, configuration: PortConfiguration, presentation: PortPresentation, labels: Set<String> = setOf()): PortForwardingResult {
    // Each method reduces a long literal to an Int key that goes with every id and seed it passes
    // to decryptString.
    val key = 68919212900983L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    // Uses require, so a disabled manager fails with IllegalArgumentException before any port
    // object is created.
    assertPortForwardingEnabled()

    val forwardedPortImpl = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)

    // Validation sees a copy of the current list; a non-null result is the rejection itself, for
    // example an already-forwarded port.
    val validationResult = ForwardedPortValidator.validatePort(forwardedPorts.toList(), forwardedPortImpl)
    if (validationResult != null)
      return validationResult


    // Logs the port number, the configuration class, the moniker from getMoniker and the labels
    // before the port is added.
    logger.info(decryptString(2127266100 + 23380, 2127266100 + 23648, key) + portNumber +
                decryptString(2127266100 + 23379, 2127266100 + 8497, key) + forwardedPortImpl.configuration::class.java.simpleName +
                decryptString(2127266100 + 23378, 2127266100 + 19152, key) + getMoniker(configuration) +
                decryptString(2127266100 + 23377, 2127266100 + 11585, key) + labels)

    // Adding fires the list's change events, so observers of forwardedPorts see the new port
    // before Success is returned.
    mutableForwardedPortsList.add(forwardedPortImpl)
    logger.info(decryptString(2127266100 + 23376, 2127266100 + 32288, key) + portNumber)

    return PortForwardingResult.Success(forwardedPortImpl)
  }

  /**
   * Same checks as createDirectPort, but the port is added only after the controller session
   * confirms it, and the call suspends while it waits.
   */
  internal suspend fun createReversePort(portNumber: Int, configuration: PortConfiguration, presentation: PortPresentation, labels: Set<String> = setOf()): PortForwardingResult {
    val key = 129747835159025L.toInt()
    ThreadingAssertions.assertEventDispatchThread()
    assertPortForwardingEnabled()

    val forwardedPortImpl = ForwardedPortImpl.create(portNumber, labels, configuration, presentation)

    // Validation runs on the list as it was before the confirmation wait.
    val validationResult = ForwardedPortValidator.validatePort(forwardedPorts.toList(), forwardedPortImpl)
    if (validationResult != null) {
      return validationResult
    }

    // A refusal returns DeclinedByUsers and leaves the list unchanged.
    if (!isForwardingConfirmed(portNumber)) {
      return PortForwardingResult.DeclinedByUsers(portNumber)
    }

    mutableForwardedPortsList.add(forwardedPortImpl)
    logger.info(decryptString(-1168095840 - 26268, -1168095840 - 35757, key) + portNumber)

    return PortForwardingResult.Success(forwardedPortImpl)
  }

  override fun isPortForwardingEnabled(): Boolean = portForwardingEnabled.value

  @RequiresEdt
  override fun removePort(port: ForwardedPort) : Boolean {
    val key = 116813657242011L.toInt()
    val portNumber = port.targetPortNumber
    logger.info(decryptString(863227020 + 56038, -863227020 - 57857, key) + portNumber)

    if (mutableForwardedPortsList.contains(port)) {
      (port as ForwardedPortImpl).setValid(false)
      return mutableForwardedPortsList.remove(port)
    }
    else {
      // The guard keeps the debug message, and its string decoding, from being built when debug
      // logging is off.
      if (logger.isDebugEnabled) {
        logger.debug(decryptString(863227020 + 56037, -863358090 + 64224, key) + portNumber +
                     decryptString(863227020 + 56036, 863227020 + 50277, key), null)
      }
      return false
    }
  }

  @RequiresEdt
  override fun getPorts(label: String): List<ForwardedPort> = mutableForwardedPortsList.filter { it.labels.contains(label) }

  @RequiresEdt
  override fun getPorts(): List<ForwardedPort> = mutableForwardedPortsList.toList()

  @Deprecated("Please use getPorts() method instead or consider using methods from one of the dedicated interfaces: [GlobalPortForwardingManager] or [PerClientPortForwardingManager].")
  @RequiresEdt
  fun getPorts(hostPortNumber: Int): List<ForwardedPort> = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(forwardedPorts, PortDirectionType.DIRECT, hostPortNumber)

  private fun assertPortForwardingEnabled() {
    val key = 95452370997173L.toInt()
    require(isPortForwardingEnabled()) { decryptString(-1017758550 - 60242, 1017889620 - 65048, key) }
  }

  /**
   * Gives the URL for an exposed URL, the forwarding type's text for TCP forwarding, and throws
   * for any other configuration kind.
   */
  private fun getMoniker(configuration: PortConfiguration): String {
    val key = 122749318562719L.toInt()
    return when (configuration) {
      is PortConfiguration.UrlExposure -> configuration.exposedUrl
      is PortConfiguration.TcpForwarding -> configuration.type.toString()
      else -> error(decryptString(846712200 + 36841, 846712200 + 14679, key) + configuration::class.java)
    }
  }

  /**
   * Checks run in order: target range first, then the first configuration case that matches; a
   * global configuration checked with isPerClient true falls through to the later cases, and an
   * unmatched kind ends in error.
   */
  private fun checkPort(port: ForwardedPort, isPerClient: Boolean) {
    val key = 123303237116162L.toInt()
    if (port.targetPortNumber !in PortForwardingConfiguration.getValidPortsRange()) {
      error(decryptString(978961830 + 31303, 978961830 + 17578, key) + port.targetPortNumber +
            decryptString(978961830 + 31292, -978961830 - 18293, key))
    }

    val configuration = port.configuration
    if (configuration.isGlobalForwardedPort && !isPerClient) {
      assertPortNotForwarded(port.targetPortNumber)
      return
    }

    // Per-client TCP ports also need their preferred port number within the valid range before the
    // duplicate check.
    if (configuration is PerClientTcpForwardingConfigurationImpl && isPerClient) {
      assertPortNumber(configuration.attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
      return
    }

    if (configuration is PerClientTcpReversedForwardingConfigurationImpl && isPerClient) {
      assertPortNumber(configuration.attributes.preferredPortNumber)
      assertPortNotForwarded(port.targetPortNumber)
      return
    }

    // Exposed URL ports pass without a duplicate check.
    if (configuration.isExposedPort) {
      return
    }

    error(decryptString(978961830 + 31293, 978961830 + 37567, key) + configuration::class.java.name)
  }

  private fun assertPortNumber(portNumber: Int) {
    val key = 29889633428889L.toInt()
    if (portNumber !in PortForwardingConfiguration.getValidPortsRange()) {
      error(decryptString(-956024580 - -17023, -956024580 - 1929, key) + portNumber)
    }
  }

  /**
   * Fails like assertPortNumber, but the message also includes the valid range.
   */
  private fun assertPortNumberInRange(portNumber: Int) {
    val key = 12886966047608L.toInt()
    if (portNumber !in PortForwardingConfiguration.getValidPortsRange()) {
      error(decryptString(-2064221430 + 53905, -2064221430 + 64406, key) + PortForwardingConfiguration.getValidPortsRange() +
            decryptString(-2064221430 + 53906, 2064221430 - 35284, key) + portNumber)
    }
  }
    /**
     * Only backend-side entries count as conflicts here; the first match is attached to the thrown
     * exception.
     */
    private fun assertPortNotForwarded(portNumber: Int) {
        val key = 13073296686972L.toInt()
        val existingPorts = ForwardedPortsFilter.filterBackendForwardedPorts(forwardedPorts, portNumber)
        if (existingPorts.isNotEmpty()) {
            throw PortAlreadyForwardedException(decryptString(583785780 - 15259, -583785780 - -8565, key) + portNumber +
                                                decryptString(583785780 - 15258, 583785780 - 14590, key), existingPorts.first())
        }
    }

  /**
   * Fails with IllegalStateException when no controller session exists; otherwise the answer to
   * the protocol call is the result.
   */
  private suspend fun isForwardingConfirmed(portNumber: Int) : Boolean {
    val key = 90756723597100L.toInt()
    val controllerSession = application.getControllerSessionOrNull()
    if (controllerSession == null) {
      error(decryptString(230289990 + 36741, 230289990 + 64517, key) + portNumber)
    }

    val askReverseForwardingConfirmation = controllerSession.getProtocol().portForwardingModel.askReverseForwardingConfirmation
    // startSuspending sends the port number and suspends the coroutine until the other side
    // answers.
    val confirmed = askReverseForwardingConfirmation.startSuspending(portNumber)

    logger.info(decryptString(230289990 + 36782, -230289990 - 60503, key) + portNumber +
                decryptString(230289990 + 36783, 230289990 + 54513, key) + confirmed)

    return confirmed
  }

  companion object {
    // Strings are stored encoded; the packed table is unpacked once and each entry is decoded on first use
    private val encryptedStrings = arrayOfNulls<String>(36)
    /**
     * Cache indexed like encryptedStrings; a filled slot is returned directly, so each entry is
     * decoded once.
     */
    private val decryptedStrings = arrayOfNulls<String>(36)

    init {
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      val count = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 6, 52, 0)
      unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 47, 45, count)
    }

    private val logger = Logger.getInstance(PortForwardingManagerImpl::class.java)

    // Splits a packed string into length-prefixed chunks and undoes the per-character mask of each chunk
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
      // count starts at the start argument and is returned, so the second call fills the slots
      // after those of the first.
      var count = start
      var offset = 0
      var length = firstLength
      while (true) {
        // The first chunk's length comes from firstLength; each later length is read from the
        // character just before that chunk.
        val chars = packed.substring(offset, offset + length).toCharArray()
        for (i in chars.indices) {
          // Each character is XORed with key XOR unpackMask(i % 7), so the mask repeats every
          // seven positions: position 8 uses unpackMask(1), which is 96.
          chars[i] = (chars[i].code xor (key xor unpackMask(i % 7))).toChar()
        }
        encryptedStrings[count++] = String(chars).intern()
        offset += length
        // Stops once the offset reaches the end of the packed text, so the last chunk must end
        // exactly at the string's end.
        if (offset >= packed.length) {
          return count
        }
        length = packed[offset].code
        offset++
      }
    }

    /**
     * Gives the per-position values for unpackStrings; positions 6 and above fall to the else
     * branch, and callers only pass i % 7.
     */
    private fun unpackMask(position: Int): Int = when (position) {
      0 -> 73
      1 -> 96
      2 -> 10
      3 -> 80
      4 -> 66
      5 -> 44
      else -> 47
    }

    private fun decryptString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the combined value form the index, which must fall inside the
      // 36-entry arrays.
      val index = (id xor key xor 0xffffdef8.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first stored character picks a shift that is subtracted from both
      // starting keys.
      val shift = substitution(chars[0].code and 0xff)
      val mixed = seed xor key
      // Negative results wrap back into 0..255: a low byte of 10 with a shift of 30 gives -20,
      // which becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key starts from the second byte of the seed and key mix.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate rolling keys fed by the decoded characters
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by three bits within a byte, then mixed with the character
          // just decoded: 236 rotates to 157, and after decoding code 65 the next even key is 157
          // XOR 65 = 220.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // The decoded text is interned and cached, so later calls with the same index skip decoding.
      val decrypted = String(chars).intern()
      decryptedStrings[index] = decrypted
      return decrypted
    }

    /**
     * Maps the low byte of the first encoded character to the shift used by decryptString; any
     * input not listed falls to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 227; 1 -> 128; 2 -> 255; 3 -> 3; 4 -> 12; 5 -> 157; 6 -> 231; 7 -> 77
      8 -> 6; 9 -> 126; 10 -> 158; 11 -> 81; 12 -> 49; 13 -> 97; 14 -> 22; 15 -> 225
      16 -> 184; 17 -> 123; 18 -> 182; 19 -> 167; 20 -> 109; 21 -> 168; 22 -> 84; 23 -> 149
      24 -> 241; 25 -> 170; 26 -> 213; 27 -> 36; 28 -> 61; 29 -> 98; 30 -> 110; 31 -> 75
      32 -> 11; 33 -> 173; 34 -> 120; 35 -> 202; 36 -> 80; 37 -> 114; 38 -> 35; 39 -> 88
      40 -> 71; 41 -> 253; 42 -> 142; 43 -> 8; 44 -> 42; 45 -> 245; 46 -> 141; 47 -> 130
      48 -> 188; 49 -> 121; 50 -> 127; 51 -> 32; 52 -> 150; 53 -> 133; 54 -> 58; 55 -> 209
      56 -> 27; 57 -> 90; 58 -> 93; 59 -> 192; 60 -> 196; 61 -> 7; 62 -> 220; 63 -> 105
      64 -> 86; 65 -> 76; 66 -> 193; 67 -> 232; 68 -> 155; 69 -> 216; 70 -> 29; 71 -> 124
      72 -> 181; 73 -> 85; 74 -> 230; 75 -> 153; 76 -> 229; 77 -> 101; 78 -> 47; 79 -> 222
      80 -> 5; 81 -> 172; 82 -> 16; 83 -> 223; 84 -> 122; 85 -> 67; 86 -> 46; 87 -> 246
      88 -> 60; 89 -> 160; 90 -> 143; 91 -> 62; 92 -> 91; 93 -> 242; 94 -> 183; 95 -> 107
      96 -> 40; 97 -> 18; 98 -> 154; 99 -> 199; 100 -> 249; 101 -> 34; 102 -> 210; 103 -> 116
      104 -> 92; 105 -> 115; 106 -> 21; 107 -> 201; 108 -> 163; 109 -> 13; 110 -> 108; 111 -> 41
      112 -> 228; 113 -> 144; 114 -> 147; 115 -> 96; 116 -> 68; 117 -> 236; 118 -> 186; 119 -> 1
      120 -> 156; 121 -> 135; 122 -> 211; 123 -> 189; 124 -> 131; 125 -> 175; 126 -> 54; 127 -> 106
      128 -> 103; 129 -> 0; 130 -> 59; 131 -> 113; 132 -> 39; 133 -> 243; 134 -> 195; 135 -> 72
      136 -> 180; 137 -> 83; 138 -> 112; 139 -> 99; 140 -> 174; 141 -> 94; 142 -> 208; 143 -> 119
      144 -> 226; 145 -> 190; 146 -> 28; 147 -> 140; 148 -> 64; 149 -> 176; 150 -> 53; 151 -> 162
      152 -> 37; 153 -> 87; 154 -> 148; 155 -> 24; 156 -> 73; 157 -> 2; 158 -> 139; 159 -> 10
      160 -> 198; 161 -> 146; 162 -> 136; 163 -> 247; 164 -> 82; 165 -> 117; 166 -> 248; 167 -> 138
      168 -> 221; 169 -> 238; 170 -> 151; 171 -> 52; 172 -> 125; 173 -> 200; 174 -> 9; 175 -> 26
      176 -> 17; 177 -> 169; 178 -> 43; 179 -> 129; 180 -> 95; 181 -> 203; 182 -> 164; 183 -> 20
      184 -> 224; 185 -> 44; 186 -> 23; 187 -> 57; 188 -> 217; 189 -> 171; 190 -> 214; 191 -> 70
      192 -> 177; 193 -> 161; 194 -> 69; 195 -> 65; 196 -> 89; 197 -> 251; 198 -> 197; 199 -> 14
      200 -> 194; 201 -> 215; 202 -> 185; 203 -> 118; 204 -> 218; 205 -> 50; 206 -> 244; 207 -> 205
      208 -> 38; 209 -> 204; 210 -> 31; 211 -> 78; 212 -> 233; 213 -> 100; 214 -> 178; 215 -> 240
      216 -> 132; 217 -> 235; 218 -> 152; 219 -> 56; 220 -> 207; 221 -> 191; 222 -> 4; 223 -> 48
      224 -> 159; 225 -> 51; 226 -> 33; 227 -> 15; 228 -> 234; 229 -> 212; 230 -> 165; 231 -> 63
      232 -> 166; 233 -> 30; 234 -> 237; 235 -> 239; 236 -> 66; 237 -> 179; 238 -> 137; 239 -> 206
      240 -> 79; 241 -> 25; 242 -> 111; 243 -> 219; 244 -> 145; 245 -> 187; 246 -> 250; 247 -> 102
      248 -> 254; 249 -> 19; 250 -> 252; 251 -> 55; 252 -> 134; 253 -> 104; 254 -> 74
      else -> 45
    }
  }
}
