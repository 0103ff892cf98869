/*
 * Chooses how a backend tool window is shared with clients, returning a ToolWindowExtractorMode
 * for a tool window id and a client project session. getBackendToolWindowMode tries, in order, a
 * registry override, a view-model extractor, the extractor extension point, the tool window
 * factory type, and finally fixed per-id defaults that differ for controller and non-controller
 * app sessions. The ids, registry keys and bundle keys it compares against come from a string
 * table that unpackStrings fills once when the object initializes. decrypt then decodes each slot
 * of that table on first use and caches the result.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.intellij.util.PlatformUtils
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.debugger.BackendDebuggerHost

object BackendToolWindowModeProvider {
    // Per-position masks used when unpacking the encrypted string table
    private val UNPACK_MASKS = intArrayOf(36, 9, 75, 70, 6, 79, 84)

    // Substitution table selecting the start offset from the first char of an encrypted string
    private val KEY_OFFSETS = intArrayOf(
        224, 100, 35, 40, 89, 250, 91, 145, 25, 115,
        191, 80, 254, 4, 59, 24, 185, 163, 200, 255,
        205, 75, 86, 32, 147, 77, 207, 194, 126, 85,
        189, 190, 99, 154, 50, 239, 15, 47, 151, 112,
        53, 143, 153, 56, 161, 31, 22, 210, 54, 214,
        121, 44, 18, 46, 197, 61, 90, 236, 17, 11,
        2, 182, 113, 144, 253, 124, 73, 135, 196, 243,
        52, 97, 125, 221, 51, 133, 178, 139, 1, 230,
        242, 104, 169, 107, 241, 131, 57, 136, 152, 181,
        209, 122, 110, 188, 58, 231, 237, 195, 137, 138,
        156, 184, 83, 244, 72, 245, 179, 33, 10, 146,
        13, 249, 93, 148, 64, 41, 248, 252, 66, 164,
        106, 232, 63, 132, 186, 170, 71, 158, 149, 215,
        65, 171, 187, 79, 157, 217, 216, 82, 76, 16,
        68, 117, 92, 229, 116, 8, 27, 62, 26, 160,
        101, 159, 247, 123, 193, 69, 213, 48, 150, 129,
        105, 103, 34, 6, 7, 201, 127, 21, 67, 87,
        14, 3, 81, 233, 177, 183, 234, 5, 30, 70,
        109, 119, 55, 37, 74, 166, 39, 19, 246, 175,
        114, 42, 28, 141, 240, 29, 60, 180, 203, 20,
        140, 95, 223, 108, 238, 38, 174, 36, 192, 45,
        235, 219, 102, 228, 88, 225, 118, 206, 98, 43,
        222, 173, 84, 199, 226, 142, 96, 204, 128, 208,
        78, 111, 134, 168, 120, 165, 202, 218, 212, 198,
        49, 220, 167, 155, 172, 0, 12, 9, 251, 94,
        227, 23, 176, 162, 211, 130
    )

    /**
     * Filled once at object initialization; decrypt dereferences entries with !!, so a slot it
     * reaches with a null entry throws.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Decoded strings indexed by the same slot as encryptedStrings; an entry stays null until
     * decrypt first computes it.
     */
    private val decryptedStrings = arrayOfNulls<String>(25)

    /**
     * A null id always yields DISABLE; any other id takes the first source that gives an answer.
     */
    fun getBackendToolWindowMode(id: String?, session: ClientProjectSession): ToolWindowExtractorMode {
        val mode = when {
            id == null -> ToolWindowExtractorMode.DISABLE
            else -> getForcedMode(id) ?: run {
                val extractor = findViewModelExtractor(id, session)
                // The extension point is only searched when no extractor was found for this
                // session.
                val extractorEP = if (extractor == null) ToolWindowExtractorEP.EP_NAME.findFirstSafe { it.id == id } else null

                when {
                    extractor != null -> extractor.mode
                    extractorEP != null -> extractorEP.mode
                    // Any tool window built by a ViewModelToolWindowFactory is shared per client,
                    // without an id-specific default.
                    findToolWindowFactory(id) is ViewModelToolWindowFactory -> ToolWindowExtractorMode.PER_CLIENT
                    else -> getDefaultMode(id, session)
                }
            }
        }
        // Applied after every branch, including a registry-forced mode: a controller session never
        // receives a mode whose isUnsupported is true and gets DISABLE instead.
        if (session.isController && mode.isUnsupported) {
            return ToolWindowExtractorMode.DISABLE
        }
        return mode
    }

    /**
     * Fallback when nothing else decided. A fixed set of ids gets the same mode for every session;
     * otherwise the result depends on whether the app session is the controller.
     */
    private fun getDefaultMode(id: String, session: ClientProjectSession): ToolWindowExtractorMode {
        // toInt keeps only the low 32 bits of the literal; every decrypt call in this method uses
        // this same seed.
        val seed = 95022258652708L.toInt()
        when (id) {
            // Branches are tested top to bottom and the first matching id returns, so an id listed
            // here skips the controller-dependent checks below.
            decrypt(-402253830 + 50097, 402253830 - 55183, seed) -> return ToolWindowExtractorMode.MIRROR
            decrypt(-402253830 + 50094, 402253830 - 44712, seed) -> return ToolWindowExtractorMode.MIRROR
            decrypt(-402253830 + 50095, -402253830 + 42017, seed) -> return ToolWindowExtractorMode.MIRROR
            decrypt(-402253830 + 50100, -402253830 + 28913, seed) -> return ToolWindowExtractorMode.MIRROR
            decrypt(-402253830 + 50101, -402253830 + 49781, seed) -> return ToolWindowExtractorMode.FALLBACK
            decrypt(-402253830 + 50098, -402253830 + 39820, seed) -> return ToolWindowExtractorMode.DISABLE
        }
        val appSession = session.appSession
        if (appSession.isController) {
            return when {
                id == decrypt(-402253830 + 50099, -402253830 + 27735, seed) -> {
                    // A registry flag picks PROJECTOR_INSTANCING over PER_CLIENT for this id.
                    if (Registry.`is`(decrypt(-402253830 + 50088, 402253830 - 31775, seed))) {
                        ToolWindowExtractorMode.PROJECTOR_INSTANCING
                    } else {
                        ToolWindowExtractorMode.PER_CLIENT
                    }
                }
                // MIRROR only while the registry flag is off; with the flag on, this id drops
                // through to the remaining branches.
                id == decrypt(-402253830 + 50089, -402253830 + 35216, seed)
                        && !Registry.`is`(decrypt(-402253830 + 50086, 402253830 - 28854, seed)) -> ToolWindowExtractorMode.MIRROR
                // FALLBACK unless BackendDebuggerHost reports the Lux debugger for this app
                // session.
                id == decrypt(-402253830 + 50087, -402253830 + 31292, seed)
                        && !BackendDebuggerHost.useLuxDebugger(appSession) -> ToolWindowExtractorMode.FALLBACK
                id == decrypt(-402253830 + 50092, -402253830 + 59141, seed) -> {
                    if (Registry.`is`(decrypt(-402253830 + 50093, -402253830 + 37980, seed))) {
                        ToolWindowExtractorMode.PROJECTOR_INSTANCING
                    } else {
                        ToolWindowExtractorMode.FALLBACK
                    }
                }
                else -> ToolWindowExtractorMode.PROJECTOR_STEALING
            }
        } else {
            // Non-controller app sessions get UNSUPPORTED for every id not matched here.
            return when {
                id == decrypt(-402253830 + 50090, -402253830 + 29179, seed)
                        && Registry.`is`(decrypt(-402253830 + 50091, -402253830 + 37707, seed)) -> ToolWindowExtractorMode.MIRROR
                id == decrypt(-402253830 + 50112, 402253830 - 53465, seed) -> ToolWindowExtractorMode.MIRROR
                id == decrypt(-402253830 + 50113, 402253830 - 33721, seed) -> ToolWindowExtractorMode.PER_CLIENT
                id == decrypt(-402253830 + 50110, 402253830 - 33488, seed) -> ToolWindowExtractorMode.PER_CLIENT
                else -> ToolWindowExtractorMode.UNSUPPORTED
            }
        }
    }

    /**
     * True for exactly two ids, both decoded with this method's own seed.
     */
    fun isSafeToolWindow(id: String): Boolean {
        val seed = 124292273148572L.toInt()
        return id == decrypt(-214561590 - 15815, 214561590 + 32191, seed)
                || id == decrypt(-214561590 - 15812, 214561590 + 4181, seed)
    }

    /**
     * Parses a registry value of entries like "a=MIRROR;b": for id a it returns MIRROR, and "b" is
     * skipped for lacking '='. An empty value returns null immediately.
     */
    private fun getForcedMode(id: String): ToolWindowExtractorMode? {
        val registryForcedModes = Registry.stringValue(decrypt(976733640 + 26966, -976733640 - 19456, 114593045672581L.toInt()))
        if (registryForcedModes.isEmpty()) return null
        for (forcedMode in registryForcedModes.split(';')) {
            // limit = 2 keeps any further '=' inside the mode part, which then fails valueOf.
            val keyToValue = forcedMode.split('=', limit = 2)
            if (keyToValue.size != 2) {
                continue
            }
            // Both sides are trimmed, so spaces around ';' and '=' are tolerated; the mode name
            // must still match an enum constant exactly.
            val keyId = keyToValue[0].trim()
            val modeName = keyToValue[1].trim()
            if (id != keyId) {
                continue
            }
            try {
                return ToolWindowExtractorMode.valueOf(modeName)
            } catch (e: IllegalArgumentException) {
                // An unknown mode name only logs a warning, and the loop continues, so a later
                // entry for the same id can still apply.
                Logger.getInstance(BackendToolWindowModeProvider::class.java).warn(e)
            }
        }
        return null
    }

    /**
     * Returns a bundle message, with one message key for CLion or AppCode and another for every
     * other product.
     */
    fun getSupportedToolWindowsList(): String {
        val seed = 137060071276290L.toInt()
        val isCLion = PlatformUtils.isCLion() || PlatformUtils.isAppCode()
        return when {
            isCLion -> SplitBackendBundle.message(decrypt(925092060 - 9793, 925092060 + 6084, seed))
            else -> SplitBackendBundle.message(decrypt(925092060 - 9800, 925092060 + 4535, seed))
        }
    }

    // Unpacks the two length-prefixed blobs into the encrypted string table
    private fun unpackStrings(): Array<String?> {
        // Sized to the 25 slots; count advances by one for each chunk unpacked from either blob.
        val strings = arrayOfNulls<String>(25)
        var count = 0

        // The first chunk's length is passed in; every later chunk is preceded by one char whose
        // code is its length. With firstLength 7, chars 0..6 form the first chunk, packed[7] gives
        // the next length, and that chunk starts at 8.
        fun unpack(packed: String, firstLength: Int, key: Int) {
            var length = firstLength
            var pos = -1
            while (true) {
                pos++
                val chars = packed.substring(pos, pos + length).toCharArray()
                var j = 0
                do {
                    // Each char is XORed with the blob key and a mask chosen by its position mod
                    // 7. The do-while touches chars[0] before checking size, so a chunk must be
                    // non-empty.
                    chars[j] = (chars[j].code xor (key xor UNPACK_MASKS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                pos += length
                // Unpacking ends only when the position passes the end, so each blob must end
                // exactly after its last chunk.
                if (pos >= packed.length) break
                length = packed[pos].code
            }
        }

        // The packed string data is not part of this source: blank placeholders of its shape stand in.
        unpack("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 7, 112)
        unpack("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 49, 40)
        return strings
    }

    // Decrypts and caches one entry of the string table
    private fun decrypt(index: Int, keyBits: Int, seed: Int): String {
        // The slot is index XOR seed XOR a constant, cut to its low 16 bits; the same index and
        // seed always reach the same slot.
        val slot = (index xor seed xor 0xffffdd8e.toInt()) and 0xffff
        if (decryptedStrings[slot] == null) {
            val chars = encryptedStrings[slot]!!.toCharArray()
            // KEY_OFFSETS has 256 entries, so the low byte of the first char always indexes within
            // it.
            val offset = KEY_OFFSETS[chars[0].code and 0xff]
            val mixed = keyBits xor seed
            // Takes the low byte of keyBits XOR seed minus the offset, wrapped into 0..255. For
            // example, byte 10 with offset 40 gives -30, then 226.
            var evenKey = (mixed and 0xff) - offset
            if (evenKey < 0) {
                evenKey += 256
            }
            // Same as the even key, but using the second byte of the mixed value.
            var oddKey = ((mixed and 0xffff) ushr 8) - offset
            if (oddKey < 0) {
                oddKey += 256
            }
            for (j in chars.indices) {
                if (j % 2 == 0) {
                    chars[j] = (chars[j].code xor evenKey).toChar()
                    // After each char, the key is rotated right by 3 within a byte and XORed with
                    // the decoded char. This makes every key depend on the earlier decoded chars
                    // of the same parity.
                    evenKey = ((evenKey ushr 3) or (evenKey shl 5) xor chars[j].code) and 0xff
                } else {
                    chars[j] = (chars[j].code xor oddKey).toChar()
                    oddKey = ((oddKey ushr 3) or (oddKey shl 5) xor chars[j].code) and 0xff
                }
            }
            // Cached and interned, so later calls with the same slot return the same instance
            // without decoding again.
            decryptedStrings[slot] = String(chars).intern()
        }
        return decryptedStrings[slot]!!
    }
}
