/*
 * Collects backend logs, and on request the logs of connected remote clients, into one temporary
 * zip file, and sends that zip to a client session that asked for it. `collectLogsBackend` first
 * gathers client logs, then zips everything under progress reporting. `getLogsFromBackend` wraps
 * that flow with a consent dialog, temp-file cleanup and an asynchronous file transmission. Every
 * message, file name part and bundle key is decoded at runtime from packed string tables. Each
 * table pairs a lazily filled cache with a per-character key table, and the first lookup of a slot
 * fills its cache entry.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.idea.AppMode
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.currentSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.getApplication
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rdserver.SplitBackendBundle
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Per-position masks applied while unpacking the encrypted string blobs
private val stringMask = intArrayOf(105, 108, 47, 68, 67, 70, 49)

// The packed string data is not part of this source: blank placeholders of its shape stand in.
private val strings = arrayOfNulls<String>(0x18).also {
    // The first blob fills slots from 0. It returns the next free slot, so the second blob
    // continues the same table right after it.
    val count = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", '"'.code, 82, stringMask, it, 0)
    unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", ' '.code, 122, stringMask, it, count)
}

/**
 * Decoded strings, one per slot of `strings`. Each slot stays null until `decrypt` first resolves
 * it, and every later lookup reuses it.
 */
private val stringCache = arrayOfNulls<String>(0x18)

/**
 * Indexed by the low byte of a raw entry's first character. The chosen value is subtracted from
 * both starting keystream bytes in `decrypt`.
 */
private val charKeys = intArrayOf(0x44, 0x03, 0x2c, 0xc3, 0xeb, 0xb0, 0xff, 0x8f, 0x23, 0x57, 0xcf, 0xe7, 0x88, 0xf4, 0x9e, 0x29, 0x86, 0x7e, 0x63, 0x10, 0x39, 0x1f, 0x4e, 0xd7, 0x09, 0xc6, 0xe2, 0x59, 0x3a, 0xf8, 0x47, 0x7f, 0xac, 0x48, 0x85, 0xdf, 0xa6, 0x9b, 0xc5, 0x95, 0xd0, 0xbc, 0xbe, 0x5e, 0x3b, 0xe0, 0x98, 0x5f, 0xa0, 0x43, 0x1c, 0xfa, 0xa1, 0x79, 0x97, 0xe5, 0x2a, 0x3d, 0x96, 0xbd, 0xcb, 0x3e, 0xd4, 0xaa, 0x6d, 0x35, 0xe9, 0xf5, 0x45, 0x04, 0x5a, 0xa5, 0x0a, 0x60, 0xb1, 0xde, 0xee, 0x40, 0x74, 0xf1, 0x75, 0xa4, 0x9a, 0x7b, 0x36, 0xda, 0xb5, 0xca, 0x12, 0x53, 0x89, 0xe6, 0x0f, 0xfd, 0xf3, 0xab, 0x3f, 0x82, 0x5b, 0x94, 0x4b, 0xfe, 0x4d, 0x87, 0x92, 0xd6, 0x38, 0xaf, 0xbb, 0x6b, 0x0d, 0xa7, 0xc2, 0x83, 0x32, 0x27, 0xce, 0x90, 0x2e, 0x7a, 0x93, 0x1a, 0xc7, 0xc0, 0x08, 0x67, 0xe4, 0xea, 0x46, 0x5c, 0xc4, 0xf2, 0x9d, 0x11, 0x1b, 0xd9, 0x2f, 0x2d, 0x14, 0x8e, 0xec, 0xc9, 0x5d, 0xd2, 0x24, 0x25, 0x7d, 0x54, 0x8c, 0xc1, 0x55, 0x78, 0xb3, 0x28, 0x0b, 0x49, 0xcc, 0x6c, 0x13, 0xa8, 0x6f, 0xb8, 0xf9, 0xb4, 0xe1, 0x0e, 0x37, 0xf0, 0x42, 0xfb, 0xb6, 0xf6, 0xb7, 0xd5, 0xed, 0xfc, 0x51, 0xa2, 0x18, 0x56, 0xd3, 0xa3, 0xef, 0xdc, 0x21, 0x8b, 0x4f, 0xbf, 0x99, 0x3c, 0xa9, 0x70, 0x2b, 0x73, 0x62, 0x64, 0x61, 0xb2, 0x8a, 0x52, 0xe3, 0x16, 0x31, 0xb9, 0x6e, 0x9c, 0x26, 0x34, 0xae, 0x01, 0x6a, 0x71, 0x07, 0x20, 0x77, 0x9f, 0xad, 0xd8, 0x58, 0x4a, 0x1d, 0x76, 0x66, 0x30, 0x84, 0x0c, 0xf7, 0x22, 0x1e, 0x68, 0x4c, 0x15, 0x05, 0x17, 0x81, 0x02, 0x7c, 0x19, 0x41, 0xdd, 0xc8, 0x80, 0xe8, 0x91, 0x00, 0x65, 0x72, 0xba, 0x33, 0x69, 0xdb, 0x50, 0x8d, 0xcd, 0xd1, 0x06)

// Separate encrypted string table used by the log collection dialog
private val dialogStringMask = intArrayOf(100, 56, 78, 11, 53, 63, 9)

// The packed string data is not part of this source: blank placeholders of its shape stand in.
private val dialogStrings = arrayOfNulls<String>(5).also {
    // The same two-step unpacking as above, for the smaller table used by the consent dialog.
    val count = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000", '/'.code, 108, dialogStringMask, it, 0)
    unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000", 0x18, 71, dialogStringMask, it, count)
}

/**
 * Lazily filled decoded strings for `dialogStrings`, matching it slot for slot.
 */
private val dialogStringCache = arrayOfNulls<String>(5)

/**
 * Plays the same role as `charKeys`, but only for entries of `dialogStrings`.
 */
private val dialogCharKeys = intArrayOf(
    116, 107, 220, 172, 120, 197, 146, 42, 46, 213,
    73, 138, 15, 135, 202, 92, 161, 221, 118, 62,
    11, 29, 158, 155, 95, 19, 25, 177, 140, 54,
    180, 98, 239, 49, 216, 174, 34, 56, 230, 149,
    125, 41, 33, 187, 32, 249, 162, 134, 8, 209,
    65, 31, 93, 88, 232, 204, 55, 87, 79, 198,
    58, 194, 206, 40, 191, 185, 131, 192, 241, 47,
    190, 81, 255, 233, 103, 6, 195, 248, 151, 69,
    109, 2, 24, 153, 154, 132, 164, 139, 243, 201,
    10, 137, 117, 63, 36, 175, 147, 66, 128, 84,
    124, 238, 228, 252, 43, 224, 244, 75, 237, 225,
    20, 22, 48, 231, 181, 218, 28, 152, 21, 26,
    240, 184, 189, 182, 110, 188, 35, 68, 234, 199,
    96, 112, 163, 166, 144, 170, 168, 171, 60, 4,
    226, 156, 126, 115, 70, 207, 106, 210, 145, 193,
    127, 215, 183, 44, 59, 14, 200, 23, 254, 242,
    102, 83, 208, 214, 122, 133, 219, 121, 7, 18,
    37, 89, 104, 45, 57, 236, 129, 0, 253, 212,
    91, 217, 3, 113, 211, 169, 39, 205, 143, 80,
    100, 9, 30, 142, 222, 141, 223, 119, 111, 247,
    5, 61, 85, 50, 52, 76, 148, 77, 51, 53,
    173, 178, 123, 251, 108, 250, 235, 196, 157, 186,
    78, 97, 16, 136, 1, 229, 245, 179, 159, 90,
    94, 82, 165, 38, 27, 86, 150, 99, 72, 227,
    160, 176, 12, 13, 167, 203, 130, 17, 246, 74,
    114, 71, 105, 101, 67, 64)

// Splits a blob of length-prefixed chunks, unmasks each chunk and stores it in the table starting at the given slot
private fun unpackStrings(blob: String, firstLength: Int, key: Int, mask: IntArray, table: Array<String?>, start: Int): Int {
    // Slot that the next chunk is written to. It is returned so a second blob can continue filling
    // the same table.
    var count = start
    // Only the first chunk's length comes from the caller. Each later length is read from the
    // character just before its chunk.
    var chunkLength = firstLength
    var offset = 0
    while (true) {
        // A length that runs past the end of the blob makes `substring` throw, so the blob's
        // prefixes must match its chunks.
        val chars = blob.substring(offset, offset + chunkLength).toCharArray()
        for (i in chars.indices) {
            // The mask index restarts at 0 for each chunk and cycles through the 7 mask values.
            // Example: character 9 of a chunk is XORed with `key xor mask[2]`.
            chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        }
        table[count++] = String(chars).intern()
        offset += chunkLength
        // Stops exactly when a chunk ends at or past the blob's end. For example, with
        // `firstLength` 3 and a blob of "abc", a char of code 2, then "de", it stores "abc" and
        // "de" and returns start + 2.
        if (offset >= blob.length) return count
        chunkLength = blob[offset].code
        offset++
    }
}

private fun decrypt(table: Array<String?>, cache: Array<String?>, keys: IntArray, tableMask: Int,
                    index: Int, indexBase: Int, salt: Long): String {
    // Only the low 32 bits of the salt take part in either the slot or the keystream.
    val seed = salt.toInt()
    // Slot selection ignores `indexBase`, so the cache check below finds an entry decoded earlier
    // even if a later call passes a different `indexBase`. The mask to 16 bits keeps the slot
    // non-negative.
    val key = (index xor seed xor tableMask) and 0xffff
    if (cache[key] == null) {
        val rawChars = table[key]!!.toCharArray()
        val charKey = keys[rawChars[0].code and 0xff]
        // The low byte of this value seeds the even-position keystream and the next byte seeds the
        // odd one. Both are offset by the same `charKey`.
        val mixed = indexBase xor seed
        var evenKey = (mixed and 0xff) - charKey
        // Wraps the subtraction into 0..255. For example, a low byte of 0x34 with a `charKey` of
        // 0x40 gives -12, which becomes 244.
        if (evenKey < 0) evenKey += 0x100
        var oddKey = ((mixed and 0xffff) ushr 8) - charKey
        if (oddKey < 0) oddKey += 0x100
        for (i in rawChars.indices) {
            if (i % 2 == 0) {
                rawChars[i] = (rawChars[i].code xor evenKey).toChar()
                // Rotates the key right by 3 within 8 bits, then mixes in the character just
                // decoded. Each even position's key therefore depends on all earlier even
                // characters of the entry.
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor rawChars[i].code) and 0xff
            } else {
                rawChars[i] = (rawChars[i].code xor oddKey).toChar()
                // Works the same way as the even stream but on odd positions only, so the two
                // keystreams advance independently.
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor rawChars[i].code) and 0xff
            }
        }
        // Stored before returning so each slot is decoded at most once. Later calls go straight to
        // the cache.
        cache[key] = String(rawChars).intern()
    }
    return cache[key]!!
}

/**
 * Binds `decrypt` to the main table, its cache, its key table and its fixed table mask.
 */
private fun decodeString(index: Int, indexBase: Int, salt: Long): String =
    decrypt(strings, stringCache, charKeys, 0x6096, index, indexBase, salt)

/**
 * Binds `decrypt` to the dialog table with its own cache, key table and table mask.
 */
private fun decodeDialogString(index: Int, indexBase: Int, salt: Long): String =
    decrypt(dialogStrings, dialogStringCache, dialogCharKeys, 0xa677, index, indexBase, salt)

/**
 * Shared by this file and other internal code, and keyed to the `BackendDiagnosticsHost` class.
 */
internal val logger = Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * Collects backend logs, optionally together with client logs, and zips them into a temporary file.
 */
suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
    // Client collection runs first and can be cancelled by the user. Without client logs the
    // archive holds only backend logs.
    val userLogs = if (collectClientLogs) {
        withProgress(project, IdeBundle.message(decodeString(-342879120 - -27466, 342879120 - 25541, 40496903757612L)), true) { collectClientLogs() }
    } else {
        emptyList()
    }

    // The archive name prefix depends on whether the process runs as a remote development host.
    val prefix = if (AppMode.isRemoteDevHost()) decodeString(-342879120 - -27464, -342879120 - 1290, 40496903757612L)
    else decodeString(-342879120 - -27465, -342879120 - -16237, 40496903757612L)

    // The suffix comes from the current time, formatted with a decoded pattern.
    val dateSuffix = SimpleDateFormat(decodeString(-342879120 - -27470, 342879120 - 24069, 40496903757612L)).format(
        Date())
    // The third argument asks `FileUtil` to delete the file when the JVM exits, in addition to the
    // explicit deletion done by callers.
    val zippedLogsFile = FileUtil.createTempFile(prefix + decodeString(-342879120 - -27471, -342879120 - -24460, 40496903757612L) + dateSuffix, decodeString(-342879120 - -27468, -342879120 - -6157, 40496903757612L), true)

    // Zipping cannot be cancelled and runs on the IO dispatcher because it reads and writes files.
    withProgress(project, IdeBundle.message(decodeString(-342879120 - -27458, 342879120 - 8624, 40496903757612L)), false) {
        withContext(Dispatchers.IO) {
            zipLogs(project, zippedLogsFile, userLogs)
        }
    }

    // The caller owns the returned file. `getLogsFromBackend` deletes it once the transmission
    // finishes or fails.
    return zippedLogsFile
}

private suspend fun <T> withProgress(
  project: Project?,
  title: String,
  cancellable: Boolean,
  action: suspend CoroutineScope.() -> T,
): T {
  // With no project there is no progress UI: the title and cancellable flag are ignored and the
  // action just runs in a child scope.
  return if (project == null) coroutineScope(action)
  else withBackgroundProgress(project, title, cancellable, action)
}

/**
 * Each triple holds a directory of collected logs (null when none were collected), the session
 * name, and an error message or null.
 */
internal fun archiveUserLogs(userLogs: List<Triple<File?, String, String?>>, prefixGenerator: UniqueNameGenerator, compressor: Compressor.Zip) {
    for ((dir, sessionName, error) in userLogs) {
        // The generator gives sessions with the same sanitized name distinct prefixes, so their
        // entries do not overwrite each other in the zip.
        val sessionPrefix = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(sessionName))
        if (dir != null) {
            // Adds the directory's contents under the session prefix, and the directory is deleted
            // afterwards.
            compressor.addAllFromZip(dir.toPath(), sessionPrefix)
            // Delete the collected logs once they are archived
            deleteTempDirectory(dir.toPath())
        }
        // A directory and an error can both be present. Errors are only logged, so the remaining
        // sessions are still archived.
        if (error != null) {
            logger.error(decodeString(1281995670 - 27883, -1281995670 - -21215, 56943958369843L) + sessionName + decodeString(1281995670 - 27884, 1281995670 - (-32037 and 0xFFFF), 56943958369843L) + error)
        }
    }
}

fun getFingerprints(): FingerprintsData {
    val jsonManager = FingerprintJsonManager()
    // Reads the project fingerprint file through `FingerprintJsonManager`, and only the
    // fingerprint values are passed on.
    val fingerprints = jsonManager.getFingerprints(jsonManager.projectFingerprintFilePath, true)
    return FingerprintsData(fingerprints.map { it.fingerprint })
}

/**
 * Returns null when the user declines or any step fails. On success it returns the transmission's
 * name and id before the file has finished sending.
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
    logger.info(decodeString(1214363550 - (-1805 and 0xFFFF), 1214232480 + (-7249 and 0xFFFF), 340516724269L))
    val clientName = session.name
    if (!askForLogCollection(projectId, session, clientName)) return null
    val file = try {
        // A null project id leads to `collectLogsBackend` running without background progress UI.
        collectLogsBackend(projectId?.toProject(), true)
    }
    catch (th: Throwable) {
        logger.warn(decodeString(1214363550 - (-1802 and 0xFFFF), -1214232480 + -(-5478 and 0xFFFF), 340516724269L), th)
        return null
    }
    val host = try {
        // The transmission host is obtained on the EDT. A failure there still removes the already
        // created zip.
        withContext(Dispatchers.EDT) {
            session.transmissionHost()
        }
    }
    catch (th: Throwable) {
        logger.warn(decodeString(1214363550 - (-1802 and 0xFFFF), -1214232480 + -(-5478 and 0xFFFF), 340516724269L), th)
        deleteTempDirectory(file.toPath())
        return null
    }
    try {
        val fileTransmissionRequest = FileTransmissionRequest(decodeString(1214363550 - (-1804 and 0xFFFF), 1214232480 + (-2477 and 0xFFFF), 340516724269L), UUID.randomUUID())
        // `handleAsync` runs on both success and failure, so the temporary file is deleted however
        // the send ends.
        host.sendFileAsync(file, fileTransmissionRequest).handleAsync { _, _ ->
            // Clean up the temporary file once the transmission is completed
            deleteTempDirectory(file.toPath())
        }
        // The returned name and UUID are the ones put into the request, so the receiver can match
        // the incoming file to this result.
        return LogFileData(fileTransmissionRequest.name, fileTransmissionRequest.uuid)
    }
    catch (throwable: Throwable) {
        logger.warn(decodeString(1214363550 - (-1802 and 0xFFFF), -1214232480 + -(-5478 and 0xFFFF), 340516724269L), throwable)
        deleteTempDirectory(file.toPath())
        return null
    }
}

/**
 * Asks for collecting logs if the session isn't the owner's.
 */
private suspend fun askForLogCollection(projectId: RdProjectId?, session: ClientAppSession, clientDescription: String): Boolean {
    // Owner sessions get logs without any prompt. All other sessions need explicit consent.
    return if (session.isOwner) true
    else withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
        writeIntentReadAction {
            // Only the OK button counts as consent. Cancel or closing the dialog returns false.
            Messages.showOkCancelDialog(projectId?.toProject(),
                                        SplitBackendBundle.message(decodeDialogString(1404808260 + 29361, 1404808260 + 28011, 108236065978499L), clientDescription, PathManager.getLogPath()),
                                        PlatformSplitBundle.message(decodeDialogString(1404808260 + 29363, -1404808260 - 29217, 108236065978499L)),
                                        SplitBackendBundle.message(decodeDialogString(1404808260 + 29356, -1404808260 - 30490, 108236065978499L)),
                                        CommonBundle.getCancelButtonText(),
                                        Messages.getWarningIcon()) == Messages.OK
        }
    }
}

/**
 * Only the logs for the remote clients will be collected
 */
private suspend fun collectClientLogs(): List<Triple<File?, String, String?>> {
    // When the current session is itself remote, its own client is excluded from the collected
    // sessions.
    val currentSession = getApplication().currentSession
    val excludedClientIdOrNull = if (currentSession.isRemote) currentSession.clientId else null
    // Gathers the remote sessions of every project the current session has open. `distinct` keeps
    // a client that is present in several projects from being collected twice.
    val remoteSessions =
        currentSession.projectSessions.flatMap {
                session -> ClientSessionsManager.getProjectSessions(session.project, ClientKind.REMOTE)
            }.filter { it.clientId != excludedClientIdOrNull }.map { it.appSession }.distinct()
    // Sessions are collected concurrently, with progress sized to the number of sessions.
    return reportProgress(remoteSessions.size) { reporter ->
        remoteSessions.mapConcurrent { session ->
            collectSessionLogs(reporter, session)
        }
    }.toList()
}

internal suspend fun getLogsFromClient(session: ClientAppSession): File {
    val host = BackendDiagnosticsHost.getInstance(session)
    val name = session.name
    // A null log from the client host becomes a `LogTransmissionException`. Otherwise the log is
    // passed to `transmitLog` with the session name, inside an indeterminate progress step.
    return host.getLog()?.let {
        indeterminateStep(IdeBundle.message(decodeString(1640341050 + (-24867 and 0xFFFF), 1640341050 + (-27113 and 0xFFFF), 75249467415959L))) {
            transmitLog(it, name, session)
        }
    }
    ?: throw LogTransmissionException(decodeString(1640341050 + (-24870 and 0xFFFF), -1640341050 + -(-15515 and 0xFFFF), 75249467415959L))
}
