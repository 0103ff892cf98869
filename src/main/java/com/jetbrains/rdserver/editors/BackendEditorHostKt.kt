/*
 * Builds an RdPatch that carries the initial text and caret state of the given text controls for
 * one client session, then schedules markup recovery for their documents and editors. The
 * PatchEngine of the session is asked to open an accumulating session, each document synchronizer
 * and editor synchronizer writes its initial state into it, and the session is turned into the
 * patch. If the engine is left with an active patch that it did not have before the call, an error
 * is logged and sessions are closed until none remains. Log and assertion texts come from a table
 * that unpackStrings fills once and that decryptString decodes lazily into the decodedStrings
 * cache.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ReflectionResolver
import com.jetbrains.rd.ide.document.PatchEngineDocumentSynchronizer
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.getEngine
import java.lang.reflect.InvocationTargetException

/**
 * Filled once, when the file's top-level properties are initialized, and then read by slot in
 * decryptString.
 */
private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * Per-slot cache that has the same size as the table; a slot stays null until decryptString
 * decodes it for the first time, and later calls return the stored string.
 */
private val decodedStrings = arrayOfNulls<String>(17)

private val LOG = logger<BackendEditorHost>()

// Splits the packed data into length-prefixed segments and unmasks each of them.
private fun unpackStrings(): Array<String?> {
    // Holds at most 17 segments, and a data layout that yields more would throw
    // ArrayIndexOutOfBoundsException.
    val result = arrayOfNulls<String>(17)
    var count = 0
    // The packed string data is not part of this source: blank placeholders of its shape stand in.
    var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
    var dataLength = data.length
    // The first segment's length is given here rather than read from the data, so position starts
    // at -1 and the first increment lands on 0; each later segment's length is the char right
    // after the previous segment, and position++ steps over it.
    var segmentLength = 27
    // Mixed with the per-index mask, so every char is XORed with segmentKey xor mask; the first
    // part uses 23 and the second part uses 61.
    var segmentKey = 23
    var position = -1
    var secondPart = false
    while (true) {
        position++
        val chars = data.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
            // The mask cycles with period 7 over the index within the segment; for example, index
            // 0 of a first-part segment uses 23 xor 72 = 95, and index 7 uses 95 again.
            val mask = when (index % 7) {
                0 -> 72
                1 -> 79
                2 -> 91
                3 -> 18
                4 -> 7
                5 -> 18
                else -> 82
            }
            chars[index] = (chars[index].code xor (segmentKey xor mask)).toChar()
            index++
        } while (index < chars.size)
        // Interning makes equal entries share one instance.
        result[count++] = String(chars).intern()
        position += segmentLength
        // A next length char exists only while position is inside the data; otherwise the current
        // part is used up.
        if (position < dataLength) {
            segmentLength = data[position].code
            continue
        }
        // The secondPart flag lets the loop switch exactly once to the second data block, with its
        // own first length and key, and end after that block.
        if (secondPart) break
        data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
        dataLength = data.length
        segmentLength = 13
        segmentKey = 61
        position = -1
        secondPart = true
    }
    return result
}

// Decodes the string stored in the slot selected by index and key, caching the result.
private fun decryptString(index: Int, seed: Int, key: Int): String {
    // The slot is index xor key xor a constant, cut to 16 bits; only results from 0 to 16 address
    // the 17-entry arrays, so callers must pair index and key to land there.
    val slot = (index xor key xor 0xffffceb9.toInt()) and 0xffff
    if (decodedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the entry's first char selects a shift from a 256-entry table, and codes
        // without their own branch fall to the else value.
        val shift = when (chars[0].code and 0xff) {
            0 -> 39
            1 -> 78
            2 -> 38
            3 -> 27
            4 -> 4
            5 -> 93
            6 -> 178
            7 -> 130
            8 -> 74
            9 -> 205
            10 -> 23
            11 -> 61
            12 -> 13
            13 -> 214
            14 -> 125
            15 -> 242
            16 -> 33
            17 -> 65
            18 -> 247
            19 -> 139
            20 -> 94
            21 -> 203
            22 -> 15
            23 -> 181
            24 -> 90
            25 -> 154
            26 -> 89
            27 -> 225
            28 -> 32
            29 -> 251
            30 -> 226
            31 -> 70
            32 -> 136
            33 -> 234
            34 -> 143
            35 -> 128
            36 -> 48
            37 -> 21
            38 -> 35
            39 -> 69
            40 -> 49
            41 -> 11
            42 -> 150
            43 -> 113
            44 -> 25
            45 -> 95
            46 -> 221
            47 -> 34
            48 -> 241
            49 -> 208
            50 -> 170
            51 -> 121
            52 -> 187
            53 -> 53
            54 -> 215
            55 -> 88
            56 -> 148
            57 -> 227
            58 -> 62
            59 -> 30
            60 -> 132
            61 -> 246
            62 -> 177
            63 -> 37
            64 -> 129
            65 -> 220
            66 -> 10
            67 -> 40
            68 -> 249
            69 -> 209
            70 -> 172
            71 -> 64
            72 -> 115
            73 -> 44
            74 -> 213
            75 -> 14
            76 -> 180
            77 -> 6
            78 -> 36
            79 -> 174
            80 -> 218
            81 -> 106
            82 -> 96
            83 -> 133
            84 -> 110
            85 -> 5
            86 -> 86
            87 -> 98
            88 -> 162
            89 -> 141
            90 -> 236
            91 -> 100
            92 -> 82
            93 -> 206
            94 -> 169
            95 -> 175
            96 -> 85
            97 -> 67
            98 -> 233
            99 -> 190
            100 -> 50
            101 -> 255
            102 -> 202
            103 -> 92
            104 -> 171
            105 -> 228
            106 -> 102
            107 -> 196
            108 -> 217
            109 -> 191
            110 -> 9
            111 -> 244
            112 -> 252
            113 -> 60
            114 -> 55
            115 -> 76
            116 -> 159
            117 -> 192
            118 -> 8
            119 -> 31
            120 -> 140
            121 -> 152
            122 -> 81
            123 -> 109
            124 -> 243
            125 -> 24
            126 -> 237
            127 -> 173
            128 -> 137
            129 -> 158
            130 -> 117
            131 -> 156
            132 -> 66
            133 -> 201
            134 -> 51
            135 -> 153
            136 -> 138
            137 -> 123
            138 -> 200
            139 -> 63
            140 -> 210
            141 -> 108
            142 -> 229
            143 -> 29
            144 -> 239
            145 -> 183
            146 -> 254
            147 -> 248
            148 -> 91
            149 -> 80
            150 -> 195
            151 -> 145
            152 -> 54
            153 -> 71
            154 -> 97
            155 -> 182
            156 -> 7
            157 -> 107
            158 -> 58
            159 -> 73
            160 -> 56
            161 -> 189
            162 -> 72
            163 -> 160
            164 -> 99
            165 -> 83
            166 -> 166
            167 -> 52
            168 -> 112
            169 -> 126
            170 -> 167
            171 -> 103
            172 -> 198
            173 -> 116
            174 -> 111
            175 -> 12
            176 -> 235
            177 -> 22
            178 -> 147
            179 -> 149
            180 -> 3
            181 -> 142
            182 -> 101
            183 -> 68
            184 -> 151
            185 -> 46
            186 -> 223
            187 -> 28
            188 -> 250
            189 -> 168
            190 -> 219
            191 -> 75
            192 -> 42
            193 -> 1
            194 -> 144
            195 -> 185
            196 -> 176
            197 -> 212
            198 -> 240
            199 -> 135
            200 -> 120
            201 -> 118
            202 -> 161
            203 -> 127
            204 -> 77
            205 -> 163
            206 -> 0
            207 -> 224
            208 -> 17
            209 -> 238
            210 -> 165
            211 -> 216
            212 -> 253
            213 -> 104
            214 -> 16
            215 -> 43
            216 -> 186
            217 -> 124
            218 -> 193
            219 -> 164
            220 -> 211
            221 -> 222
            222 -> 155
            223 -> 20
            224 -> 204
            225 -> 245
            226 -> 119
            227 -> 188
            228 -> 47
            229 -> 2
            230 -> 59
            231 -> 45
            232 -> 146
            233 -> 194
            234 -> 19
            235 -> 114
            236 -> 122
            237 -> 105
            238 -> 207
            239 -> 41
            240 -> 87
            241 -> 230
            242 -> 231
            243 -> 26
            244 -> 232
            245 -> 197
            246 -> 79
            247 -> 179
            248 -> 131
            249 -> 199
            250 -> 84
            251 -> 134
            252 -> 18
            253 -> 157
            254 -> 184
            else -> 57
        }
        // The low byte of seed xor key feeds even positions and the second byte feeds odd ones;
        // each has the shift subtracted and is wrapped into 0..255, so a low byte of 10 with shift
        // 39 gives -29 + 256 = 227.
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
            evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
            oddKey += 256
        }
        // After each char is decoded, its parity's key is rotated right by 3 within 8 bits and
        // XORed with the decoded char, so every char depends on all earlier chars of the same
        // parity and an entry can only be decoded from its start.
        for (position in chars.indices) {
            if (position % 2 == 0) {
                chars[position] = (chars[position].code xor evenKey).toChar()
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
            } else {
                chars[position] = (chars[position].code xor oddKey).toChar()
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
            }
        }
        decodedStrings[slot] = String(chars).intern()
    }
    return decodedStrings[slot]!!
}

/**
 * Expects a non-empty list, which the assert checks only when JVM assertions are enabled. Any
 * throwable is logged at warn level and rethrown, so the caller always sees the original failure.
 */
internal suspend fun getEditorStates(clientSession: ClientAppSession, textControlIds: List<TextControlId>): RdPatch {
    // toInt keeps only the low 32 bits for decryptString, while resolveMethod receives the full
    // long.
    val stringKey = 17366937945238L
    assert(textControlIds.isNotEmpty()) { decryptString(1909820970 - 33787, 1909820970 - 21074, stringKey.toInt()) }
    LOG.warn(decryptString(1909820970 - 33788, -1909820970 + 27910, stringKey.toInt()) + clientSession.clientId +
             decryptString(1909820970 - 33789, 1909820970 - 28451, stringKey.toInt()) + textControlIds)

    val patch = try {
        val backendEditorHost = BackendEditorHost.getInstance(clientSession)
        val patchEngine: PatchEngine = clientSession.getEngine()

        val externalRequestName = decryptString(1909820970 - 33790, 1909820970 - 12432, stringKey.toInt())
        // Runs before hasActivePatchBefore is captured, so a leftover patch is reported but not
        // counted as this call's own.
        patchEngine.softAssertThereIsNoActivePatch(decryptString(1909820970 - 33791, -1909820970 + 9924, stringKey.toInt()))

        // Lets the cleanup below close only the sessions that this call left open, never one that
        // was active beforehand.
        val hasActivePatchBefore = patchEngine.hasActivePatch
        val res = try {
            // use closes the token on both normal and exceptional exit, and the patch is built
            // before that close.
            patchEngine.openAccumulatingSession(false, externalRequestName).use { token ->
                // The logger's owner class is resolved reflectively.
                val ownerArgs = ReflectionResolver.pack()
                val ownerMethod = ReflectionResolver.resolveMethod(-4100508482654269407L, stringKey)
                val loggerOwner = try {
                    ownerMethod.invoke(null, *ownerArgs)
                } catch (e: InvocationTargetException) {
                    // Unwrapping makes the exception thrown by the invoked method propagate
                    // unchanged instead of the reflection wrapper.
                    throw e.targetException
                }
                val classArgs = ReflectionResolver.pack()
                val classMethod = ReflectionResolver.resolveMethod(-4104149195986016563L, stringKey)
                val loggerClass = try {
                    classMethod.invoke(loggerOwner, *classArgs) as Class<*>
                } catch (e: InvocationTargetException) {
                    throw e.targetException
                }
                // This logger receives failures of the synchronizer loop below.
                val logger = Logger.getInstance(loggerClass)
                // A failure in any synchronizer is logged and swallowed, so the remaining ids are
                // skipped and the patch still holds whatever was accumulated before the failure.
                runCatching {
                    token.session.changeScope
                    for (textControlId in textControlIds) {
                        // An id whose document has no synchronizer gets neither text nor caret
                        // state; text is sent only by PatchEngineDocumentSynchronizer, and caret
                        // state only when an editor synchronizer exists.
                        val synchronizer = textControlId.documentId.toSynchronizerOrNull(clientSession) ?: continue
                        if (synchronizer is PatchEngineDocumentSynchronizer) synchronizer.sendInitialTextChange()
                        val editorSynchronizer = backendEditorHost.tryGetSynchronizer(textControlId) ?: continue
                        editorSynchronizer.sendInitialCaretState()
                    }
                }.getOrLogException(logger)
                token.session.buildPatchAndClear()
            }
        } catch (e: Throwable) {
            // On failure, if this call left a patch active, sessions are closed in a loop until
            // the engine reports none, and then the original throwable is rethrown.
            if (!hasActivePatchBefore && patchEngine.hasActivePatch) {
                logger<PatchEngine>().error(decryptString(1909820970 - 33796, -1909820970 + 34358, stringKey.toInt()))
                while (patchEngine.hasActivePatch) {
                    patchEngine.closeCurrentSession(decryptString(1909820970 - 33797, -1909820970 + 23561, stringKey.toInt()) + externalRequestName)
                }
            }
            throw e
        }
        // The same check runs after a normal return, so no session opened here outlives the call.
        if (!hasActivePatchBefore && patchEngine.hasActivePatch) {
            logger<PatchEngine>().error(decryptString(1909820970 - 33794, -1909820970 + 9624, stringKey.toInt()))
            while (patchEngine.hasActivePatch) {
                patchEngine.closeCurrentSession(decryptString(1909820970 - 33795, -1909820970 + 8226, stringKey.toInt()) + externalRequestName)
            }
        }

        // Markup recovery runs later on the event thread, after the patch has been returned, and
        // is dropped if the client session was disposed in the meantime.
        application.invokeLater {
            if (clientSession.isDisposed) return@invokeLater
            // Sets remove duplicates, so several text controls on one document or editor trigger
            // only one recovery each; synchronizers are looked up again at run time.
            val documentSet: MutableSet<Document> = hashSetOf()
            val editors: MutableSet<Editor> = hashSetOf()
            for (textControlId in textControlIds) {
                val synchronizer = textControlId.documentId.toSynchronizerOrNull(clientSession) ?: continue
                documentSet.add(synchronizer.document)
                val editorSynchronizer = backendEditorHost.tryGetSynchronizer(textControlId) ?: continue
                editors.add(editorSynchronizer.editor)
            }

            val markupHost = BackendMarkupHost.getInstance(clientSession)

            // Document markup is recovered once for every project session of the client, and
            // editor markup once per editor.
            for (document in documentSet) {
                for (projectSession in clientSession.projectSessions) {
                    markupHost.getContributor(document, projectSession.project)?.recoverMarkupState()
                }
            }

            for (editor in editors) {
                markupHost.getContributor(editor)?.recoverMarkupState()
            }
        }
        res
    } catch (e: Throwable) {
        // Failure path: logs, then rethrows the same throwable.
        LOG.warn(decryptString(1909820970 - 33799, -1909820970 + 6027, stringKey.toInt()))
        throw e
    }
    // Reached only when the patch was built without throwing.
    LOG.warn(decryptString(1909820970 - 33798, -1909820970 + 21985, stringKey.toInt()))
    return patch
}
