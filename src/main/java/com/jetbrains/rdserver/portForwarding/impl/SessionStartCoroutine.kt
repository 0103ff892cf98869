/*
 * Runs the start-up sequence of a remote project session inside a telemetry span from the RDCT
 * tracer. It tells the client listener that the session was created, starts delivering protocol
 * messages for it, marks the solution loaded, preloads services and finally reports the session
 * initialized, adding span events between steps. Listener calls and the loaded flag run on the
 * EDT. The span name and event texts come from decodeString, which reads a table that the
 * companion's init builds once.
 */
package com.jetbrains.rdserver.portForwarding.impl

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement as asModalityContextElement
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import io.opentelemetry.api.trace.StatusCode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SessionStartCoroutine(
  private val appSession: RemoteAppSessionImpl,
  private val listenerManager: PerClientProtocolExtListenerManager,
  private val projectSession: RemoteProjectSessionImpl,
  private val solution: Solution,
  private val clientListener: RemoteClientSessionListener,
  private val lifetimeDefinition: LifetimeDefinition
) {
  /**
   * The steps run in the order written, each awaited before the next. coroutineScope is used only
   * by preloadServices. Any failure skips the remaining steps and is rethrown.
   */
  suspend fun invoke(coroutineScope: CoroutineScope) {
    val stringKey = 115372578385017L
    // stringKey.toInt() keeps only the low 32 bits of the Long, and that value is passed as the
    // key to every decodeString call here.
    val spanBuilder = TelemetryManager.getTracer(RDCT).spanBuilder(decodeString(-1166916210 - -18281, -1166916210 - -27365, stringKey.toInt()))
    val span = spanBuilder.startSpan()
    try {
      span.makeCurrent().use {
        // ModalityState.any() lets this block run on the EDT even while a modal dialog is open,
        // and the clientId element makes the listener run in this client's context.
        withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asModalityContextElement()) {
          clientListener.projectSessionCreated(lifetimeDefinition, projectSession)
        }
        span.addEvent(decodeString(-1166916210 - -18277, 1166916210 - (-17973).toChar().code, stringKey.toInt()))
        listenerManager.startDeliveringMessages(projectSession, solution)
        // Unlike the listener calls, this block adds no clientId context element.
        withContext(Dispatchers.EDT + ModalityState.any().asModalityContextElement()) {
          solution.isLoaded.set(true)
        }
        span.addEvent(decodeString(-1166916210 - -18275, 1166916210 - 15314, stringKey.toInt()))
        projectSession.preloadServices(coroutineScope)
        withContext(Dispatchers.EDT + appSession.clientId.asContextElement() + ModalityState.any().asModalityContextElement()) {
          clientListener.projectSessionInitialized(lifetimeDefinition, projectSession, solution)
        }
      }
    }
    catch (e: CancellationException) {
      // Cancellation is rethrown before the generic handler so that a cancelled start does not
      // mark the span as an error.
      throw e
    }
    catch (e: Throwable) {
      span.setStatus(StatusCode.ERROR)
      throw e
    }
    finally {
      // Runs on success, cancellation and failure alike, so the span is ended exactly once.
      span.end()
    }
  }

  private companion object {
    private val charTable: IntArray = intArrayOf(79, 46, 144, 112, 166, 183, 103, 207, 244, 182, 173, 230, 179, 169, 241, 58, 9, 88, 255, 76, 
    160, 162, 54, 165, 210, 186, 222, 115, 187, 224, 184, 36, 136, 53, 233, 147, 26, 100, 214, 75, 
    168, 225, 250, 107, 96, 143, 236, 68, 171, 152, 7, 5, 126, 211, 227, 134, 35, 87, 39, 6, 
    177, 95, 194, 38, 129, 124, 16, 146, 199, 223, 172, 56, 209, 12, 77, 151, 254, 205, 20, 60, 
    41, 45, 4, 122, 239, 121, 246, 200, 118, 164, 23, 232, 235, 220, 80, 138, 113, 252, 25, 212, 
    120, 18, 175, 163, 98, 52, 15, 65, 170, 123, 72, 253, 141, 190, 242, 203, 142, 178, 94, 197, 
    216, 78, 229, 42, 102, 13, 1, 47, 50, 249, 248, 111, 176, 22, 117, 133, 174, 37, 226, 181, 
    131, 208, 201, 21, 11, 84, 189, 2, 243, 128, 185, 29, 192, 130, 245, 57, 73, 193, 137, 32, 
    217, 69, 247, 14, 119, 140, 234, 55, 198, 30, 221, 59, 89, 155, 63, 159, 62, 91, 24, 206, 
    215, 219, 33, 48, 156, 93, 86, 66, 71, 49, 154, 82, 251, 167, 180, 213, 149, 101, 83, 97, 
    195, 125, 28, 70, 191, 188, 44, 40, 81, 238, 109, 8, 202, 74, 85, 228, 161, 153, 108, 17, 
    157, 148, 237, 145, 43, 99, 139, 10, 64, 105, 90, 110, 150, 34, 92, 19, 61, 231, 67, 204, 
    132, 0, 104, 114, 3, 27, 218, 106, 31, 127, 51, 196, 135, 116, 158, 240)

    /**
     * Seven-entry cycle: in init, the character at index j of a segment is XORed with the blob key
     * and segmentKeys[j % 7].
     */
    private val segmentKeys: IntArray = intArrayOf(118, 72, 96, 78, 16, 122, 61)

    /**
     * Holds the segments produced by init, indexed by the table index that decodeString computes.
     */
    private val encodedStrings: Array<String?>
    /**
     * Lazily filled cache parallel to encodedStrings; a null entry means that index has not been
     * decoded yet.
     */
    private val decodedStrings: Array<String?>

    init {
      // Unpacks the length-prefixed segments of both blobs into the encoded string table
      val segments = arrayOfNulls<String>(8)
      var count = 0
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      var blob = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      var blobLength = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000".length
      var segmentLength = '\u001f'.code
      // Starting at -1 lets the increment at the top of the loop put the first segment at offset
      // 0. Later increments step over the length character that follows each segment.
      var position = -1
      var key = 74
      var secondBlob = false
      // With a first length of 31, the first segment covers offsets 0 to 30. The character at
      // offset 31 then gives the next length, and that segment starts at 32. At most 8 segments
      // fit in the array, so more would throw.
      while (true) {
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        var j = 0
        do {
          chars[j] = (chars[j].code xor (key xor segmentKeys[j % 7])).toChar()
          j++
        } while (j < chars.size)
        segments[count++] = String(chars).intern()
        position += segmentLength
        // Bytes remain in the current blob, so the character at position holds the next segment's
        // length.
        if (position < blobLength) {
          segmentLength = blob[position].code
          continue
        }
        // The end of the second blob ends unpacking; the end of the first switches to the second
        // blob with key 65 and a first length of 37.
        if (secondBlob) {
          break
        }
        blob = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
        blobLength = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000".length
        segmentLength = '%'.code
        position = -1
        key = 65
        secondBlob = true
      }
      encodedStrings = segments
      decodedStrings = arrayOfNulls(8)
    }

    // Decodes an entry of the encoded string table once and caches it
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits form the index, and it must fall within 0 to 7 or the array access
      // throws.
      val index = (id xor key xor 0xffffa08e.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first character's low byte selects a shift from charTable. Two starting keys come
        // from the low and high bytes of seed xor key, each reduced by that shift and wrapped into
        // 0 to 255. For example, a low byte of 16 with a shift of 40 gives 232.
        val shift = charTable[chars[0].code and 0xff]
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate rolling keys. After each character, its key is
        // rotated right by 3 within 8 bits and XORed with the decoded character. For example, a
        // key of 1 rotates to 32 before the XOR.
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
          }
          else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
          }
        }
        // Caching means each index is decoded only once, and later calls return the stored string.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
