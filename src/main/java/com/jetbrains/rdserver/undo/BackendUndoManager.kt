/*
 * Serves undo and redo requests from a remote frontend against the backend's undo stacks, and
 * reports whether both sides still agree. handleFrontendRequest sends an undo/redo request to
 * handleUndoRedoRequest. That method resolves the target editor and runs the operation. It then
 * pushes one stack-size item for the global stack and one for each listed file into the change
 * scope, marking any size that differs from the frontend's figures. Mismatches, or an operation
 * that isn't available, go to reportUndoCorruption, which may clear the stacks. Two atomic flags
 * expose whether a frontend request or its undo step is running, and log and error texts come from
 * a packed string table that is decoded on demand and cached.
 */
package com.jetbrains.rdserver.undo

import com.intellij.ide.impl.UndoRemoteBehaviorService
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.command.impl.UndoSpy
import com.intellij.openapi.command.undo.DocumentReference
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdAbstractUndoRequest
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.RdStackSizeItem
import com.jetbrains.rd.ide.model.RdUndoFlushRequest
import com.jetbrains.rd.ide.model.RdUndoRedoRequest
import com.jetbrains.rd.ide.requests.ChangeScope
import com.jetbrains.rd.platform.codeWithMe.undo.RdAbstractUndoManager
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost
import com.jetbrains.rdserver.requests.RequestExecutionContext
import com.jetbrains.rdserver.vfs.bind
import java.util.concurrent.atomic.AtomicBoolean
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
class BackendUndoManager(project : Project) : RdAbstractUndoManager(project) {
  companion object {
    // Masks applied while unpacking the string blobs
    private val BLOB_MASKS = intArrayOf(7, 55, 76, 54, 13, 35, 12)

    // Per-string shift, chosen by the low byte of the first character
    private val SHIFT_TABLE = intArrayOf(
      71, 88, 186, 232, 176, 26, 209, 96, 91, 229,
      116, 107, 171, 224, 214, 128, 218, 161, 66, 79,
      207, 58, 74, 90, 202, 155, 153, 242, 212, 92,
      62, 59, 152, 83, 32, 98, 252, 27, 115, 164,
      135, 234, 47, 77, 249, 118, 129, 160, 173, 30,
      157, 180, 191, 225, 199, 187, 230, 37, 10, 139,
      21, 101, 165, 206, 223, 210, 154, 17, 127, 193,
      159, 195, 122, 245, 60, 146, 3, 233, 106, 64,
      133, 250, 158, 163, 81, 150, 149, 111, 197, 73,
      190, 70, 103, 102, 19, 238, 93, 85, 53, 68,
      121, 7, 167, 175, 244, 213, 41, 205, 82, 89,
      140, 182, 87, 183, 34, 215, 105, 61, 240, 35,
      181, 8, 196, 50, 174, 4, 147, 246, 247, 25,
      166, 138, 76, 72, 222, 56, 220, 178, 0, 65,
      216, 97, 69, 109, 12, 142, 54, 151, 113, 45,
      203, 136, 192, 124, 48, 84, 243, 80, 123, 217,
      99, 22, 100, 86, 78, 170, 132, 255, 1, 42,
      200, 55, 169, 38, 24, 20, 6, 39, 117, 168,
      239, 31, 162, 28, 43, 110, 57, 104, 63, 204,
      194, 33, 52, 130, 231, 44, 188, 177, 141, 23,
      120, 13, 235, 49, 46, 228, 75, 40, 185, 11,
      95, 131, 108, 172, 36, 51, 126, 143, 254, 211,
      137, 15, 221, 156, 16, 145, 179, 237, 67, 248,
      201, 18, 134, 125, 148, 14, 226, 227, 112, 253,
      241, 251, 208, 2, 144, 236, 119, 184, 5, 189,
      29, 219, 9, 114, 198, 94,
    )

    /**
     * Built once when the companion initializes. BLOB_MASKS is declared above, so it is already
     * set when unpackStrings reads it; moving it below this line would leave it null during that
     * call.
     */
    private val ENCRYPTED_STRINGS: Array<String?> = unpackStrings()
    /**
     * Lazily filled cache of decoded strings, sharing its indices with ENCRYPTED_STRINGS.
     */
    private val DECRYPTED_STRINGS = arrayOfNulls<String>(16)

    private val LOG = Logger.getInstance(BackendUndoManager::class.java)

    // Each blob holds length-prefixed chunks; the first chunk's length is given separately
    private fun unpackStrings(): Array<String?> {
      // Both tables hold 16 slots, so a seventeenth chunk would throw
      // ArrayIndexOutOfBoundsException at the count++ store.
      val strings = arrayOfNulls<String>(16)
      var count = 0
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      for ((blob, firstLength, key) in listOf(Triple("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 7, 104), Triple("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 10, 31))) {
        var offset = 0
        var length = firstLength
        while (true) {
          val chars = blob.substring(offset, offset + length).toCharArray()
          for (i in chars.indices) {
            // Character i of a chunk is XORed with key xor BLOB_MASKS[i % 7], so the mask restarts
            // at each chunk and cycles every seven characters.
            chars[i] = (chars[i].code xor (key xor BLOB_MASKS[i % 7])).toChar()
          }
          strings[count++] = String(chars).intern()
          offset += length
          if (offset >= blob.length) {
            break
          }
          // After the first chunk, a single character holds the next chunk's length and is skipped
          // before that chunk is read. The loop stops only at the blob's end, so a length running
          // past the end makes substring throw.
          length = blob[offset].code
          offset++
        }
      }
      return strings
    }

    private fun decryptString(selector: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the mixed arguments are kept, so a call works only when they land
      // in 0..15 on a filled slot. A cached result returns without decoding.
      val index = (selector xor key xor 0xffff9cc6L.toInt()) and 0xffff
      DECRYPTED_STRINGS[index]?.let { return it }

      val chars = ENCRYPTED_STRINGS[index]!!.toCharArray()
      // The low byte of the first packed character picks a shift from SHIFT_TABLE, which is
      // subtracted from both starting keys.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor key
      // Subtraction wraps into 0..255: a low byte of 10 with a shift of 30 gives -20, which is
      // raised to 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key starts from bits 8..15 of seed xor key and wraps the same way.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each character, its key is rotated right
      // by 3 within eight bits and XORed with the decoded character, so every output depends on
      // all earlier outputs of the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and cached, so later calls with the same index return the same instance.
      val result = String(chars).intern()
      DECRYPTED_STRINGS[index] = result
      return result
    }
  }

  /**
   * True only while undoOrRedo runs for a frontend request; other code reads it through
   * isFrontendRequestProcessing.
   */
  private val isFrontendUndoRequestProcessing = AtomicBoolean()
  /**
   * Callers must pair the started and finished calls, since a missing finish leaves
   * canUseOriginator returning false.
   */
  private val isFrontendRequestExecuting = AtomicBoolean()

  override fun createUndoSpy(): UndoSpy {
    return BackendUndoSpy(project)
  }

  override fun canUseOriginator(): Boolean {
    return !isFrontendRequestExecuting.get()
  }

  /**
   * Prefers the file held by the reference and falls back to the file behind its document. Returns
   * null when neither exists.
   */
  override fun getFileId(session: ClientAppSession, docRef: DocumentReference): RdFileId? {
    var virtualFile = docRef.file
    if (virtualFile != null) {
      return virtualFile.bind(session)
    }

    // Fall back to the file behind the document
    val document = docRef.document ?: return null
    virtualFile = FileDocumentManager.getInstance().getFile(document) ?: return null

    return virtualFile.bind(session)
  }

  internal fun frontendRequestExecutionStarted() {
    isFrontendRequestExecuting.set(true)
  }

  internal fun frontendRequestExecutionFinished() {
    isFrontendRequestExecuting.set(false)
  }

  internal fun handleFrontendRequest(context: RequestExecutionContext,
                                     changeScope: ChangeScope,
                                     request: RdAbstractUndoRequest) {
    // Request types other than undo/redo and flush are ignored without error.
    when {
      request is RdUndoRedoRequest -> handleUndoRedoRequest(context, changeScope, request)
      request is RdUndoFlushRequest -> handleUndoFlushRequest()
    }
  }

  internal fun isFrontendRequestProcessing(): Boolean {
    return isFrontendUndoRequestProcessing.get()
  }

  private fun handleUndoRedoRequest(context: RequestExecutionContext, changeScope: ChangeScope, request: RdUndoRedoRequest) {
    val undo = request.isUndo
    // A request without an editor id yields a null editor here, and the steps below receive that
    // null unchanged.
    val fileEditor = getFileEditor(context, request)

    val docRefs = getDocRefs(context.appSession, fileEditor)
    // Keeps only documents the frontend listed, so per-file sizes are pushed just for files both
    // sides name.
    val docRefsWithId = docRefs.filter { docRefWithId -> docRefWithId.fileId in request.fileIds }
    var error: String? = null

    if (isUndoRedoAvailable(fileEditor, undo)) {
      // The finally block resets the flag even when undoOrRedo throws.
      isFrontendUndoRequestProcessing.set(true)

      try {
        undoOrRedo(fileEditor, undo)
      } finally {
        isFrontendUndoRequestProcessing.set(false)
      }

      if (UndoRemoteBehaviorService.debugExperimentalFrontendUndo()) {
        LOG.warn(dumpState(fileEditor, decryptString(1528079028, 1528099230, -1528086923)))
      }

      // Reads the backend sizes after the operation and compares them with the frontend's. It
      // pushes either the real sizes or -1/-1 for a mismatch, and appends each mismatch message to
      // error on its own line.
      fun pushStackSizeItem(fileId: RdFileId?, docRef: DocumentReference?) {
        val undoStackSize = getStackSize(docRef, true)
        val redoStackSize = getStackSize(docRef, false)

        val isValid = sameStackSizes(fileId, request, undoStackSize, redoStackSize)
        changeScope.pushChange(if (isValid) {
          RdStackSizeItem(fileId, undoStackSize, redoStackSize)
        } else {
          val message = decryptString(-1764790363, -1764800354, 1764815726) + fileId +
                        decryptString(-1764790362, 1764813678, 1764815726)
          error = if (error == null) message else "$error\n$message"
          RdStackSizeItem(fileId, -1, -1)
        })
      }
      // The global stack goes first with a null file id, which getIndex maps to slot 0 of the
      // frontend's size arrays.
      pushStackSizeItem(null, null)
      docRefsWithId.forEach { (fileId, docRef) ->
        pushStackSizeItem(fileId, docRef)
      }
    } else {
      // An undo or redo that isn't available is reported the same way as a size mismatch.
      error = decryptString(1528079029, -1528087734, -1528086923)
    }
    error?.let { errorMessage ->
      reportUndoCorruption(fileEditor, errorMessage)
    }
  }

  private fun handleUndoFlushRequest() {
    flushCurrentCommandMerger()
  }

  private fun reportUndoCorruption(fileEditor: FileEditor?, errorMessage: String) {
    val backendFallbackEnabled = UndoRemoteBehaviorService.isBackendFallbackEnabled()
    val state = dumpState(fileEditor, decryptString(1722167451, -1722184198, -1722176427))
    LOG.warn(decryptString(1722167450, 1722160086, -1722176427) + backendFallbackEnabled + "\n" + errorMessage + "\n" + state)
    // Without backend fallback only the log entry is written. With it, the editor's stacks are
    // cleared and the emptied state is logged.
    if (!backendFallbackEnabled) {
      return
    }
    clearStacks(fileEditor)
    LOG.warn(dumpState(fileEditor, decryptString(1722167449, -1722182163, -1722176427)))
  }

  private fun getFileEditor(context: RequestExecutionContext,
                            request: RdUndoRedoRequest): FileEditor? {
    val fileEditorId = request.fileEditorId ?: return null
    // requireNotNull throws IllegalArgumentException when the client has no session for this
    // project or the editor id is unknown, failing the whole request.
    val projectSession = requireNotNull(context.appSession.projectSessions.firstOrNull { it.project == project }) {
      decryptString(1055964073, -1055975715, -1055971484)
    }
    val fileEditorHost = BackendFileEditorHost.getInstance(projectSession)
    return requireNotNull(fileEditorHost.getEditor(fileEditorId)) {
      decryptString(1055964078, 1055980168, -1055971484)
    }
  }

  private fun sameStackSizes(
    fileId: RdFileId?,
    frontendRequest: RdUndoRedoRequest,
    backendUndoStackSize: Int,
    backendRedoStackSize: Int,
  ): Boolean {
    val index = getIndex(fileId, frontendRequest)

    // A file the frontend didn't list has no figures to compare, so it counts as matching.
    if (index == -1) {
      return true
    }

    return when {
      backendUndoStackSize != frontendRequest.undoStackSizes[index] -> false
      else -> backendRedoStackSize == frontendRequest.redoStackSizes[index]
    }
  }

  private fun getIndex(fileId: RdFileId?, frontendRequest: RdUndoRedoRequest): Int {
    if (fileId == null) {
      return 0
    }
    // Per-file sizes sit one slot after the global entry. A file at position 2 of fileIds maps to
    // index 3 of undoStackSizes and redoStackSizes, while a null id maps to 0.
    val index = frontendRequest.fileIds.withIndex().find { it.value == fileId }?.index ?: return -1
    return index.inc()
  }
}
