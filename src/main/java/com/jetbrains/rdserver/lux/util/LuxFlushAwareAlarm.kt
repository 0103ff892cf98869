/*
 * Watches a Lux component adapter for stalled flushes and, when draw operations keep piling up
 * without a flush, logs the window's rendering state, optionally repairs it through reflection and
 * forces a flush. The alarm reschedules its own inspect pass, starting after a first delay and
 * repeating at a fixed interval until it is disposed. notifyFlush is the only writer of the shared
 * flush timestamp that inspect compares against. The companion reads six settings once per class
 * load and decrypts string constants on demand from a packed table.
 */
@file:Suppress("JAVA_MODULE_DOES_NOT_EXPORT_PACKAGE")
package com.jetbrains.rdserver.lux.util

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.diagnostic.Logger
import com.intellij.util.Alarm
import com.jetbrains.codeWithMe.model.ReflectionResolver
import com.jetbrains.rd.platform.codeWithMe.lux.util.setField
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.sun.java.swing.SwingUtilities3
import java.lang.reflect.InvocationTargetException
import java.time.Instant
import javax.swing.RepaintManager
import javax.swing.RootPaneContainer
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * Built on adapter.disposable, so the alarm is disposed with the adapter, and the isDisposed check
 * in inspect ends the rescheduling loop.
 */
class LuxFlushAwareAlarm(private val adapter: LuxComponentAdapter) : Alarm(adapter.disposable) {
    /**
     * Starts at construction time, so before any flush the stall age is measured from when the
     * alarm was created.
     */
    private var lastFlushTime = Instant.now()

    init {
        // When the feature is off, nothing is ever scheduled and inspect never runs for this
        // instance.
        if (flushAwareEnabled) {
            this.schedule(flushAwareFirstFlushDelayMs)
        }
    }

    /**
     * Each call resets the stall timer; inspect only acts once this has not been called for longer
     * than the interval.
     */
    fun notifyFlush() {
        lastFlushTime = Instant.now()
    }

    // Checks whether flushes have stopped while draw operations keep piling up.
    // Depending on the configuration, it logs the current state, tries to recover and forces a flush.
    private fun inspect() {
        val key = 86478262177382L
        val now = Instant.now()
        // For example, with the default interval of 100 ms, a last flush 250 ms ago and 5
        // collected operations, diffMs is 250 and the branch below is taken.
        val diffMs = now.toEpochMilli() - lastFlushTime.toEpochMilli()
        val drawOperationsCollected = adapter.drawOperationsCollected()

        // All three conditions are required: an unbound adapter, an empty queue or a recent flush
        // skips the whole pass but still reschedules.
        if (adapter.isBound && drawOperationsCollected > 0 && diffMs > flushAwareIntervalMs) {
            val window = adapter.window
            // Requires the window to be a RootPaneContainer; any other window type throws
            // ClassCastException here.
            val rootPane = (window as RootPaneContainer).rootPane
            val repaintManager = RepaintManager.currentManager(window)!!
            val repaintManagerPropertyName = decodeString(904251930 + (-8456).toChar().code, 904383000 - (-12968).toChar().code, key.toInt())
            val repaintManagerProperty = (repaintManager::class.memberProperties.firstOrNull { it.name == repaintManagerPropertyName } as? KProperty1<Any, *>)
                ?.apply { isAccessible = true }
            // The !! means a missing property or a null value throws NullPointerException and
            // aborts this inspect pass before it reschedules.
            val repaintManagerClazzName = repaintManagerProperty?.get(repaintManager)!!::class.java.name.split("").last()
            val bufferStrategy = window.bufferStrategy
            val isVSyncRequested = SwingUtilities3.isVsyncRequested(window)
            // Null when the root pane is null, the named property is absent or its value is not a
            // Boolean; the recovery step below acts only on an explicit false.
            val rootPaneFlag = rootPane?.let { pane ->
                val rootPanePropertyName = decodeString(904251930 + (-8454).toChar().code, 904251930 + (-7389).toChar().code, key.toInt())
                (pane::class.memberProperties.firstOrNull { it.name == rootPanePropertyName } as? KProperty1<Any, *>)
                    ?.apply { isAccessible = true }
                    ?.get(pane) as? Boolean
            }

            if (flushAwareInformEnabled) {
                // The force-flush marker is added to the report only when a flush will actually be
                // forced below.
                val forceDescriptor = if (flushAwareForceFlush) {
                    decodeString(904251930 + (-8453).toChar().code, 904383000 - (-4097).toChar().code, key.toInt())
                } else {
                    ""
                }
                val state = decodeString(904251930 + (-8452).toChar().code, -904383000 - -(-10956).toChar().code, key.toInt()) + diffMs +
                        decodeString(904251930 + (-8451).toChar().code, 904383000 - (-10853).toChar().code, key.toInt()) + drawOperationsCollected +
                        decodeString(904251930 + (-8450).toChar().code, -904251930 + -(-6405).toChar().code, key.toInt()) + forceDescriptor +
                        decodeString(904251930 + (-8449).toChar().code, -904251930 + -(-5591).toChar().code, key.toInt()) + repaintManagerClazzName +
                        decodeString(904251930 + (-8448).toChar().code, 904251930 + (-4909).toChar().code, key.toInt()) + bufferStrategy +
                        decodeString(904251930 + (-8447).toChar().code, 904251930 + (-12715).toChar().code, key.toInt()) + isVSyncRequested +
                        decodeString(904251930 + (-8446).toChar().code, 904383000 - (-12294).toChar().code, key.toInt()) + rootPaneFlag +
                        decodeString(904251930 + (-8445).toChar().code, 904251930 + (-6092).toChar().code, key.toInt())
                // Logged at warn level, so the stall report shows up under default logging.
                logger.warn(state.trimIndent())
            }

            // Recovery runs only on the stalled path and checks four things in turn, changing each
            // only when its captured value calls for it.
            if (flushAwareAutoRecovery) {
                logger.info(decodeString(904251930 + (-8444).toChar().code, 904251930 + (-337).toChar().code, key.toInt()))

                logger.info(decodeString(904251930 + (-8443).toChar().code, -904251930 + -(-16655).toChar().code, key.toInt()))
                // The replacement is built only when the captured class name differs from the
                // expected one.
                if (repaintManagerClazzName != decodeString(904251930 + (-8474).toChar().code, -904251930 + -(-6825).toChar().code, key.toInt())) {
                    logger.info(decodeString(904251930 + (-8473).toChar().code, -904251930 + -(-12693).toChar().code, key.toInt()))
                    val delegateClass = Class.forName(decodeString(904251930 + (-8472).toChar().code, -904251930 + -(-14185).toChar().code, key.toInt()))
                    val constructor = delegateClass.getDeclaredConstructor()
                    val accessibleArgs = ReflectionResolver.pack(true)
                    try {
                        // Invoked on the constructor with a single true argument before the
                        // instance is created.
                        ReflectionResolver.resolveMethod(913459808004512756L, key).invoke(constructor, *accessibleArgs)
                    } catch (e: InvocationTargetException) {
                        // Unwraps the reflective wrapper so callers see the exception the invoked
                        // method actually threw.
                        throw e.targetException
                    }
                    val instanceArgs = ReflectionResolver.pack()
                    val replacement = try {
                        // Invoked on the same constructor with no arguments; the result is stored
                        // back into the repaint manager below.
                        ReflectionResolver.resolveMethod(890514883166106663L, key).invoke(constructor, *instanceArgs)
                    } catch (e: InvocationTargetException) {
                        throw e.targetException
                    }
                    repaintManager.setField(decodeString(904251930 + (-8471).toChar().code, 904251930 + (-13392).toChar().code, key.toInt()), replacement)
                }

                logger.info(decodeString(904251930 + (-8470).toChar().code, -904251930 + -(-16206).toChar().code, key.toInt()))
                // A new strategy with two buffers is created only when the window has none, so an
                // existing strategy is left as it is.
                if (bufferStrategy == null) {
                    logger.info(decodeString(904251930 + (-8469).toChar().code, -904251930 + -(-4954).toChar().code, key.toInt()))
                    window.createBufferStrategy(2)
                }

                logger.info(decodeString(904251930 + (-8468).toChar().code, 904383000 - (-13621).toChar().code, key.toInt()))
                // Vsync is requested only when it is not already on, using the same
                // SwingUtilities3 call that was used to read it.
                if (!isVSyncRequested) {
                    logger.info(decodeString(904251930 + (-8467).toChar().code, -904251930 + -(-17191).toChar().code, key.toInt()))
                    SwingUtilities3.setVsyncRequested(window, true)
                }

                logger.info(decodeString(904251930 + (-8466).toChar().code, 904383000 - (-10300).toChar().code, key.toInt()))
                // Comparing to false rather than negating keeps a null flag from triggering the
                // write.
                if (rootPaneFlag == false) {
                    logger.info(decodeString(904251930 + (-8465).toChar().code, -904383000 - -(-5950).toChar().code, key.toInt()))
                    rootPane.setField(decodeString(904251930 + (-8464).toChar().code, 904251930 + (-8245).toChar().code, key.toInt()), true)
                }
            }

            // Independent of auto recovery: with both defaults on, the state is repaired first and
            // then the flush is forced.
            if (flushAwareForceFlush) {
                adapter.flush()
            }
        }

        // Runs whether or not the stall branch fired, which keeps the check periodic; once
        // disposed no further request is added.
        if (!this.isDisposed) {
            schedule(flushAwareIntervalMs)
        }
    }

    private fun schedule(millis: Int) {
        // ModalityState.any() lets the inspection run while modal dialogs are open, when a stalled
        // window would otherwise go unchecked.
        this.addRequest({ inspect() }, millis, ModalityState.any())
    }

    companion object {
        private const val STRING_KEY = 65651863605837L

        private val logger = Logger.getInstance(LuxFlushAwareAlarm::class.java)

        // Encrypted string table, unpacked from two blobs of length-prefixed chunks
        private val encryptedStrings: Array<String?> = run {
            // Each character is XORed with the blob's key combined with this seven-entry mask,
            // cycling by the character's position in the chunk.
            val mask = intArrayOf(58, 97, 82, 24, 88, 86, 8)
            // Holds at most 40 entries, so the two blobs together must unpack into no more than 40
            // chunks.
            val table = arrayOfNulls<String>(40)
            var count = 0
            // The packed string data is not part of this source: blank placeholders of its shape stand in.
            var blob = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
            var length = blob.length
            var chunkLength = 7
            // Starts at -1 because the loop increments first; later increments skip the length
            // character that precedes each chunk.
            var position = -1
            var xorKey = 76
            var secondBlob = false
            while (true) {
                position++
                val chars = blob.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    chars[j] = (chars[j].code xor (xorKey xor mask[j % 7])).toChar()
                }
                table[count++] = String(chars).intern()
                // After a chunk, the next character gives the following chunk's length; for
                // example a first chunk of 7 spans positions 0 to 6, position 7 holds the next
                // length, and that chunk starts at 8.
                position += chunkLength
                if (position < length) {
                    chunkLength = blob[position].code
                    continue
                }
                // Ending the first blob switches to the second, which has its own initial chunk
                // length and XOR key; ending the second stops the loop.
                if (secondBlob) {
                    break
                }
                blob = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
                length = blob.length
                chunkLength = 25
                position = -1
                xorKey = 101
                secondBlob = true
            }
            table
        }

        /**
         * Cache parallel to encryptedStrings, filled lazily by decodeString so each entry is
         * decrypted at most once.
         */
        private val decodedStrings = arrayOfNulls<String>(40)

        /**
         * Contains 256 entries, so indexing it with a character code masked to 0xff always stays
         * in range.
         */
        private val shiftTable = intArrayOf(
            220, 116, 236, 171, 129, 124, 120, 128, 244, 245,
            148, 228, 152, 110, 56, 255, 70, 28, 169, 29,
            172, 27, 122, 173, 72, 161, 217, 250, 43, 251,
            224, 7, 154, 136, 31, 81, 187, 9, 194, 183,
            192, 35, 77, 168, 242, 178, 57, 164, 156, 212,
            113, 149, 99, 210, 41, 50, 109, 10, 23, 69,
            5, 189, 193, 42, 125, 123, 64, 0, 44, 67,
            181, 162, 39, 53, 249, 84, 105, 13, 205, 209,
            159, 80, 126, 185, 115, 20, 252, 100, 223, 145,
            132, 103, 65, 91, 106, 175, 215, 151, 15, 130,
            177, 78, 214, 61, 179, 25, 247, 89, 117, 37,
            86, 68, 163, 239, 83, 158, 92, 226, 135, 19,
            248, 207, 16, 142, 97, 146, 127, 90, 51, 14,
            59, 143, 160, 87, 204, 184, 197, 8, 219, 230,
            32, 144, 191, 2, 47, 95, 190, 21, 234, 66,
            74, 229, 119, 165, 63, 76, 153, 114, 33, 138,
            6, 79, 36, 188, 237, 62, 45, 195, 71, 60,
            155, 216, 211, 54, 101, 222, 150, 38, 201, 107,
            46, 112, 182, 58, 203, 40, 96, 49, 118, 133,
            85, 170, 3, 52, 198, 232, 18, 238, 167, 174,
            102, 55, 166, 94, 93, 233, 176, 82, 12, 134,
            235, 88, 213, 75, 131, 157, 108, 4, 196, 147,
            208, 202, 241, 104, 141, 225, 48, 26, 111, 221,
            240, 206, 253, 186, 17, 11, 30, 1, 246, 140,
            137, 98, 200, 139, 34, 243, 218, 121, 73, 180,
            254, 199, 22, 227, 24, 231
        )

        /**
         * Companion properties initialize in textual order, so the tables above must already exist
         * when these decodeString calls run.
         */
        private val FLUSH_AWARE_ENABLED_KEY = decodeString(1006499097, 1006497527, STRING_KEY.toInt())
        private val FLUSH_AWARE_INFORM_KEY = decodeString(1006499096, 1006486929, STRING_KEY.toInt())
        private val FLUSH_AWARE_INTERVAL_KEY = decodeString(1006499103, 1006482972, STRING_KEY.toInt())
        private val FLUSH_AWARE_FIRST_FLUSH_DELAY_KEY = decodeString(1006499102, -1006495154, STRING_KEY.toInt())
        private val FLUSH_AWARE_FORCE_FLUSH_KEY = decodeString(1006499101, -1006496084, STRING_KEY.toInt())
        private val FLUSH_AWARE_AUTO_RECOVERY_KEY = decodeString(1006499100, -1006481959, STRING_KEY.toInt())

        /**
         * Settings are read once, when the companion is first loaded, by invoking the resolved
         * method statically with a decrypted key and treating the result as a nullable string.
         */
        private val flushAwareEnabled = run {
            val args = ReflectionResolver.pack(decodeString(1006486530 + 12574, -1006486530 - 6526, STRING_KEY.toInt()))
            // A null result falls back to true; any non-null value other than "true" in any letter
            // case reads as false.
            val value = (try {
                ReflectionResolver.resolveMethod(6030953801377968330L, STRING_KEY).invoke(null, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }) as String?
            value?.toBoolean() ?: true
        }
        private val flushAwareInformEnabled = run {
            val args = ReflectionResolver.pack(decodeString(1006486530 + 12581, -1006486530 - 3851, STRING_KEY.toInt()))
            val value = (try {
                ReflectionResolver.resolveMethod(6030953801377968330L, STRING_KEY).invoke(null, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }) as String?
            value?.toBoolean() ?: true
        }
        /**
         * A missing or non-numeric value falls back to 100 ms; for example "50" gives 50 while
         * "fast" gives 100.
         */
        private val flushAwareIntervalMs = run {
            val args = ReflectionResolver.pack(decodeString(1006486530 + 12580, 1006486530 - 13516, STRING_KEY.toInt()))
            val value = (try {
                ReflectionResolver.resolveMethod(6030953801377968330L, STRING_KEY).invoke(null, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }) as String?
            value?.toIntOrNull() ?: 100
        }
        /**
         * Defaults to 2000 ms before the first inspection, after which the interval setting takes
         * over.
         */
        private val flushAwareFirstFlushDelayMs = run {
            val args = ReflectionResolver.pack(decodeString(1006486530 + 12579, -1006486530 - -14898, STRING_KEY.toInt()))
            val value = (try {
                ReflectionResolver.resolveMethod(6030953801377968330L, STRING_KEY).invoke(null, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }) as String?
            value?.toIntOrNull() ?: 2000
        }
        private val flushAwareForceFlush = run {
            val args = ReflectionResolver.pack(decodeString(1006486530 + 12578, 1006486530 - 15848, STRING_KEY.toInt()))
            val value = (try {
                ReflectionResolver.resolveMethod(6030953801377968330L, STRING_KEY).invoke(null, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }) as String?
            value?.toBoolean() ?: true
        }
        private val flushAwareAutoRecovery = run {
            val args = ReflectionResolver.pack(decodeString(1006486530 + 12569, 1006486530 - 14537, STRING_KEY.toInt()))
            val value = (try {
                ReflectionResolver.resolveMethod(6030953801377968330L, STRING_KEY).invoke(null, *args)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }) as String?
            value?.toBoolean() ?: true
        }

        // Decrypts a string of the table on first use and caches it
        private fun decodeString(id: Int, seed: Int, key: Int): String {
            // Only the low 16 bits select the entry, and the result must fall below 40 or the
            // table lookup throws.
            val index = (id xor key xor 0xffffa776.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encryptedStrings[index]!!.toCharArray()
                // The first encrypted character picks the shift, so each entry carries its own
                // offset.
                val shift = shiftTable[chars[0].code and 0xff]
                val mixed = seed xor key
                // Wraps into 0..255; for example a low byte of 10 with a shift of 30 gives -20,
                // which becomes 236.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd-position key comes from the second byte of the mixed value, reduced by
                // the same shift and wrapped the same way.
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor evenKey).toChar()
                        // Rotates the 8-bit key right by three and mixes in the decrypted
                        // character, so each key depends on all earlier plaintext at its parity;
                        // for example a key of 1 rotates to 32 before the XOR.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // The cached copy is interned, so repeated lookups of one entry return the same
                // instance.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
