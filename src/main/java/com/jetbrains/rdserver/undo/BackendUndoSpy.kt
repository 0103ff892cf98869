/*
 * Mirrors the IDE's command and undo events into patch items for every remote client session. Each
 * client's patch engine receives a start descriptor, updates for undoable actions, and an update
 * and finish pair for each command. commandStarted and undoRedoPerformed open an engine session
 * through withStartSession. The other callbacks act only on sessions whose engine already has a
 * current session, and commandFinished and undoRedoPerformed close that session through
 * withCloseSession. Events for other projects are ignored, and the command callbacks stay silent
 * while a backend-first undo or redo is running.
 */
package com.jetbrains.rdserver.undo

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.UndoConfirmationPolicy
import com.intellij.openapi.command.impl.UndoSpy
import com.intellij.openapi.command.impl.UndoableActionType
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.command.undo.UndoableAction
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.ide.model.RdCmdGroupId
import com.jetbrains.rd.ide.model.RdCmdItem
import com.jetbrains.rd.ide.model.RdDelGroupId
import com.jetbrains.rd.ide.model.RdDocGroupId
import com.jetbrains.rd.ide.model.RdEdtGroupId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdIntGroupId
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorFinish
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorStart
import com.jetbrains.rd.ide.model.RdPatchCmdDescriptorUpdate
import com.jetbrains.rd.ide.model.RdPatchItem
import com.jetbrains.rd.ide.model.RdPatchUndoableActionUpdate
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.ide.model.RdStringGroupId
import com.jetbrains.rd.ide.model.RdTrnspGroupId
import com.jetbrains.rd.ide.model.RdUndoGroupId
import com.jetbrains.rd.ide.requests.RdPatchEngine
import com.jetbrains.rd.platform.getOrCreateRdProjectId
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.requests.BackendPatchEngineHost
import com.jetbrains.rdserver.requests.getEngine
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class BackendUndoSpy(private val project: Project) : UndoSpy {
  override fun commandStarted(project: Project?, undoConfirmationPolicy: UndoConfirmationPolicy) {
    if (this.project != project) return
    if (!isUndoRedoBackendFirstInProgress()) {
      // A command without a name yields an empty description, so the start name is just the prefix
      // string.
      val description = CommandProcessor.getInstance().currentCommandName ?: ""
      // Opens an engine session on every remote client, even one with no current session, and
      // pushes the start descriptor into it.
      withStartSession(decryptString(1253587483, 1253584084, 115374452869053L.toInt()) + description) { session ->
        val projectId: RdProjectId = getOrCreateRdProjectId(project)
        // Inside an undo-transparent action the start descriptor is tagged as transparent;
        // otherwise its group stays null until commandFinished sends the update.
        val groupId: RdCmdGroupId? =
          if (CommandProcessor.getInstance().isUndoTransparentActionInProgress) RdTrnspGroupId() else null
        val descriptor = RdPatchCmdDescriptorStart(
          decryptString(-1176808600, 1176799760, 14883238506182L.toInt()) + description,
          groupId,
          projectId
        )
        pushChange(session, RdCmdItem(descriptor))
      }
    }
  }

  override fun undoableActionAdded(project: Project?, action: UndoableAction, type: UndoableActionType) {
    if (this.project != project) return
    if (!isUndoRedoBackendFirstInProgress()) {
      withSession { session ->
        val fileIds = action.affectedDocuments?.mapNotNull { docRef ->
          getFileId(session, docRef!!)
        }?.toList()
        // Skips an action whose affected documents are all unmapped, or that lists none, so
        // clients never get an update with an empty file list.
        if (fileIds != null && fileIds.isEmpty()) return@withSession
        val descriptor = RdPatchUndoableActionUpdate(
          type.toString(),
          fileIds,
          action.isGlobal,
          getOrCreateRdProjectId(project)
        )
        pushChange(session, RdCmdItem(descriptor))
      }
    }
  }

  override fun commandFinished(
    project: Project?,
    commandName: String?,
    commandGroupId: Any?,
    isTransparent: Boolean
  ) {
    if (this.project != project) return
    if (isUndoRedoBackendFirstInProgress()) return
    // Unlike commandStarted there is no empty-string fallback, so a null name is appended as the
    // text null.
    val description = CommandProcessor.getInstance().currentCommandName
    val closeSessionName = decryptString(1681920823, -1681921321, 28757419077270L.toInt()) + description
    // Only sessions with an open engine session receive the update and finish items, and that
    // session is closed after the block runs.
    withCloseSession(closeSessionName) { session ->
      val frontCommandName = decryptString(360954417, -360971693, 43962924271513L.toInt()) + commandName
      val groupId = getGroupId(session, commandGroupId, isTransparent)
      // The update carries the final command name and group, which are known only now; the finish
      // item must follow it before the session is closed.
      val updateDescriptor = RdPatchCmdDescriptorUpdate(frontCommandName, groupId, getOrCreateRdProjectId(project))
      pushChange(session, RdCmdItem(updateDescriptor))

      val finishDescriptor = RdPatchCmdDescriptorFinish(getOrCreateRdProjectId(project))
      pushChange(session, RdCmdItem(finishDescriptor))
    }
  }

  override fun undoRedoPerformed(project: Project?, editor: FileEditor?, isUndo: Boolean) {
    if (this.project != project) return
    // Acts only when backend-first undo is supported and the undo manager is not already handling
    // a request from the frontend.
    if (!isBackendFirstUndoSupported()) return
    if (undoManager().isFrontendRequestProcessing()) return
    val hostEditor = editor as? TextEditor
    val controlId = hostEditor?.editor?.let { BackendEditorHost.getTextControlId(it) }
    // An editor that is not a text editor, or that has no text control id, stops the call; a null
    // editor proceeds with a null control id.
    if (editor != null && controlId == null) return
    val projectId = getOrCreateRdProjectId(project)
    // The start item carries an undo group holding the control id and the direction, and is
    // followed at once by a finish item; the session just opened is then closed.
    withStartSession(decryptString(-92051784, -92068160, 121448882297626L.toInt())) { session ->
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorStart("", RdUndoGroupId(controlId, isUndo), projectId)))
      pushChange(session, RdCmdItem(RdPatchCmdDescriptorFinish(projectId)))
    }
    withCloseSession(decryptString(-92051783, -92055836, 121448882297626L.toInt())) { }
  }

  /**
   * Merger flushes are not forwarded to clients.
   */
  override fun commandMergerFlushed(project: Project?) {
  }

  private fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId? =
    undoManager().getFileId(session, docRef)

  /**
   * Checks run in a fixed order: transparency wins over any group id, then the edit and delete
   * groups are matched by identity, then the rest by type. For example, a group id of "x" gives
   * RdStringGroupId("x"), 7 gives RdIntGroupId(7), and any other object gives null.
   */
  private fun getGroupId(session: ClientAppSession, commandGroupId: Any?, isTransparent: Boolean): RdCmdGroupId? {
    if (isTransparent) return RdTrnspGroupId()
    if (commandGroupId === EditorActionUtil.EDIT_COMMAND_GROUP) {
      return RdEdtGroupId()
    }
    if (commandGroupId === EditorActionUtil.DELETE_COMMAND_GROUP) {
      return RdDelGroupId()
    }
    if (commandGroupId is DocCommandGroupId) {
      return null
    } else if (commandGroupId is String) {
      return RdStringGroupId(commandGroupId)
    } else if (commandGroupId is Int) {
      return RdIntGroupId(commandGroupId)
    } else if (commandGroupId is Document) {
      return getDocumentGroupId(session, commandGroupId)
    }

    return null
  }

  /**
   * Returns null when the document has no backing file or when the file cannot be bound to the
   * session.
   */
  private fun getDocumentGroupId(session: ClientAppSession, document: Document): RdDocGroupId? {
    val file = FileDocumentManager.getInstance().getFile(document) ?: return null
    return file.bind(session)?.let { RdDocGroupId(it) }
  }

  /**
   * Names the engine session after the command and the client id, so each remote client gets its
   * own label.
   */
  private fun withStartSession(commandName: String, block: (ClientAppSession) -> Unit) {
    withSession(isStart = true) { session ->
      val clientId = session.clientId
      val startSessionName = decryptString(-347639309, -347662073, 12846594837593L.toInt()) + commandName +
                             decryptString(-347639310, 347647605, 12846594837593L.toInt()) + clientId
      // UNDISPATCHED runs the body in the calling thread up to its first suspension point; EDT and
      // the client id in the context apply to whatever resumes after that point.
      BackendPatchEngineHost.getInstance(session).scope.launch(
        Dispatchers.EDT + ClientId.coroutineContext(),
        CoroutineStart.UNDISPATCHED
      ) {
        getEngine(session).withSession(startSessionName) {
          block(session)
        }
      }
    }
  }

  /**
   * Runs block before closing, so the items it pushes land in the session being closed; sessions
   * without a current engine session are skipped entirely.
   */
  private fun withCloseSession(commandName: String, block: (ClientAppSession) -> Unit) {
    withSession { session ->
      block(session)
      val engine = getEngine(session)
      val clientId = session.clientId
      engine.closeCurrentSession(
        decryptString(-1245345138, -1245317961, 51128536020794L.toInt()) + commandName +
        decryptString(-1245345137, 1245335779, 51128536020794L.toInt()) + clientId
      )
    }
  }

  /**
   * Visits every remote client session; with isStart false, a session is skipped unless its engine
   * already has a current session, so items are never pushed with no open session.
   */
  private fun withSession(isStart: Boolean = false, block: (ClientAppSession) -> Unit) {
    ClientSessionsUtil.forEachSession(application, ClientKind.REMOTE) { session ->
      if (isStart) {
        block(session)
      } else {
        val engine = getEngine(session) as RdPatchEngine
        if (engine.currentSession != null) {
          block(session)
        }
      }
    }
  }

  /**
   * Adds the item to the engine's current change scope, so callers must have opened a session
   * first.
   */
  private fun pushChange(session: ClientAppSession, item: RdPatchItem) {
    getEngine(session).currentChangeScope.pushChange(item)
  }

  private fun isBackendFirstUndoSupported(): Boolean {
    return false
  }

  private fun undoManager(): BackendUndoManager {
    return UndoManager.getInstance(project) as BackendUndoManager
  }

  /**
   * True only when backend-first undo is supported and the undo manager reports an undo or,
   * failing that, a redo in progress.
   */
  private fun isUndoRedoBackendFirstInProgress(): Boolean {
    var result = isBackendFirstUndoSupported()
    result = result && undoManager().isUndoInProgress
    if (result) return true
    result = isBackendFirstUndoSupported()
    result = result && undoManager().isRedoInProgress
    return result
  }

  companion object {
    /**
     * Both arrays hold 20 slots, so every index that decryptString derives must be below 20.
     */
    private val stringTable: Array<String?> = buildStringTable()
    private val stringCache: Array<String?> = arrayOfNulls(20)

    /**
     * Declared after stringTable and stringCache because companion initializers run in order and
     * decryptString reads both.
     */
    private val BACKEND_COMMAND_PREFIX: String =
      decryptString(-189249978, -189253553, 95107945069553L.toInt())

    // Splits the packed data into chunks and unmasks each of them into the string table.
    private fun buildStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(20)
      var count = 0
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      var data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
      // The first chunk has a fixed length of 7; each later length is read from the character
      // right after the previous chunk.
      var chunkLength = 7
      var position = -1
      var salt = 27
      var lastBlock = false
      while (true) {
        // Trace: position starts at -1, so the first chunk is data[0..7). Position then becomes 7,
        // data[7] gives the next length, and this increment moves past that length character to 8.
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var charIndex = 0
        do {
          // The mask repeats every seven characters of a chunk, so characters 0 and 7 both use
          // 117; each mask is combined with the block's salt before the xor.
          val mask = when (charIndex % 7) {
            0 -> 117
            1 -> 12
            2 -> 13
            3 -> 63
            4 -> 56
            5 -> 107
            else -> 116
          }
          chars[charIndex] = (chars[charIndex].code xor (salt xor mask)).toChar()
          charIndex++
        } while (charIndex < chars.size)
        // Each chunk fills the next table slot in reading order, across both blocks.
        table[count++] = String(chars).intern()
        position += chunkLength
        if (position < data.length) {
          chunkLength = data[position].code
          continue
        }
        // The first block is followed by a second one, read with a new salt and a first chunk
        // length of 80; after that block the table is returned.
        if (lastBlock) break
        data = "\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000"
        chunkLength = 'P'.code
        position = -1
        salt = 117
        lastBlock = true
      }
      return table
    }

    // Decodes one entry of the string table on first use and caches the result.
    private fun decryptString(first: Int, second: Int, third: Int): String {
      // The first and third arguments select the table slot. The result is cached, so each slot is
      // decoded once and later calls with the same index return the same interned string.
      val index = (first xor third xor 0xffffbda4.toInt()) and 0xffff
      if (stringCache[index] == null) {
        val chars = stringTable[index]!!.toCharArray()
        // The low byte of the first character picks a shift from a fixed 256-entry permutation; a
        // value of 255 takes the else branch.
        val shift = when (chars[0].code and 0xff) {
          0 -> 0; 1 -> 194; 2 -> 11; 3 -> 121; 4 -> 101; 5 -> 36; 6 -> 20; 7 -> 49
          8 -> 139; 9 -> 77; 10 -> 166; 11 -> 141; 12 -> 66; 13 -> 78; 14 -> 62; 15 -> 246
          16 -> 114; 17 -> 248; 18 -> 237; 19 -> 222; 20 -> 178; 21 -> 63; 22 -> 117; 23 -> 23
          24 -> 176; 25 -> 125; 26 -> 175; 27 -> 2; 28 -> 96; 29 -> 73; 30 -> 100; 31 -> 16
          32 -> 200; 33 -> 202; 34 -> 168; 35 -> 18; 36 -> 216; 37 -> 218; 38 -> 249; 39 -> 177
          40 -> 247; 41 -> 70; 42 -> 252; 43 -> 133; 44 -> 80; 45 -> 224; 46 -> 225; 47 -> 126
          48 -> 102; 49 -> 182; 50 -> 164; 51 -> 122; 52 -> 191; 53 -> 50; 54 -> 197; 55 -> 130
          56 -> 140; 57 -> 187; 58 -> 239; 59 -> 158; 60 -> 29; 61 -> 167; 62 -> 226; 63 -> 157
          64 -> 43; 65 -> 161; 66 -> 79; 67 -> 196; 68 -> 118; 69 -> 30; 70 -> 217; 71 -> 92
          72 -> 97; 73 -> 8; 74 -> 47; 75 -> 64; 76 -> 241; 77 -> 31; 78 -> 109; 79 -> 34
          80 -> 152; 81 -> 108; 82 -> 56; 83 -> 165; 84 -> 159; 85 -> 94; 86 -> 211; 87 -> 48
          88 -> 93; 89 -> 193; 90 -> 234; 91 -> 24; 92 -> 172; 93 -> 104; 94 -> 1; 95 -> 38
          96 -> 17; 97 -> 85; 98 -> 255; 99 -> 253; 100 -> 221; 101 -> 132; 102 -> 129; 103 -> 135
          104 -> 19; 105 -> 215; 106 -> 162; 107 -> 127; 108 -> 208; 109 -> 148; 110 -> 51; 111 -> 106
          112 -> 250; 113 -> 155; 114 -> 195; 115 -> 144; 116 -> 124; 117 -> 151; 118 -> 13; 119 -> 83
          120 -> 230; 121 -> 22; 122 -> 58; 123 -> 209; 124 -> 228; 125 -> 173; 126 -> 192; 127 -> 214
          128 -> 113; 129 -> 229; 130 -> 27; 131 -> 21; 132 -> 60; 133 -> 245; 134 -> 37; 135 -> 131
          136 -> 227; 137 -> 10; 138 -> 142; 139 -> 65; 140 -> 99; 141 -> 184; 142 -> 138; 143 -> 72
          144 -> 150; 145 -> 42; 146 -> 14; 147 -> 223; 148 -> 15; 149 -> 179; 150 -> 143; 151 -> 213
          152 -> 220; 153 -> 25; 154 -> 136; 155 -> 236; 156 -> 4; 157 -> 26; 158 -> 189; 159 -> 185
          160 -> 134; 161 -> 149; 162 -> 251; 163 -> 206; 164 -> 59; 165 -> 231; 166 -> 41; 167 -> 95
          168 -> 107; 169 -> 180; 170 -> 235; 171 -> 28; 172 -> 3; 173 -> 137; 174 -> 35; 175 -> 88
          176 -> 115; 177 -> 45; 178 -> 146; 179 -> 69; 180 -> 147; 181 -> 204; 182 -> 174; 183 -> 201
          184 -> 153; 185 -> 53; 186 -> 90; 187 -> 170; 188 -> 207; 189 -> 116; 190 -> 186; 191 -> 123
          192 -> 156; 193 -> 198; 194 -> 82; 195 -> 61; 196 -> 32; 197 -> 91; 198 -> 12; 199 -> 7
          200 -> 67; 201 -> 103; 202 -> 188; 203 -> 44; 204 -> 238; 205 -> 86; 206 -> 212; 207 -> 55
          208 -> 160; 209 -> 89; 210 -> 75; 211 -> 33; 212 -> 120; 213 -> 54; 214 -> 240; 215 -> 105
          216 -> 242; 217 -> 219; 218 -> 254; 219 -> 71; 220 -> 98; 221 -> 119; 222 -> 52; 223 -> 5
          224 -> 203; 225 -> 145; 226 -> 9; 227 -> 171; 228 -> 243; 229 -> 40; 230 -> 183; 231 -> 110
          232 -> 154; 233 -> 6; 234 -> 81; 235 -> 233; 236 -> 76; 237 -> 111; 238 -> 210; 239 -> 128
          240 -> 74; 241 -> 169; 242 -> 190; 243 -> 205; 244 -> 57; 245 -> 199; 246 -> 181; 247 -> 232
          248 -> 163; 249 -> 84; 250 -> 244; 251 -> 87; 252 -> 112; 253 -> 68; 254 -> 46
          else -> 39
        }
        val mixed = second xor third
        // Two keys come from the low and high bytes of second xor third minus the shift, wrapped
        // into 0..255: a low byte of 5 with a shift of 11 gives -6, then 250.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        for (position in chars.indices) {
          // Even and odd positions use separate keys. After each character, its key is rotated
          // right by 3 bits within a byte and xored with the decoded character, so each output
          // depends on the earlier ones of the same parity; for example, a key of 8 rotates to 1
          // before the xor.
          if (position % 2 == 0) {
            chars[position] = (chars[position].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
          } else {
            chars[position] = (chars[position].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
          }
        }
        stringCache[index] = String(chars).intern()
      }
      return stringCache[index]!!
    }
  }
}
