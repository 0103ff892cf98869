/*
 * Runs mod commands for the split backend and replaces some of them with an error for guest
 * clients. The interactive and batch entry points each check AltEnterMenu.shouldCheck() and
 * isGuest. When both hold and the matching availability check rejects the command tree, the base
 * executor gets the prebuilt error command instead of the requested one. The error message key and
 * a registry key are built at runtime by decryptString from a string table that the companion
 * object fills once in its init block. Each decoded entry is cached by its slot.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeWithMe.ClientId
import com.intellij.lang.impl.modcommand.ModCommandExecutorImpl
import com.intellij.modcommand.ActionContext
import com.intellij.modcommand.ModChooseAction
import com.intellij.modcommand.ModCommand
import com.intellij.modcommand.ModCommandExecutor
import com.intellij.modcommand.ModCompositeCommand
import com.intellij.modcommand.ModCopyToClipboard
import com.intellij.modcommand.ModCreateFile
import com.intellij.modcommand.ModDeleteFile
import com.intellij.modcommand.ModDisplayMessage
import com.intellij.modcommand.ModEditOptions
import com.intellij.modcommand.ModHighlight
import com.intellij.modcommand.ModMoveFile
import com.intellij.modcommand.ModNavigate
import com.intellij.modcommand.ModNothing
import com.intellij.modcommand.ModOpenUrl
import com.intellij.modcommand.ModShowConflicts
import com.intellij.modcommand.ModStartRename
import com.intellij.modcommand.ModStartTemplate
import com.intellij.modcommand.ModUpdateFileText
import com.intellij.modcommand.ModUpdateReferences
import com.intellij.modcommand.ModUpdateSystemOptions
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rdserver.SplitBackendBundle

class RemoteModCommandExecutor : ModCommandExecutorImpl() {
  /**
   * Built once per executor instance. The error text is a SplitBackendBundle message whose key
   * comes from the string table, so it is fixed for the life of the executor.
   */
  private val commandIsNotAvailable: ModCommand =
    ModCommand.error(SplitBackendBundle.message(decryptString(1536310859, 1536322005, 110433735423843L.toInt())))

  /**
   * A property getter with no backing field, so the registry flag is read again on each access and
   * a change to it takes effect on the next check.
   */
  private val canShowDialog: Boolean
    get() = Registry.`is`(decryptString(-1156916655, 1156937968, 48149721437051L.toInt()))

  override fun executeInteractively(context: ActionContext, command: ModCommand, editor: Editor?) {
    // The editor is passed on so that isGuest can use the editor's own client id when there is
    // one. A rejected command is not dropped: the error command runs through the same interactive
    // path in its place.
    if (AltEnterMenu.shouldCheck() && isGuest(editor) && !isAvailableForInteractive(command)) {
      super.executeInteractively(context, commandIsNotAvailable, editor)
    }
    else {
      super.executeInteractively(context, command, editor)
    }
  }

  /**
   * Decides recursively whether a guest may run this command tree interactively.
   */
  private fun isAvailableForInteractive(command: ModCommand): Boolean {
    if (AltEnterMenu.getSkipChecks()) return command is ModCompositeCommand

    // A composite passes only if every child passes, so one rejected leaf rejects the whole tree,
    // while an empty composite passes because all() is true on an empty list.
    // ModUpdateSystemOptions is always refused, and the two dialog kinds depend on canShowDialog.
    return when (command) {
      is ModCompositeCommand -> command.commands().all(::isAvailableForInteractive)
      is ModUpdateSystemOptions -> false
      // Dialog-based commands are allowed only when the registry permits it
      is ModEditOptions, is ModShowConflicts -> canShowDialog

      is ModChooseAction, is ModCopyToClipboard, is ModOpenUrl -> true
      is ModCreateFile, is ModDeleteFile, is ModMoveFile -> true
      is ModDisplayMessage, is ModHighlight, is ModNavigate -> true
      is ModNothing, is ModStartRename, is ModStartTemplate -> true
      is ModUpdateFileText, is ModUpdateReferences -> true
    }
  }

  /**
   * Works like executeInteractively, but no editor is available here, so isGuest falls back to the
   * current client id.
   */
  override fun executeInBatch(context: ActionContext, command: ModCommand): ModCommandExecutor.BatchExecutionResult {
    if (AltEnterMenu.shouldCheck() && isGuest() && !isAvailableForBatch(command)) {
      return super.executeInBatch(context, commandIsNotAvailable)
    }
    else {
      return super.executeInBatch(context, command)
    }
  }

  /**
   * The batch rules differ from the interactive ones. ModEditOptions and ModShowConflicts pass
   * here whatever the registry says, and ModUpdateSystemOptions is still the only leaf kind that
   * is refused.
   */
  private fun isAvailableForBatch(command: ModCommand): Boolean {
    if (!AltEnterMenu.shouldCheck()) return command is ModCompositeCommand

    return when (command) {
      is ModCompositeCommand -> command.commands().all(::isAvailableForBatch)
      is ModUpdateSystemOptions -> false
      is ModShowConflicts -> true
      is ModEditOptions, is ModStartRename, is ModStartTemplate -> true

      is ModChooseAction, is ModCopyToClipboard, is ModOpenUrl -> true
      is ModCreateFile, is ModDeleteFile, is ModMoveFile -> true
      is ModDisplayMessage, is ModHighlight, is ModNavigate -> true
      is ModNothing -> true
      is ModUpdateFileText, is ModUpdateReferences -> true
    }
  }

  /**
   * Returns true only when the checks are on and a client app session exists for the chosen id and
   * reports itself as a guest. A missing session counts as not a guest.
   */
  private fun isGuest(editor: Editor? = null): Boolean {
    // With an editor, the client that owns that editor is preferred over the thread's current
    // client.
    val clientId = if (AltEnterMenu.shouldCheck() && editor != null) {
      ClientEditorManager.getClientId(editor)
    }
    else {
      null
    }
    // Falls back to ClientId.current when no editor id was found.
    val safeClientId = if (AltEnterMenu.shouldCheck() && clientId != null) {
      clientId
    }
    else {
      ClientId.current
    }
    val appSession: ClientAppSession? = ClientSessionsManager.getAppSession(safeClientId)
    return if (!AltEnterMenu.shouldCheck() || appSession == null) {
      false
    }
    else {
      appSession.isGuest
    }
  }

  companion object {
    /**
     * Holds the still-encoded entries produced by init. decryptString indexes into it by slot.
     */
    private val encryptedStrings: Array<String?>
    /**
     * Cache parallel to encryptedStrings. A slot stays null until decryptString first decodes it.
     */
    private val decryptedStrings: Array<String?>

    // Unpacks the length-prefixed string blocks into the encrypted string table
    init {
      // Both tables have 11 slots, so any slot that decryptString computes must fall in 0..10.
      val strings = arrayOfNulls<String>(11)
      var count = 0
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      var packed = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      // Length of the first segment. After that, each segment's length is read from the character
      // that follows the previous segment.
      var segmentLength = '\u001a'.code
      // Starts at -1 because each pass increments position before it reads, which skips the length
      // character in front of every segment after the first.
      var position = -1
      var key = 37
      var lastBlock = false
      while (true) {
        position++
        val chars = packed.substring(position, position + segmentLength).toCharArray()
        var index = 0
        do {
          // Each character is XORed with the block key combined with a mask that repeats every 7
          // positions. For example, index 9 uses charMask(2) = 51, so with key 37 the character is
          // XORed with 37 xor 51 = 22.
          chars[index] = (chars[index].code xor (key xor charMask(index % 7))).toChar()
          index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        position += segmentLength
        // If characters remain, the next one gives the length of the following segment.
        if (position < packed.length) {
          segmentLength = packed[position].code
          continue
        }
        // The table has exactly two blocks. After the first runs out, the loop resets position and
        // length for the second block and switches the key to 86; after the second, it exits.
        if (lastBlock) break
        packed = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
        segmentLength = '\u0013'.code
        position = -1
        key = 86
        lastBlock = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(11)
    }

    /**
     * Gives the per-position mask for init. Positions 6 and above fall to 23, and init only passes
     * 0..6.
     */
    private fun charMask(position: Int): Int = when (position) {
      0 -> 104
      1 -> 81
      2 -> 51
      3 -> 8
      4 -> 41
      5 -> 44
      else -> 23
    }

    /**
     * Maps a byte to another value in 0..255. decryptString uses it to turn the first encoded
     * character into the shift applied to both starting keys, and any input of 255 or above falls
     * to the else branch.
     */
    private fun substitution(value: Int): Int = when (value) {
      0 -> 73; 1 -> 129; 2 -> 170; 3 -> 169; 4 -> 11; 5 -> 247; 6 -> 216; 7 -> 35; 8 -> 88; 9 -> 25
      10 -> 187; 11 -> 205; 12 -> 132; 13 -> 226; 14 -> 23; 15 -> 137; 16 -> 211; 17 -> 48; 18 -> 200; 19 -> 59
      20 -> 30; 21 -> 212; 22 -> 165; 23 -> 109; 24 -> 235; 25 -> 42; 26 -> 151; 27 -> 213; 28 -> 124; 29 -> 18
      30 -> 105; 31 -> 26; 32 -> 181; 33 -> 167; 34 -> 94; 35 -> 149; 36 -> 248; 37 -> 164; 38 -> 70; 39 -> 228
      40 -> 6; 41 -> 51; 42 -> 122; 43 -> 74; 44 -> 43; 45 -> 54; 46 -> 111; 47 -> 63; 48 -> 173; 49 -> 156
      50 -> 138; 51 -> 210; 52 -> 136; 53 -> 64; 54 -> 219; 55 -> 16; 56 -> 37; 57 -> 128; 58 -> 229; 59 -> 29
      60 -> 202; 61 -> 135; 62 -> 255; 63 -> 101; 64 -> 158; 65 -> 68; 66 -> 152; 67 -> 89; 68 -> 209; 69 -> 33
      70 -> 193; 71 -> 140; 72 -> 251; 73 -> 113; 74 -> 201; 75 -> 55; 76 -> 72; 77 -> 178; 78 -> 161; 79 -> 252
      80 -> 245; 81 -> 97; 82 -> 190; 83 -> 204; 84 -> 225; 85 -> 175; 86 -> 153; 87 -> 100; 88 -> 254; 89 -> 126
      90 -> 86; 91 -> 196; 92 -> 39; 93 -> 36; 94 -> 223; 95 -> 56; 96 -> 195; 97 -> 108; 98 -> 91; 99 -> 208
      100 -> 95; 101 -> 194; 102 -> 60; 103 -> 182; 104 -> 179; 105 -> 8; 106 -> 121; 107 -> 142; 108 -> 20; 109 -> 197
      110 -> 150; 111 -> 130; 112 -> 206; 113 -> 53; 114 -> 41; 115 -> 230; 116 -> 9; 117 -> 203; 118 -> 191; 119 -> 163
      120 -> 57; 121 -> 157; 122 -> 139; 123 -> 106; 124 -> 214; 125 -> 180; 126 -> 32; 127 -> 246; 128 -> 62; 129 -> 221
      130 -> 162; 131 -> 50; 132 -> 160; 133 -> 116; 134 -> 49; 135 -> 253; 136 -> 186; 137 -> 145; 138 -> 239; 139 -> 2
      140 -> 66; 141 -> 77; 142 -> 240; 143 -> 40; 144 -> 147; 145 -> 115; 146 -> 222; 147 -> 238; 148 -> 185; 149 -> 189
      150 -> 90; 151 -> 168; 152 -> 7; 153 -> 85; 154 -> 118; 155 -> 24; 156 -> 22; 157 -> 114; 158 -> 78; 159 -> 103
      160 -> 104; 161 -> 250; 162 -> 155; 163 -> 174; 164 -> 47; 165 -> 45; 166 -> 236; 167 -> 67; 168 -> 241; 169 -> 83
      170 -> 207; 171 -> 75; 172 -> 38; 173 -> 112; 174 -> 243; 175 -> 220; 176 -> 46; 177 -> 188; 178 -> 233; 179 -> 52
      180 -> 0; 181 -> 215; 182 -> 27; 183 -> 154; 184 -> 184; 185 -> 134; 186 -> 192; 187 -> 82; 188 -> 92; 189 -> 231
      190 -> 133; 191 -> 28; 192 -> 171; 193 -> 80; 194 -> 3; 195 -> 44; 196 -> 183; 197 -> 12; 198 -> 198; 199 -> 123
      200 -> 234; 201 -> 107; 202 -> 131; 203 -> 141; 204 -> 19; 205 -> 34; 206 -> 96; 207 -> 143; 208 -> 10; 209 -> 232
      210 -> 117; 211 -> 237; 212 -> 249; 213 -> 87; 214 -> 61; 215 -> 224; 216 -> 242; 217 -> 99; 218 -> 110; 219 -> 199
      220 -> 81; 221 -> 227; 222 -> 217; 223 -> 84; 224 -> 172; 225 -> 102; 226 -> 17; 227 -> 176; 228 -> 144; 229 -> 58
      230 -> 71; 231 -> 13; 232 -> 146; 233 -> 93; 234 -> 244; 235 -> 177; 236 -> 4; 237 -> 166; 238 -> 159; 239 -> 15
      240 -> 127; 241 -> 69; 242 -> 119; 243 -> 65; 244 -> 218; 245 -> 31; 246 -> 76; 247 -> 21; 248 -> 148; 249 -> 14
      250 -> 120; 251 -> 125; 252 -> 5; 253 -> 98; 254 -> 1
      else -> 79
    }

    // Decodes an entry of the string table once and caches the result
    private fun decryptString(id: Int, seed: Int, salt: Int): String {
      // The slot is taken from id and salt alone, so callers must pass a pair that lands in 0..10.
      // Any other result would index past the 11-entry tables.
      val slot = (id xor salt xor 0x928) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        val shift = substitution(chars[0].code and 0xff)
        // The seed only reaches the keys through this XOR with the salt.
        val mixed = seed xor salt
        // The low byte of mixed, minus the shift and wrapped into 0..255, becomes the key for even
        // positions. For example, a low byte of 10 with a shift of 20 gives -10 + 256 = 246.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        // Bits 8 to 15 of mixed, shifted and wrapped the same way, become the key for odd
        // positions.
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            // chars[index] already holds the decoded character here. The key is rotated right by 3
            // within 8 bits and mixed with that character, so each decoded character depends on
            // all earlier ones at the same parity.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          }
          else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Stores the decoded string, so later calls with the same slot return it without decoding
        // again.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
