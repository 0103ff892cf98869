/*
 * Routes page queries that arrive through the remote model to registered CefMessageRouterHandler
 * instances, in place of a native message router. handleQuery offers each query to the handlers in
 * list order. The first handler that accepts it gets a CompletableCefQueryCallback, which is
 * recorded in pendingQueries while handleQuery suspends on it. removeHandler and cancelPending
 * cancel recorded callbacks. Log texts and cancel messages come from decodeString, which lazily
 * decodes entries of a string table that the companion builds once.
 */
package com.jetbrains.rdserver.cef

import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
  /**
   * Being copy-on-write, a handleQuery loop iterates over a snapshot, so handlers added or removed
   * meanwhile do not disturb it.
   */
  private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()
  /**
   * Guarded by synchronizing on the map itself. An entry lives from a handler's acceptance of a
   * query until handleQuery's finally block.
   */
  private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

  /**
   * Does nothing: handlers and pending callbacks are left as they are.
   */
  override fun dispose() {
  }

  override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
    // A handler added with first=true is offered queries before all handlers already present. The
    // call returns true in both cases.
    if (first) handlers.add(0, handler)
    else handlers.add(handler)
    return true
  }

  override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
    return handlers.remove(handler).also {
      if (it) {
        // Cancels only when the handler was really in the list. Holding the lock keeps callbacks
        // from being added or removed during the loop.
        synchronized(pendingQueries) {
          pendingQueries.get(handler).forEach {
            it.cancel(decodeString(684908019, 684884151, 684908169))
          }
        }
      }
    }
  }

  /**
   * A null browser or null handler matches everything, so cancelPending(null, null) cancels every
   * pending callback. cancelPending(b, null) cancels those of browser b under every handler.
   */
  override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
    synchronized(pendingQueries) {
      pendingQueries.entrySet().forEach {
        // return@forEach only skips to the next entry; it does not leave cancelPending.
        if (handler != null && handler != it.key) return@forEach
        it.value.forEach {
          if (browser != null && browser != it.browser) return@forEach
          it.cancel(decodeString(66672187, 66665869, 66671940))
        }
      }
    }
  }

  /**
   * Suspends until the accepting handler's callback completes. A CancellationException, which
   * coroutine cancellation uses, is rethrown. An OurCancellationException becomes
   * RdCefQueryFailure(-1, message). If no handler accepts, the result is RdCefQueryFailure(-1,
   * null).
   */
  suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse {
    log(browser, query) { "${decodeString(-1730865990, -1730841157, -1730865208)}${query.persistent}${decodeString(-1730865987, 1730853357, -1730865208)}${query.request}" }
    val frame = fromModel(query.frame)

    for (handler in handlers) {
      // Each handler gets a fresh callback. The callback of a handler that declines is never
      // recorded.
      val callback = CompletableCefQueryCallback(browser)
      // A true result claims the query, and the remaining handlers are not asked.
      val handled = handler.onQuery(browser, frame, query.queryId, query.request, query.persistent, callback)
      if (handled) {
        log(browser, query) { "${decodeString(942247336, 942261176, 942247644)}$handler" }

        // Recorded before awaiting, so removeHandler and cancelPending can reach the callback
        // while this call is suspended.
        synchronized(pendingQueries) { pendingQueries.putValue(handler, callback) }
        val response = try {
          callback.await()
        } catch (ex: CancellationException) {
          // Both cancel paths notify the handler so it can drop its state for this queryId.
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) { decodeString(1637188110, -1637205997, 1637187961) }
          throw ex
        } catch (ex: OurCancellationException) {
          handler.onQueryCanceled(browser, frame, query.queryId)
          log(browser, query) { "${decodeString(-260262891, 260270279, -260262045)}${ex.message}" }
          return RdCefQueryFailure(-1, ex.message)
        } finally {
          // Removes only this callback, so other queries pending on the same handler stay
          // cancellable.
          synchronized(pendingQueries) { pendingQueries.remove(handler, callback) }
        }

        log(browser, query) { "${decodeString(-1487952961, 1487954677, -1487953706)}$response" }
        return response
      }
    }

    log(browser, query) { decodeString(687312928, 687323235, 687313736) }
    return RdCefQueryFailure(-1, null)
  }

  /**
   * messageProvider is called only when debug logging is on, so the message is not built
   * otherwise.
   */
  private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) {
    if (LOG.isDebugEnabled) {
      LOG.debug("${decodeString(690320825, 690298554, 690321096)}${browser.identifier}${decodeString(690320824, -690313690, 690321096)}${query.queryId}${decodeString(690320827, 690311867, 690321096)}${messageProvider()}")
    }
  }

  companion object {
      // Per-position xor mask applied to every chunk of the packed string blocks
      private val chunkMask = intArrayOf(32, 58, 13, 107, 87, 103, 57)
      /**
       * Companion properties initialize in declaration order, so chunkMask must stay above this
       * line or unpackStrings would read it before it is set.
       */
      private val encodedStrings = unpackStrings()
      private val decodedStrings = arrayOfNulls<String>(18)

      /**
       * The second block's strings start at the index the first block returns; both blocks
       * together fill the 18 slots.
       */
      private fun unpackStrings(): Array<String?> {
          val strings = arrayOfNulls<String>(18)
          // The packed string data is not part of this source: blank placeholders of its shape stand in.
          val count = unpackBlock("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 7, 54, strings, 0)
          unpackBlock("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 17, 51, strings, count)
          return strings
      }

      // A block is a run of chunks; every chunk after the first is prefixed by its length as a char
      private fun unpackBlock(block: String, firstLength: Int, blockKey: Int, target: Array<String?>, start: Int): Int {
          var count = start
          var length = firstLength
          var position = 0
          while (true) {
              val chars = block.substring(position, position + length).toCharArray()
              for (i in chars.indices) {
                  // The mask position restarts at 0 for each chunk. For example, with blockKey 54,
                  // the char at i=8 uses chunkMask[1]=58, giving key 54 xor 58 = 12.
                  chars[i] = (chars[i].code xor (blockKey xor chunkMask[i % 7])).toChar()
              }
              target[count++] = String(chars).intern()
              position += length
              // The returned count is the next free slot in target.
              if (position >= block.length) return count
              // The char after a chunk gives the next chunk's length and is then skipped.
              length = block[position].code
              position++
          }
      }

      private fun decodeString(keyMask: Int, stringIndex: Int, arrayIndex: Int): String {
          // Three call-site numbers pick the slot and the seed: the slot is keyMask xor arrayIndex
          // xor 0x379, cut to 16 bits, and the seed is stringIndex xor arrayIndex.
          val index = (keyMask xor arrayIndex xor 0x379) and 0xFFFF
          if (decodedStrings[index] == null) {
              val bytes = encodedStrings[index]!!.toCharArray()
              // The low byte of the stored first char picks the per-string key from decodeTable.
              val key = decodeTable[bytes[0].code and 0xFF]
              val seed = stringIndex xor arrayIndex

              // The seed's low and second bytes minus the key, wrapped into 0..255. For example,
              // 0x10 minus key 0x20 gives -16, which becomes 240.
              var lowKey = (seed and 0xFF) - key
              if (lowKey < 0) lowKey += 256
              var highKey = ((seed and 0xFFFF) ushr 8) - key
              if (highKey < 0) highKey += 256

              for (i in bytes.indices) {
                  // Even positions use lowKey and odd ones use highKey. Each key is then rotated
                  // right 3 bits within 8 and xored with the char just decoded, so every output
                  // char depends on the ones before it at the same parity.
                  if (i % 2 == 0) {
                      bytes[i] = (bytes[i].code xor lowKey).toChar()
                      lowKey = (((lowKey ushr 3) or (lowKey shl 5)) xor bytes[i].code) and 0xFF
                  } else {
                      bytes[i] = (bytes[i].code xor highKey).toChar()
                      highKey = (((highKey ushr 3) or (highKey shl 5)) xor bytes[i].code) and 0xFF
                  }
              }
              // The decoded text is cached, so later calls with the same slot skip the loop.
              decodedStrings[index] = String(bytes).intern()
          }
          return decodedStrings[index]!!
      }
      /**
       * A 256-entry table indexed by a byte value, read only by decodeString.
       */
      private val decodeTable = intArrayOf(
           0xA7, 0xCB, 0xAD, 0x7C, 0x5C, 0x38, 0xFE, 0x8C,   0x68, 0x34, 0x32, 0x59, 0xAB, 0x01, 0xAF, 0xD2, 
           0xAE, 0xDD, 0x3C, 0xB4, 0x96, 0x9D, 0xBE, 0x0D,   0x84, 0xCC, 0x07, 0xEF, 0x65, 0x78, 0xC0, 0xDC, 
           0x2C, 0xFC, 0x61, 0xCA, 0xC4, 0x82, 0x2B, 0xDF,   0xD3, 0xEB, 0xFD, 0x4D, 0xD0, 0x87, 0x04, 0xF8, 
           0xEA, 0xB1, 0x08, 0x10, 0x12, 0xC5, 0xB3, 0xA2,   0x0B, 0x43, 0xDE, 0x64, 0x63, 0xC8, 0x70, 0xE5, 
           0xB0, 0x26, 0x23, 0x4A, 0x1F, 0x4E, 0x21, 0x1A,   0xA1, 0x76, 0xE3, 0x5B, 0x09, 0xB6, 0xE2, 0x7E, 
           0x88, 0x44, 0x00, 0xE6, 0xA3, 0x62, 0x80, 0x72,   0x97, 0x7D, 0x22, 0xFA, 0xD5, 0x48, 0x35, 0x7B, 
           0x92, 0x06, 0x83, 0x98, 0xD8, 0xF3, 0xFF, 0x71,   0x54, 0x90, 0x6A, 0x50, 0x20, 0xF5, 0x1E, 0x11, 
           0x99, 0x05, 0xC7, 0x42, 0xC2, 0xD7, 0x5F, 0xDB,   0xEC, 0x17, 0x33, 0x2F, 0xB8, 0x89, 0x9F, 0x6F, 
           0x31, 0x69, 0x1D, 0x5A, 0x3E, 0x8D, 0x0F, 0x7A,   0x3B, 0x60, 0x49, 0xEE, 0x47, 0xF9, 0x93, 0x95, 
           0x0C, 0xBC, 0xDA, 0x2E, 0x77, 0x6D, 0x02, 0xF1,   0xE1, 0xC9, 0x6E, 0x41, 0x66, 0xED, 0xCD, 0x45, 
           0x0E, 0xF2, 0xBB, 0x46, 0xB5, 0xB7, 0x91, 0xA8,   0x6B, 0xAC, 0x16, 0x58, 0x39, 0x3F, 0x8B, 0x25, 
           0xBF, 0x67, 0xA6, 0x2D, 0x3A, 0x57, 0x53, 0xE4,   0x2A, 0x55, 0xD9, 0x5D, 0x19, 0x85, 0x36, 0xBA, 
           0xD1, 0x73, 0xAA, 0x24, 0x0A, 0x40, 0x15, 0xBD,   0x30, 0x28, 0xF6, 0x8E, 0x18, 0x9E, 0xD6, 0xE7, 
           0xC6, 0x75, 0x94, 0x9C, 0xB9, 0x9A, 0x4C, 0x74,   0xE0, 0xFB, 0x4B, 0xA0, 0x6C, 0x8F, 0x79, 0x03, 
           0xE8, 0xF0, 0xB2, 0x5E, 0x4F, 0x8A, 0x9B, 0x14,   0x29, 0xA5, 0xC1, 0xD4, 0xF7, 0x52, 0x56, 0x37, 
           0xA4, 0x81, 0x3D, 0x86, 0xF4, 0x27, 0xCE, 0x1B,   0x1C, 0x7F, 0x13, 0x51, 0xCF, 0xE9, 0xC3, 0xA9
      )
  }
}
