/*
 * Turns IntelliJ build events into protocol model objects by dispatching on the event's runtime
 * type and copying its fields into the matching model class. Every id, build id and parent id goes
 * through the ThreadSafeIdHolder service to become a Long. The file also holds a private string
 * decoder. unpackStrings fills ENCRYPTED_STRINGS once, and decryptString decodes one slot on
 * demand and caches it in DECRYPTED_STRINGS; logIfNull uses it for its error text. Top-level
 * properties initialize in textual order, so PACK_MASKS must stay declared above
 * ENCRYPTED_STRINGS, because unpackStrings reads it.
 */
package com.jetbrains.rdserver.build

import com.intellij.build.BuildDescriptor
import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FileNavigatable
import com.intellij.build.events.BuildEvent
import com.intellij.build.events.EventResult
import com.intellij.build.events.FailureResult
import com.intellij.build.events.FinishBuildEvent
import com.intellij.build.events.FinishEvent
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.OutputBuildEvent
import com.intellij.build.events.ProgressBuildEvent
import com.intellij.build.events.SkippedResult
import com.intellij.build.events.StartBuildEvent
import com.intellij.build.events.StartEvent
import com.intellij.build.events.SuccessResult
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import com.jetbrains.rd.ide.model.BuildDescriptorModel
import com.jetbrains.rd.ide.model.BuildEventModel
import com.jetbrains.rd.ide.model.BuildResultKindModel
import com.jetbrains.rd.ide.model.FilePositionModel
import com.jetbrains.rd.ide.model.FinishBuildEventModel
import com.jetbrains.rd.ide.model.FinishEventModel
import com.jetbrains.rd.ide.model.MessageEventKind
import com.jetbrains.rd.ide.model.MessageEventModel
import com.jetbrains.rd.ide.model.OutputBuildEventModel
import com.jetbrains.rd.ide.model.PlainBuildEventModel
import com.jetbrains.rd.ide.model.ProgressBuildEventModel
import com.jetbrains.rd.ide.model.StartBuildEventModel
import com.jetbrains.rd.ide.model.StartEventModel
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.platform.codeWithMe.ThreadSafeIdHolder

/**
 * buildId becomes the build-level id of every model. consoleTextControlId is passed on only for a
 * StartBuildEvent and is ignored for all other events.
 */
fun BuildEvent.toProtocolModel(project: Project, buildId: Any, consoleTextControlId: TextControlId? = null): BuildEventModel {
    // `when` takes the first matching branch, so the build-level types are tested before
    // StartEvent and FinishEvent, and an event matching both lands in the build-level branch. A
    // MessageEvent needs a parent: a null parentId is logged as an error and mapped as 0. Any
    // event type not listed falls through to PlainBuildEventModel.
    return when (val event = this) {
        is StartBuildEvent -> StartBuildEventModel(
            event.buildDescriptor.toProtocolModel(project),
            consoleTextControlId,
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
        is StartEvent -> StartEventModel(
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
        is FinishBuildEvent -> FinishBuildEventModel(
            event.result.toProtocolModel(),
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
        is FinishEvent -> FinishEventModel(
            event.result.toProtocolModel(),
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
        is MessageEvent -> MessageEventModel(
            event.kind.toProtocolModel(),
            event.group,
            event.getNavigatable(project)?.toProtocolModel(),
            event.result.details,
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            project.getIdFrom(event.parentId.logIfNull(0)),
            event.eventTime,
            event.message
        )
        is OutputBuildEvent -> OutputBuildEventModel(
            event.isStdOut,
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
        is ProgressBuildEvent -> ProgressBuildEventModel(
            event.total,
            event.progress,
            event.unit,
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
        else -> PlainBuildEventModel(
            project.getIdFrom(buildId),
            project.getIdFrom(event.id),
            event.parentId?.let { project.getIdFrom(it) },
            event.eventTime,
            event.message
        )
    }
}

/**
 * Fetches the ThreadSafeIdHolder service and returns the Long it assigns to value; every id in the
 * models above is produced here.
 */
private fun Project.getIdFrom(value: Any): Long = service<ThreadSafeIdHolder>().getId(value)

/**
 * A position is produced only when the navigatable is a FileNavigatable with a non-null
 * fileDescriptor, and it copies that descriptor's file path, line and column. Any other
 * navigatable gives null.
 */
private fun Navigatable.toProtocolModel(): FilePositionModel? = (this as? FileNavigatable)
    ?.let { it.fileDescriptor?.run { FilePositionModel(file.path, line, column) } }

/**
 * The `when` expression over the enum must cover every constant, so adding a Kind constant stops
 * this from compiling until it is mapped.
 */
private fun MessageEvent.Kind.toProtocolModel(): MessageEventKind = when (this) {
    MessageEvent.Kind.ERROR -> MessageEventKind.Error
    MessageEvent.Kind.WARNING -> MessageEventKind.Warning
    MessageEvent.Kind.INFO -> MessageEventKind.Info
    MessageEvent.Kind.STATISTICS -> MessageEventKind.Statistics
    MessageEvent.Kind.SIMPLE -> MessageEventKind.Simple
}

/**
 * Results that are none of the three known types, including custom EventResult implementations,
 * map to Other.
 */
private fun EventResult.toProtocolModel(): BuildResultKindModel = when (this) {
    is SuccessResult -> BuildResultKindModel.Success
    is FailureResult -> BuildResultKindModel.Failure
    is SkippedResult -> BuildResultKindModel.Skipped
    else -> BuildResultKindModel.Other
}

/**
 * Only a DefaultBuildDescriptor carries the three tool-window flags; for any other descriptor
 * those model fields are null.
 */
private fun BuildDescriptor.toProtocolModel(project: Project) = this.let {
    val defaultBuildDescriptor = it as? DefaultBuildDescriptor
    BuildDescriptorModel(
        project.getIdFrom(id),
        title,
        workingDir,
        startTime,
        defaultBuildDescriptor?.isActivateToolWindowWhenAdded,
        defaultBuildDescriptor?.isActivateToolWindowWhenFailed,
        defaultBuildDescriptor?.isAutoFocusContent
    )
}

/**
 * Returns the receiver unchanged when it is non-null. Otherwise it logs an error under the
 * BuildHost logger and returns defaultValue. For example, a MessageEvent with a null parentId gets
 * parent id 0.
 */
private fun <T> T?.logIfNull(defaultValue: T): T {
    if (this != null) {
        return this
    }
    // The three int expressions are passed as index, key and seed, which decryptString combines to
    // pick a slot and derive its keys.
    logger<BuildHost>().error(decryptString(1814139870 + 9374, -1814139870 - 20167, 4542261250338L.toInt()))
    return defaultValue
}

// Masks applied to the packed string blocks, cycled per character
private val PACK_MASKS = intArrayOf(85, 73, 17, 101, 117, 20, 84)

// Substitution table indexed by the first character of an encrypted string
private val STRING_KEY_TABLE = intArrayOf(
    95, 203, 23, 234, 107, 93, 135, 96, 154, 89,
    80, 157, 41, 76, 33, 48, 239, 104, 37, 210,
    125, 124, 79, 97, 225, 219, 193, 224, 206, 221,
    151, 94, 69, 152, 32, 38, 231, 196, 50, 81,
    5, 220, 120, 153, 101, 110, 209, 31, 70, 143,
    230, 88, 186, 27, 194, 118, 180, 2, 198, 17,
    100, 208, 24, 34, 25, 171, 83, 57, 235, 103,
    162, 131, 165, 73, 87, 195, 51, 132, 188, 217,
    236, 192, 241, 159, 248, 218, 243, 35, 202, 199,
    113, 71, 197, 238, 169, 7, 64, 22, 26, 166,
    161, 237, 53, 163, 102, 252, 214, 207, 213, 52,
    146, 145, 142, 12, 91, 155, 4, 170, 67, 150,
    140, 227, 56, 122, 134, 216, 201, 179, 147, 47,
    18, 204, 138, 191, 66, 232, 114, 156, 242, 10,
    139, 181, 90, 233, 141, 117, 0, 164, 167, 168,
    45, 92, 16, 172, 14, 21, 29, 108, 133, 115,
    177, 78, 59, 86, 6, 13, 228, 43, 85, 245,
    137, 176, 121, 19, 222, 68, 174, 116, 99, 126,
    249, 223, 77, 84, 173, 75, 46, 254, 49, 123,
    190, 39, 148, 105, 72, 187, 182, 183, 28, 175,
    62, 40, 240, 82, 251, 244, 189, 3, 229, 15,
    42, 111, 65, 246, 30, 226, 74, 61, 60, 63,
    130, 149, 1, 127, 247, 20, 58, 144, 136, 106,
    119, 54, 55, 185, 211, 158, 255, 200, 36, 212,
    253, 112, 9, 11, 205, 178, 44, 129, 8, 250,
    160, 109, 98, 128, 215, 184
)

/**
 * Holds 18 slots, filled in order across both packed blocks.
 */
private val ENCRYPTED_STRINGS: Array<String?> = unpackStrings()
/**
 * Same size as ENCRYPTED_STRINGS; a null entry means that slot has not been decoded yet.
 */
private val DECRYPTED_STRINGS = arrayOfNulls<String>(18)

// Each packed block holds length-prefixed entries; the first entry's length is fixed
private fun unpackStrings(): Array<String?> {
    // count keeps rising across both blocks, so the second block's entries follow the first's.
    val strings = arrayOfNulls<String>(18)
    var count = 0
    // The packed string data is not part of this source: blank placeholders of its shape stand in.
    for ((packed, firstLength, key) in listOf(Triple("\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 6, 89), Triple("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 16, 98))) {
        // Each block stores its first entry's length in the triple. After each entry, one char
        // holds the next entry's length. For example, with firstLength 6, chars 0–5 are the first
        // entry, char 6 gives the next length L, and the next entry spans chars 7 to 6+L.
        var length = firstLength
        var start = 0
        while (true) {
            val chars = packed.substring(start, start + length).toCharArray()
            for (i in chars.indices) {
                // The mask index restarts at each entry, so char i of every entry is XORed with
                // key XOR PACK_MASKS[i % 7].
                chars[i] = (chars[i].code xor (key xor PACK_MASKS[i % 7])).toChar()
            }
            strings[count++] = String(chars).intern()
            start += length
            // The loop stops once start reaches the end. A length reaching past the end makes
            // substring throw.
            if (start >= packed.length) break
            length = packed[start].code
            start++
        }
    }
    return strings
}

private fun decryptString(index: Int, key: Int, seed: Int): String {
    // Only the low 16 bits are kept, and the slot must be below 18 or the array access throws.
    val slot = (index xor seed xor 0xfffff14f.toInt()) and 0xffff
    // Returns the cached result, so each slot is decoded at most once.
    DECRYPTED_STRINGS[slot]?.let { return it }
    // The `!!` throws if unpackStrings left this slot null.
    val chars = ENCRYPTED_STRINGS[slot]!!.toCharArray()
    // The first encrypted char's low byte selects the shift from STRING_KEY_TABLE.
    val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
    val mixed = key xor seed
    // The even key comes from the low byte of key XOR seed, and the odd key from the next byte.
    // Each has the shift subtracted and wraps into 0..255; for example, a byte of 10 with shift 30
    // gives -20, which becomes 236.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
        evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
        oddKey += 256
    }
    // Even and odd positions use separate running keys. After each char is decoded, its key is
    // rotated right by 3 within 8 bits and XORed with the decoded char. Each char therefore
    // depends on all earlier chars of the same parity, and decoding must run front to back.
    for (i in chars.indices) {
        if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
    }
    val result = String(chars).intern()
    // Stores the interned result so later calls for the same slot return it directly.
    DECRYPTED_STRINGS[slot] = result
    return result
}
