/*
 * Exposes a local SSH agent endpoint, a Unix domain socket or a Windows named pipe, and answers
 * agent protocol requests by relaying identity listing and signing to an SshAgentConnection. One
 * daemon thread opens the endpoint, reports success or failure through a deferred that start
 * awaits, then serves clients one at a time, reading length-prefixed requests and writing
 * length-prefixed replies. Extension requests get a failure reply and unknown types get an empty
 * one. Log and error texts come from an encoded string table that is decoded on demand and cached.
 * Closing the endpoint, directly or when the lifetime ends, ends the loop and runs cleanup.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.util.SystemInfoRt
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.RequestIdentitiesArg
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SignRequestResult
import com.jetbrains.codeWithMe.model.SshKeyIdentity
import com.jetbrains.codeWithMe.model.SuccessSignRequestResult
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_EXTENSION
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_REQUEST_IDENTITIES
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENTC_SIGN_REQUEST
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_FAILURE
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_IDENTITIES_ANSWER
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SSH_AGENT_COMMAND.SSH_AGENT_SIGN_RESPONSE
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.EOFException
import java.io.IOException
import java.nio.channels.ClosedChannelException
import kotlin.concurrent.thread
import kotlinx.coroutines.CompletableDeferred
import org.jetbrains.annotations.TestOnly

/**
 * ipcKeyToReuse is used only when no endpoint exists for it yet. Otherwise a fresh key is
 * generated.
 */
class SshAgentForwarder(val lifetime: Lifetime, private val sshRemoteAgentProxy: SshAgentConnection, private val ipcKeyToReuse: String?) {
  companion object {
    /**
     * Seven values cycled by character position within each chunk in unpackChunks, combined with
     * that blob's key.
     */
    private val XOR_KEYS = intArrayOf(18, 54, 55, 5, 68, 17, 30)

    /**
     * 256 entries indexed by the low byte of an encoded string's first character. The entry is
     * subtracted from both starting keys in decodeString.
     */
    private val SHIFTS = intArrayOf(
      80, 67, 4, 213, 204, 103, 198, 254, 247, 177, 3, 64, 178, 19, 62, 147,
      163, 159, 111, 230, 38, 135, 172, 210, 224, 193, 162, 214, 129, 145, 245, 140,
      97, 110, 217, 152, 173, 10, 63, 155, 100, 207, 197, 108, 20, 107, 43, 113,
      243, 6, 128, 182, 157, 194, 72, 221, 98, 205, 93, 73, 151, 71, 89, 175,
      5, 17, 69, 202, 246, 218, 150, 81, 227, 94, 119, 51, 115, 116, 120, 22,
      48, 229, 29, 36, 233, 57, 212, 136, 156, 23, 75, 130, 2, 222, 54, 122,
      244, 95, 251, 39, 143, 161, 70, 180, 27, 25, 168, 176, 141, 68, 78, 61,
      76, 84, 132, 47, 211, 144, 42, 184, 240, 16, 137, 53, 160, 196, 228, 249,
      96, 1, 126, 209, 37, 195, 74, 166, 45, 21, 102, 216, 58, 164, 171, 55,
      13, 26, 66, 190, 31, 109, 85, 189, 18, 133, 112, 219, 170, 239, 14, 199,
      46, 188, 232, 250, 118, 87, 220, 167, 101, 82, 41, 148, 8, 192, 52, 238,
      114, 183, 185, 206, 253, 88, 248, 139, 234, 154, 40, 7, 134, 208, 203, 186,
      127, 91, 174, 201, 60, 11, 79, 223, 15, 90, 92, 117, 0, 146, 191, 24,
      131, 30, 44, 255, 56, 106, 252, 86, 225, 179, 241, 35, 215, 125, 149, 181,
      153, 237, 226, 83, 138, 12, 99, 77, 169, 9, 34, 236, 142, 104, 49, 231,
      187, 59, 123, 32, 242, 124, 158, 33, 65, 28, 165, 105, 121, 235, 200, 50
    )

    // Strings are kept encoded and decoded on first use
    private val encodedStrings: Array<String> = unpackStrings()
    /**
     * Parallel to encodedStrings and indexed the same way. A slot is filled the first time its
     * string is decoded and is never cleared.
     */
    private val decodedStrings = arrayOfNulls<String>(34)

    private fun unpackStrings(): Array<String> {
      // The blobs are appended in call order, so the first blob's strings take the lowest indices.
      val strings = ArrayList<String>(34)
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      unpackChunks("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 8, 117, strings)
      unpackChunks("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 16, 35, strings)
      return strings.toTypedArray()
    }

    // Each chunk is followed by a char holding the length of the next chunk
    private fun unpackChunks(blob: String, firstLength: Int, key: Int, into: MutableList<String>) {
      var length = firstLength
      var start = 0
      while (true) {
        // substring throws if a length character points past the end of the blob.
        val chunk = blob.substring(start, start + length).toCharArray()
        for (j in chunk.indices) {
          // j restarts at 0 for every chunk, so the XOR_KEYS cycle is per chunk, not per blob.
          chunk[j] = (chunk[j].code xor (key xor XOR_KEYS[j % 7])).toChar()
        }
        into.add(String(chunk).intern())
        // With firstLength 8, the first chunk is characters 0..7. Character 8 holds the next
        // chunk's length, and that chunk starts at 9. The loop stops once a chunk ends at or
        // beyond the blob's end.
        val next = start + length
        if (next >= blob.length) break
        length = blob[next].code
        start = next + 1
      }
    }

    private fun decodeString(id: Int, key: Int, seed: Int): String {
      // Only the combination of id and seed selects the slot, masked to 16 bits. An index outside
      // the 34 entries throws.
      val index = (id xor seed xor 0x573f) and 0xffff
      val cached = decodedStrings[index]
      if (cached != null) return cached
      val cs = encodedStrings[index].toCharArray()
      // The first character is read before it is decoded, so the shift depends on the encoded
      // form. An empty entry would throw here.
      val shift = SHIFTS[cs[0].code and 0xff]
      val mixedKey = key xor seed
      var evenKey = (mixedKey and 0xff) - shift
      // Wraps the difference back into 0..255. For example, a low byte of 10 with a shift of 30
      // gives -20, then 236.
      if (evenKey < 0) evenKey += 256
      // The odd-position key starts from bits 8..15 of the mixed key.
      var oddKey = ((mixedKey and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      for (j in cs.indices) {
        if (j % 2 == 0) {
          cs[j] = (cs[j].code xor evenKey).toChar()
          // The key rotates right by 3 within 8 bits, then mixes in the already decoded character.
          // For example, 0x01 rotates to 0x20. Decoding therefore depends on every earlier
          // character at the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor cs[j].code) and 0xff
        }
        else {
          cs[j] = (cs[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor cs[j].code) and 0xff
        }
      }
      val result = String(cs).intern()
      decodedStrings[index] = result
      return result
    }

    private val logger = Logger.getInstance(SshAgentForwarder::class.java)
    /**
     * Chosen once when the companion initializes. On a platform that is neither Unix nor Windows,
     * that initialization fails with the error below.
     */
    val ipcFactory: SshAgentIpcFactory = when {
      SystemInfoRt.isUnix -> UnixDomainSocketAgentIpcFactory()
      SystemInfoRt.isWindows -> WindowsNamedPipeSshAgentIpcFactory()
      else -> error(decodeString(-1062556276, 1062558310, -1062536558))
    }
  }

  /**
   * Resolved once, on first access, which is normally when agentIpc is created.
   */
  val ipcKey: String by lazy {
    if (ipcKeyToReuse != null && !ipcFactory.exists(ipcKeyToReuse))
      ipcKeyToReuse
    else
      ipcFactory.generateKey()
  }

  init {
    // close failures are logged, not rethrown. close reads agentIpc, so it creates the endpoint
    // object if nothing else has yet.
    lifetime.onTermination {
      runCatching { close() }.getOrLogException(logger)
    }
  }

  private val agentIpc by lazy {
    // Created once from ipcKey. open is called only by the forwarding thread.
    ipcFactory.create(ipcKey)
  }

  @TestOnly
  fun getSshAgentIpc(): SshAgentIpc = agentIpc

  /**
   * Completed normally right after open succeeds. A later completeExceptionally is then ignored,
   * so start only reports failures from open itself.
   */
  private val agentStarted = CompletableDeferred<Unit>()

  /**
   * Created unstarted so start controls launch. As a daemon it does not keep the JVM running.
   * Anything escaping startForwarding is logged here.
   */
  private val forwardingThread: Thread = thread(start = false, isDaemon = true, name = decodeString(719614777, 719608858, 719594500)) {
    try {
      startForwarding()
    }
    catch (e: Throwable) {
      logger.error(decodeString(1066141758, -1066145710, 1066163998), e)
    }
  }

  private fun startForwarding() {
    try {
      agentIpc.open()
      agentStarted.complete(Unit)
      logger.info(decodeString(-1345138609, 1345157362, -1345157261))
      // Re-checked after each client, so termination or a closed endpoint stops accepting.
      while (lifetime.isAlive && agentIpc.isOpen()) {
        try {
          val streams = agentIpc.accept()
          // Each client's streams are closed when its session ends, before the next accept.
          streams.use {
            logger.info(decodeString(-1345138616, 1345151399, -1345157261))
            try {
              processAcceptedIPC(streams)
            }
            catch (e: ClosedChannelException) {
              // Rethrown so the outer handler stops the accept loop. Other per-client failures are
              // logged and the next client is served.
              throw e
            }
            catch (e: Throwable) {
              logger.error(decodeString(-1345138615, -1345155478, -1345157261), e)
            }
          }
        }
        catch (e: ClosedChannelException) {
          logger.info(decodeString(-1345138614, -1345142130, -1345157261) + agentIpc.key + decodeString(-1345138613, 1345139093, -1345157261) + e.message)
          // A closed channel ends forwarding rather than retrying accept.
          break
        }
      }
    }
    catch (e: IOException) {
      // Fails start() with the open error, since a failed open means the deferred was never
      // completed.
      agentStarted.completeExceptionally(e)
      logger.error(decodeString(-1345138617, 1345129238, -1345157261), e)
    }
    catch (e: Throwable) {
      agentStarted.completeExceptionally(e)
      logger.error(decodeString(-1345138621, -1345136793, -1345157261), e)
    }
    finally {
      // An IOException from close is logged so cleanup is still attempted.
      try {
        agentIpc.close()
      }
      catch (e: IOException) {
        logger.error(decodeString(-1345138624, -1345129688, -1345157261), e)
      }
      logger.trace(decodeString(-1345138623, 1345141592, -1345157261) + agentIpc.key)
      try {
        agentIpc.cleanup()
      }
      catch (e: Throwable) {
        logger.warn(decodeString(-1345138622, 1345148939, -1345157261) + e.message)
      }
    }
  }

  private fun processAcceptedIPC(streams: SshAgentIpc.Streams) {
    // Serves one client until its stream ends. Each request is a 4-byte big-endian length followed
    // by that many bytes. For example, 00 00 00 05 then five bytes is one request of size 5.
    DataInputStream(streams.inputStream).use { incomingMessages ->
      DataOutputStream(streams.outputStream).use { outgoingMessages ->
        try {
          while (true) {
            val messageSize = incomingMessages.readInt()
            logger.trace { decodeString(289721203, -289711928, 289709148) + messageSize }
            // Each request is parsed from its own buffer, so a short body cannot pull bytes from
            // the next request.
            val messageBuffer = incomingMessages.readNBytes(messageSize)
            DataInputStream(messageBuffer.inputStream()).use { messageStream ->
              processIncomingMessage(messageStream, outgoingMessages)
            }
          }
        }
        catch (e: EOFException) {
          // End of stream, including one hit while parsing a truncated body, is treated as the
          // client disconnecting.
          logger.info(decodeString(289721202, -289729595, 289709148))
        }
        catch (e: ClosedChannelException) {
          logger.info(decodeString(289721201, -289715988, 289709148))
          // Propagated so the accept loop in startForwarding stops.
          throw e
        }
        catch (e: Throwable) {
          // Any other failure ends only this client's session.
          logger.error(decodeString(289721200, -289726082, 289709148), e)
        }
      }
    }
  }

  private fun processIncomingMessage(incomingMessageStream: DataInputStream, dataOutputStream: DataOutputStream) {
    // The reply is built in memory so its length can be written before the body.
    val responseBuffer = ByteArrayOutputStream()
    val responseData = DataOutputStream(responseBuffer)

    val type = incomingMessageStream.readByte()
    if (type == SSH_AGENTC_EXTENSION.value) {
      logger.trace { decodeString(2095038961, 2095033427, 2095027930) }
      // readUTF reads a 2-byte length followed by modified UTF-8. The extension is logged and
      // always refused.
      val extension = incomingMessageStream.readUTF()
      logger.trace { decodeString(2095038960, -2095043532, 2095027930) + extension }
      responseData.writeByte(SSH_AGENT_FAILURE.value.toInt())
    }
    else if (type == SSH_AGENTC_REQUEST_IDENTITIES.value) {
      logger.trace { decodeString(2095038963, 2095037121, 2095027930) }

      val identities = try {
        sshRemoteAgentProxy.requestIdentities(RequestIdentitiesArg(agentIpc.requesterProcessInfo))
      } catch (e: Throwable) {
        logger.warn(decodeString(2095038962, -2095026324, 2095027930), e)
        // A failed remote lookup still produces an identities answer, with a count of 0.
        listOf<SshKeyIdentity>()
      }
      logger.trace { decodeString(2095038973, 2095042826, 2095027930) }

      responseData.writeByte(SSH_AGENT_IDENTITIES_ANSWER.value.toInt()) // message tag
      responseData.writeInt(identities.size) // keys count
      // Each key and each comment is written as a 4-byte length plus bytes. One 51-byte key with a
      // 5-byte comment gives a body of 1+4+4+51+4+5 = 69 bytes.
      for ((publicKeyBytes, comment) in identities) {
        responseData.writeInt(publicKeyBytes.size) // rawPublicKey length
        responseData.write(publicKeyBytes) // rawPublicKey, blob
        responseData.writeInt(comment.size) // comment length
        responseData.write(comment) // comment, blob
      }
    }
    else if (type == SSH_AGENTC_SIGN_REQUEST.value) {
      logger.trace { decodeString(2095038972, -2095045285, 2095027930) }

      val rawPublicKeySize: Int = incomingMessageStream.readInt()
      val rawPublicKeyBytes: ByteArray = incomingMessageStream.readNBytes(rawPublicKeySize)

      val dataHashSize: Int = incomingMessageStream.readInt()
      val dataHashBytes: ByteArray = incomingMessageStream.readNBytes(dataHashSize)

      // The flags are read as a signed int and reinterpreted as an unsigned 32-bit value.
      val rawFlags = incomingMessageStream.readInt()
      val flags = rawFlags.toUInt()

      // Exceptions from sign are not caught here. They reach processAcceptedIPC, which ends the
      // session without a reply.
      val result: SignRequestResult = sshRemoteAgentProxy.sign(SignRequestArg(rawPublicKeyBytes, dataHashBytes, flags, agentIpc.requesterProcessInfo, null))

      logger.trace { decodeString(2095038975, -2095032412, 2095027930) }

      when (result) {
        is SuccessSignRequestResult -> {
          logger.trace { decodeString(2095038974, 2095028048, 2095027930) }
          // A success reply is the tag, the signature length, then the signature. A failure reply
          // is the tag alone.
          responseData.writeByte(SSH_AGENT_SIGN_RESPONSE.value.toInt())  // message tag
          responseData.writeInt(result.signature.size)  // signature length
          responseData.write(result.signature)  // signature blob
        }
        is FailureSignRequestResult -> {
          logger.trace { decodeString(2095038969, 2095035857, 2095027930) }
          responseData.writeByte(SSH_AGENT_FAILURE.value.toInt())
        }
      }
    }
    else {
      // Nothing is written to the body, so the client receives a zero-length reply.
      logger.trace { decodeString(2095038968, -2095038521, 2095027930) + type }
    }

    val responseBytes: ByteArray = responseBuffer.toByteArray()
    // Same framing as requests: a big-endian length, then the body.
    dataOutputStream.writeInt(responseBytes.size)
    dataOutputStream.write(responseBytes)
  }

  suspend fun start() {
    // Rejects a second start while the thread runs. A Thread can be started only once, so starting
    // after it has finished throws from Thread.start.
    require(!forwardingThread.isAlive) { decodeString(-1931400661, 1931381886, -1931379446) }
    forwardingThread.start()
    // Suspends until open succeeds, or rethrows the failure from open.
    agentStarted.await()
  }

  fun waitFor(timeoutMs: Long) {
    // Waits at most timeoutMs. Thread.join treats 0 as waiting without limit.
    forwardingThread.join(timeoutMs)
  }

  val isAlive get() = forwardingThread.isAlive

  @Throws(IOException::class)
  fun close() {
    // Closing the endpoint lets the forwarding loop end, either when isOpen turns false or when
    // accept fails with ClosedChannelException. The thread's finally block then runs cleanup.
    agentIpc.close()
  }
}
