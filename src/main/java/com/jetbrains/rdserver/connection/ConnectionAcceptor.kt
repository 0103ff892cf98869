/*
 * Tracks the wires one client opens, asks the host once whether to admit the client, and turns the
 * host's ConnectionState into a k answer for each wire. accept registers a wire, makes the first
 * wire passing isAcceptedWire the preferred one and starts the single confirmation request. The
 * host completes stateFuture, and handleState then fills the shared resultFuture, at once or after
 * a two-second wait for a preferred wire. Every future that accept returns maps that one result
 * through decide. Once a wire is chosen, its v() flow is watched, and ending the lifetime notifies
 * the host on the application thread.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.platform.split.connection.S.Y
import com.intellij.platform.split.connection.S.Z
import com.intellij.platform.split.connection.S.a
import com.intellij.platform.split.connection.S.k
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.portForwarding.impl.ConnectionFactory
import com.jetbrains.rdserver.clients.ConnectionInfo
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Connection-acceptance lifecycle of one client.
 *
 * A client may open several [r] wires. The first wire that passes [isAcceptedWire] becomes the preferred one;
 * the [k] result for every wire is derived from the preferred wire and the resolved [ConnectionState].
 */
internal class ConnectionAcceptor(
    val host: ConnectionFactory,
    val info: ConnectionInfo,
    private val guestMode: Boolean,
) {
    /**
     * Shared by all instances: the masked string table, its lazily filled decode cache and the
     * logger.
     */
    companion object {
        /**
         * Built once at class initialisation; decodeString only ever reads it by index.
         */
        private val encodedStrings: Array<String?> = loadStrings()
        /**
         * Parallel to encodedStrings; a null slot means that entry has not been decoded yet.
         */
        private val decodedStrings = arrayOfNulls<String>(22)
        private val LOG: Logger = logger<ConnectionAcceptor>()

        // Builds the masked string table from two chunked blocks, each chunk unmasked per position.
        private fun loadStrings(): Array<String?> {
            // Each chunk read below fills the next slot in order, so both blocks together must
            // hold no more than 22 entries.
            val strings = arrayOfNulls<String>(22)
            var count = 0
            // The packed string data is not part of this source: blank placeholders of its shape stand in.
            var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
            var length = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000".length
            // Only the first chunk length of each block is a constant; every later length is read
            // from the data character that follows the previous chunk.
            var chunk = '\u0011'.code
            // Starts at -1 because the loop increments before reading. With a first chunk of 3,
            // the first pass takes [0,3) and lands on 3; data[3] gives the next length n, and the
            // next pass takes [4,4+n).
            var offset = -1
            var mask = 77
            var secondBlock = false
            // When the offset runs past the current block, the loop either switches to the second
            // block, with its own first length and mask, or stops.
            while (true) {
                offset++
                strings[count++] = unmask(data.substring(offset, offset + chunk).toCharArray(), mask)
                offset += chunk
                if (offset < length) {
                    chunk = data[offset].code
                    continue
                }
                // The flag limits reading to exactly two blocks.
                if (secondBlock) break
                data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
                length = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000".length
                chunk = '$'.code
                offset = -1
                mask = 33
                secondBlock = true
            }
            return strings
        }

        /**
         * XORs each character in place with the mask combined with a key chosen by index mod 7, so
         * indices 0, 7 and 14 share a key; the result is interned.
         */
        private fun unmask(chars: CharArray, mask: Int): String {
            var index = 0
            do {
                val positionKey = when (index % 7) {
                    0 -> 123
                    1 -> 118
                    2 -> 56
                    3 -> 59
                    4 -> 32
                    5 -> 41
                    else -> 90
                }
                chars[index] = (chars[index].code xor (mask xor positionKey)).toChar()
                index++
            } while (index < chars.size)
            return String(chars).intern()
        }

        // Strings are kept masked and decoded on first use.
        private fun decodeString(id: Int, salt: Int, seed: Int): String {
            // Recovers the table slot from the id, the caller's seed and a constant, kept to 16
            // bits; it must fall inside the 22 slots or the array access throws.
            val index = (id xor seed xor 0x4286) and 0xffff
            // Each slot is decoded only once; later calls return the cached interned string.
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The low byte of the first masked character selects a value that is subtracted
                // from both starting keys.
                val shift = substitution(chars[0].code and 0xff)
                val mixed = salt xor seed
                // Even positions start from the low byte of salt xor seed, odd positions from the
                // next byte; a negative result is wrapped by adding 256, e.g. 10 minus 30 gives
                // -20, which becomes 236.
                var even = (mixed and 0xff) - shift
                if (even < 0) even += 256
                var odd = ((mixed and 0xffff) ushr 8) - shift
                if (odd < 0) odd += 256
                // After each character, its parity's key is rotated right by 3 within 8 bits and
                // XORed with the decoded character, so each output depends on every earlier
                // character of the same parity.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor even).toChar()
                        even = (((even ushr 3) or (even shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }

        /**
         * Fixed one-byte mapping read only by decodeString; any value not listed falls to the else
         * branch.
         */
        private fun substitution(value: Int): Int = when (value) {
            0 -> 108
            1 -> 247
            2 -> 179
            3 -> 228
            4 -> 90
            5 -> 75
            6 -> 244
            7 -> 73
            8 -> 171
            9 -> 121
            10 -> 72
            11 -> 26
            12 -> 190
            13 -> 122
            14 -> 125
            15 -> 68
            16 -> 227
            17 -> 234
            18 -> 188
            19 -> 238
            20 -> 21
            21 -> 80
            22 -> 70
            23 -> 132
            24 -> 100
            25 -> 175
            26 -> 186
            27 -> 197
            28 -> 239
            29 -> 226
            30 -> 127
            31 -> 129
            32 -> 208
            33 -> 183
            34 -> 43
            35 -> 3
            36 -> 180
            37 -> 94
            38 -> 252
            39 -> 150
            40 -> 212
            41 -> 88
            42 -> 0
            43 -> 48
            44 -> 95
            45 -> 165
            46 -> 55
            47 -> 67
            48 -> 35
            49 -> 205
            50 -> 222
            51 -> 11
            52 -> 229
            53 -> 184
            54 -> 39
            55 -> 18
            56 -> 42
            57 -> 79
            58 -> 123
            59 -> 193
            60 -> 151
            61 -> 47
            62 -> 154
            63 -> 1
            64 -> 167
            65 -> 182
            66 -> 220
            67 -> 5
            68 -> 27
            69 -> 52
            70 -> 191
            71 -> 69
            72 -> 219
            73 -> 189
            74 -> 110
            75 -> 178
            76 -> 99
            77 -> 116
            78 -> 128
            79 -> 93
            80 -> 253
            81 -> 41
            82 -> 176
            83 -> 33
            84 -> 145
            85 -> 160
            86 -> 214
            87 -> 223
            88 -> 65
            89 -> 113
            90 -> 243
            91 -> 38
            92 -> 130
            93 -> 30
            94 -> 60
            95 -> 77
            96 -> 103
            97 -> 4
            98 -> 49
            99 -> 140
            100 -> 89
            101 -> 202
            102 -> 209
            103 -> 161
            104 -> 169
            105 -> 230
            106 -> 40
            107 -> 232
            108 -> 213
            109 -> 57
            110 -> 92
            111 -> 112
            112 -> 61
            113 -> 44
            114 -> 236
            115 -> 241
            116 -> 8
            117 -> 224
            118 -> 194
            119 -> 147
            120 -> 115
            121 -> 138
            122 -> 251
            123 -> 51
            124 -> 210
            125 -> 24
            126 -> 225
            127 -> 118
            128 -> 173
            129 -> 85
            130 -> 19
            131 -> 71
            132 -> 78
            133 -> 64
            134 -> 166
            135 -> 81
            136 -> 114
            137 -> 91
            138 -> 105
            139 -> 155
            140 -> 233
            141 -> 170
            142 -> 148
            143 -> 62
            144 -> 255
            145 -> 201
            146 -> 211
            147 -> 98
            148 -> 29
            149 -> 135
            150 -> 185
            151 -> 199
            152 -> 66
            153 -> 120
            154 -> 204
            155 -> 9
            156 -> 17
            157 -> 15
            158 -> 106
            159 -> 102
            160 -> 143
            161 -> 82
            162 -> 13
            163 -> 221
            164 -> 235
            165 -> 119
            166 -> 240
            167 -> 136
            168 -> 168
            169 -> 34
            170 -> 133
            171 -> 74
            172 -> 137
            173 -> 156
            174 -> 84
            175 -> 200
            176 -> 2
            177 -> 111
            178 -> 36
            179 -> 16
            180 -> 215
            181 -> 14
            182 -> 162
            183 -> 196
            184 -> 146
            185 -> 54
            186 -> 97
            187 -> 237
            188 -> 152
            189 -> 159
            190 -> 104
            191 -> 192
            192 -> 142
            193 -> 109
            194 -> 25
            195 -> 217
            196 -> 231
            197 -> 254
            198 -> 139
            199 -> 248
            200 -> 157
            201 -> 45
            202 -> 87
            203 -> 37
            204 -> 250
            205 -> 207
            206 -> 163
            207 -> 149
            208 -> 76
            209 -> 206
            210 -> 6
            211 -> 12
            212 -> 126
            213 -> 117
            214 -> 124
            215 -> 141
            216 -> 46
            217 -> 131
            218 -> 218
            219 -> 134
            220 -> 83
            221 -> 249
            222 -> 245
            223 -> 174
            224 -> 50
            225 -> 59
            226 -> 181
            227 -> 203
            228 -> 53
            229 -> 246
            230 -> 7
            231 -> 187
            232 -> 242
            233 -> 58
            234 -> 22
            235 -> 63
            236 -> 28
            237 -> 31
            238 -> 86
            239 -> 20
            240 -> 195
            241 -> 32
            242 -> 164
            243 -> 158
            244 -> 144
            245 -> 172
            246 -> 153
            247 -> 216
            248 -> 10
            249 -> 23
            250 -> 96
            251 -> 198
            252 -> 107
            253 -> 56
            254 -> 177
            else -> 101
        }
    }

    /**
     * Copied from the constructor's info once; the info passed later to accept is used only for
     * the confirmation request.
     */
    val clientId: String = info.clientId
    val endpoint: String = info.endpoint

    /**
     * Owns the subscription on the chosen wire's flow; terminating it runs onTerminated.
     */
    private val lifetime = LifetimeDefinition()
    /** Completed by [ConnectionFactory.askForConfirmationIfNeeded]. */
    private val stateFuture = CompletableFuture<ConnectionState>()
    /**
     * The one result every wire's answer derives from: the preferred wire, or null when the host
     * refused, plus the state. complete ignores calls after the first.
     */
    private val resultFuture = CompletableFuture<Pair<r?, ConnectionState>>()

    /**
     * Every registered wire in arrival order; onState falls back to the first when no preferred
     * wire exists.
     */
    private val wires = ArrayList<r>()
    /**
     * Lets askForConfirmationIfNeeded run once even though accept is called for each wire.
     */
    private val confirmationAsked = AtomicBoolean()
    private var currentWire: r? = null

    /**
     * Ties the futures together: the host's state goes to handleState, lifetime end goes to
     * onTerminated, and a filled result either ends the lifetime or starts watching the chosen
     * wire.
     */
    init {
        stateFuture.thenAccept { handleState(it) }
        lifetime.onTermination { onTerminated() }
        resultFuture.handle { (wire, _), _ ->
            if (wire == null) {
                lifetime.terminate()
                return@handle
            }
            // A chosen wire whose v() is null gives nothing to watch, so the lifetime ends right
            // away.
            val flow = wire.v() ?: run {
                lifetime.terminate()
                return@handle
            }
            // The subscription is bound to the lifetime, so it stops when close or a lifecycle
            // change terminates it.
            flow.advise(lifetime.lifetime) { onLifecycleChange(it) }
        }
    }

    /**
     * Ends the lifetime, which runs onTerminated and so tells the host through invokeLater.
     */
    fun close() {
        lifetime.terminate()
    }

    /**
     * Each method passes its own seed to decodeString, along with an id and salt, to pick and
     * unmask its log text.
     */
    private fun onState(state: ConnectionState) {
        val seed = 33603494227819L.toInt()
        // Only the first caller picks the wire; a later call, such as a delayed one from
        // handleState, returns here.
        if (resultFuture.isDone) return
        val wire = currentWire ?: wires.first()
        // Log text is decoded only when debug logging is on.
        if (LOG.isDebugEnabled) LOG.debug(
            decodeString(-329903190 - -23109, -329903190 - 684, seed) + wire.v() +
                decodeString(-329903190 - -23108, -329903190 - -25550, seed) + clientId
        )
        resultFuture.complete(wire to state)
    }

    private fun requestConfirmation(info: ConnectionInfo, wire: r) {
        // compareAndSet lets just the first caller through, whichever wire that is; later wires
        // share the same stateFuture outcome.
        if (confirmationAsked.compareAndSet(false, true)) {
            host.askForConfirmationIfNeeded(clientId, info, wire, stateFuture)
        }
    }

    /**
     * True only when every step of the v()/v()/S() chain is non-null and S() returns true; a null
     * anywhere gives false.
     */
    private fun isAcceptedWire(wire: r): Boolean = wire.v()?.v()?.S() == true

    /** Registers [wire] and returns a future with the [k] decision for it. */
    fun accept(wire: r, info: ConnectionInfo): CompletableFuture<k> {
        val seed = 70874022926206L.toInt()
        // Only the first accepted wire becomes preferred. If the state arrived first, onState runs
        // now: with ACCEPTED at t=0 and no preferred wire, handleState waits; this wire arriving
        // at t=1 is picked here, and the delayed call at t=2 finds the result done.
        if (isAcceptedWire(wire) && currentWire == null) {
            if (LOG.isDebugEnabled) LOG.debug(
                decodeString(-1527358710 - 50444, -1527358710 - 43994, seed) + wire.v() +
                    decodeString(-1527358710 - 50443, -1527358710 - 42254, seed)
            )
            currentWire = wire
            if (stateFuture.isDone) {
                if (LOG.isDebugEnabled) LOG.debug(
                    decodeString(-1527358710 - 50458, 1527358710 + 27769, seed) + stateFuture.get()
                )
                onState(stateFuture.get())
            }
        }
        // Additions to the shared list are synchronized; arrival order decides the fallback in
        // onState.
        synchronized(wires) { wires.add(wire) }
        if (LOG.isDebugEnabled) LOG.debug(
            decodeString(-1527358710 - 50456, -1527358710 - 28762, seed) + wire.v() +
                decodeString(-1527358710 - 50455, -1527358710 - 25088, seed) + clientId
        )
        // The request goes out on whichever wire calls first, even one that fails isAcceptedWire.
        requestConfirmation(info, wire)
        // Each caller gets its own future, mapping the shared result through decide for this
        // particular wire.
        return resultFuture.handle { (chosen, state), _ -> decide(wire, chosen, state) }
    }

    private fun handleState(state: ConnectionState) {
        when (state) {
            // A refusal completes the result with no wire, which ends the lifetime in the init
            // handler; decide then passes the refusal on to every wire.
            ConnectionState.USER_DECLINED, ConnectionState.GUEST_LIMIT_REACHED -> {
                resultFuture.complete(null to state)
                return
            }
            else -> {}
        }

        // With no preferred wire yet, onState waits 2 seconds so one can arrive; after that it
        // falls back to the first registered wire.
        if (currentWire == null) {
            delayFuture(Duration.ofSeconds(2)).thenAccept {
                onState(state)
            }
        } else {
            onState(state)
        }
    }

    private fun onLifecycleChange(lifecycleState: Y) {
        // Only Z.U and a.U leave the connection running; any other value ends the lifetime.
        when (lifecycleState) {
            Z.U -> Unit
            a.U -> Unit
            else -> lifetime.terminate()
        }
    }

    private fun notifyHost() {
        host.onAcceptorTerminated(this)
    }

    private fun onTerminated() {
        val seed = 140409223313407L.toInt()
        if (LOG.isDebugEnabled) LOG.debug(
            decodeString(-1847562720 - -18263, -1847562720 - -4771, seed) + clientId +
                decodeString(-1847562720 - -18262, -1847562720 - -5900, seed)
        )
        // The host is called back later on the application thread, not on the thread that ended
        // the lifetime.
        application.invokeLater { notifyHost() }
    }

    /**
     * A null chosen wire means the host refused, so every wire keeps its claim and gets the
     * refusal. Otherwise only the chosen wire gets the mapped state: with wires A and B and A
     * chosen, A's future gives the state and B's gives DECLINED.
     */
    private fun decide(wire: r, chosenWire: r?, state: ConnectionState): k {
        val seed = 99200813521589L.toInt()
        if (LOG.isDebugEnabled) LOG.debug(
            decodeString(-46136640 - -5474, -46136640 - -10976, seed) + wire.v() +
                decodeString(-46136640 - -5473, 46136640 - 15034, seed) + chosenWire?.v() +
                decodeString(-46136640 - -5472, 46136640 - 31441, seed) + state
        )
        // Identity comparison: only the exact chosen instance counts as preferred.
        val isClientStillPreferred = chosenWire == null || chosenWire === wire
        if (LOG.isDebugEnabled) LOG.debug(
            decodeString(-46136640 - -5479, -46136640 - -23682, seed) + isClientStillPreferred
        )
        if (!isClientStillPreferred) return k.DECLINED

        // A when used as a value with no else must cover every ConnectionState, so a new constant
        // needs its own branch here.
        return when (state) {
            ConnectionState.USER_DECLINED -> k.USER_DECLINED
            ConnectionState.GUEST_LIMIT_REACHED -> k.GUEST_LIMIT_REACHED
            ConnectionState.ACCEPTED -> k.ACCEPTED
            ConnectionState.PASSWORD_REQUIRED -> k.PASSWORD_REQUIRED
        }
    }
}
