/*
 * Runs IntelliJ console and stack-trace filters on the backend over text sent by the client and
 * returns the resulting highlights and hyperlinks through the filter provider protocol model.
 * bindWithModel wires two handlers: applyFilter computes result items off the UI thread under a
 * non-blocking read action, turns each into a model tagged with a fresh id from idCounter, and
 * completes an RdTask. navigate recomputes the items for the same text and kind, finds the one
 * whose rebuilt model equals the clicked hyperlink, and runs its navigation on the UI thread. The
 * companion holds lazily decoded string tables used for one log message.
 */
package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.CompositeFilter
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.impl.EditorHyperlinkSupport
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.colors.CodeInsightColors
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.rd.util.launchOnUi
import com.intellij.unscramble.AnalyzeStacktraceUtil
import com.intellij.util.concurrency.AppExecutorUtil
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FilterHighlighterModel
import com.jetbrains.rd.ide.model.FilterHighlighterModelBase
import com.jetbrains.rd.ide.model.FilterHyperlinkModel
import com.jetbrains.rd.ide.model.FilterKind
import com.jetbrains.rd.ide.model.FilterNavigationContext
import com.jetbrains.rd.ide.model.filterProviderModel
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.core.protocolModel
import com.jetbrains.rdserver.daemon.BackendHighlighterRegistrationsHost
import com.jetbrains.rdserver.daemon.toModel
import java.util.concurrent.atomic.AtomicLong

class BackendConsoleFilterHost(private val session: ClientProjectSession) : LifetimedService() {
    companion object {
        /**
         * Companion initializers run in declaration order, so this mask has to be declared before
         * ENCRYPTED_STRINGS, whose initializer reads it.
         */
        private val PACKED_STRING_MASK = intArrayOf(14, 115, 57, 52, 27, 113, 73)
        private val ENCRYPTED_STRINGS: Array<String?> = unpackStrings()
        /**
         * Cache filled by decryptString; an index that is already set is returned without decoding
         * again.
         */
        private val DECRYPTED_STRINGS = arrayOfNulls<String>(11)
        private val LOG = logger<BackendConsoleFilterHost>()
        /**
         * Indexed by the low byte of an entry's first char in decryptString to give the shift
         * subtracted from both starting keys.
         */
        private val STRING_KEY_TABLE = intArrayOf(
            25, 170, 214, 17, 134, 14, 211, 203, 65, 98, 100, 152, 225, 221, 95, 232,
            15, 223, 143, 73, 248, 163, 67, 197, 44, 83, 85, 50, 194, 76, 216, 3,
            46, 19, 158, 31, 222, 137, 111, 198, 115, 41, 6, 64, 168, 187, 123, 59,
            166, 131, 233, 167, 182, 40, 146, 180, 94, 48, 141, 249, 227, 171, 77, 252,
            238, 60, 190, 239, 36, 201, 89, 151, 61, 56, 243, 99, 93, 90, 231, 144,
            130, 97, 205, 43, 215, 11, 254, 236, 72, 127, 29, 0, 22, 106, 165, 164,
            53, 228, 13, 105, 62, 148, 183, 136, 199, 219, 103, 206, 119, 217, 149, 80,
            154, 70, 188, 57, 71, 139, 21, 184, 37, 108, 101, 241, 240, 117, 177, 121,
            242, 51, 251, 135, 81, 156, 191, 150, 179, 147, 58, 45, 178, 32, 255, 172,
            116, 102, 246, 196, 112, 161, 9, 157, 68, 55, 218, 213, 74, 78, 63, 82,
            245, 244, 174, 207, 109, 87, 39, 210, 35, 126, 2, 224, 181, 122, 49, 202,
            27, 129, 33, 113, 235, 124, 16, 104, 118, 107, 4, 140, 47, 162, 234, 66,
            175, 159, 237, 185, 133, 84, 7, 96, 26, 138, 208, 24, 52, 10, 20, 192,
            153, 226, 88, 23, 86, 195, 75, 230, 79, 54, 160, 110, 91, 34, 250, 229,
            142, 1, 212, 132, 125, 5, 120, 12, 186, 189, 176, 8, 173, 42, 92, 128,
            204, 253, 18, 114, 247, 209, 169, 28, 193, 38, 145, 220, 200, 69, 155, 30,
        )

        // Splits the packed segments into length-prefixed chunks and unmasks each chunk with its segment key
        private fun unpackStrings(): Array<String?> {
            val result = arrayOfNulls<String>(11)
            var count = 0
            // The packed string data is not part of this source: blank placeholders of its shape stand in.
            for ((packed, firstLength, key) in listOf(Triple("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 7, 90), Triple("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 19, 14))) {
                // The first chunk's length comes from the triple, and every later chunk's length
                // is stored in the char just before it.
                var length = firstLength
                // Starting at -1 makes the first increment land on 0, while later increments step
                // past the length char read at the bottom of the loop.
                var offset = -1
                while (true) {
                    offset++
                    val chars = packed.substring(offset, offset + length).toCharArray()
                    var position = 0
                    do {
                        // Each char is XORed with the segment key combined with a mask entry
                        // chosen by position modulo 7, so position 9 uses mask entry 2.
                        chars[position] = (chars[position].code xor (key xor PACKED_STRING_MASK[position % 7])).toChar()
                        position++
                    } while (position < chars.size)
                    // count runs on across both segments, so together they fill the 11 slots in
                    // order.
                    result[count++] = String(chars).intern()
                    offset += length
                    if (offset >= packed.length) break
                    length = packed[offset].code
                }
            }
            return result
        }

        // Decodes an encrypted string table entry on first use and caches it
        private fun decryptString(selector: Int, seed: Int, key: Int): String {
            // Selector and key pick the slot, and an index past 10 throws instead of returning a
            // string.
            val index = (selector xor key xor 0x1ad2) and 0xffff
            DECRYPTED_STRINGS[index]?.let { return it }
            val chars = ENCRYPTED_STRINGS[index]!!.toCharArray()
            val shift = STRING_KEY_TABLE[chars[0].code and 0xff]
            val mixed = seed xor key
            // Negative values wrap into 0..255; a low byte of 10 with a shift of 30 gives -20,
            // which becomes 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (position in chars.indices) {
                if (position % 2 == 0) {
                    chars[position] = (chars[position].code xor evenKey).toChar()
                    // The key is rotated right by 3 within a byte and mixed with the decoded char,
                    // so each even char depends on the even char before it; odd positions follow
                    // the same chain separately.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
                } else {
                    chars[position] = (chars[position].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
                }
            }
            val decrypted = String(chars).intern()
            DECRYPTED_STRINGS[index] = decrypted
            return decrypted
        }
    }

    init {
        // The closure is started within serviceLifetime, so it stops when the service is disposed.
        serviceLifetime.launchOnUi(action = BackendConsoleFilterHostClosure(this))
    }

    internal fun bindWithModel() {
        val model = session.protocolModel.filterProviderModel
        // Items are recomputed from the text because no state is kept between applyFilter and
        // navigate; if nothing matches, null reaches the UI step and nothing happens.
        model.navigate.advise(serviceLifetime) { ctx: FilterNavigationContext ->
            ReadAction.nonBlocking<Filter.ResultItem?> {
                calculateItems(ctx.text, ctx.filterKind)
                    .find {
                        // The incoming id is reused so the comparison depends only on kind,
                        // offsets and attributes.
                        createModel(it, ctx.hyperlink.id) == ctx.hyperlink
                    }
            }.expireWhen {
                serviceLifetime.isNotAlive
            }.withDocumentsCommitted(session.project)
                .finishOnUiThread(ModalityState.any()) { it?.hyperlinkInfo?.navigate(session.project) }
                .submit(AppExecutorUtil.getAppExecutorService())
        }
        // The RdTask is returned at once and is completed later from the background read action.
        model.applyFilter.set { lt, ctx ->
            val task = RdTask<List<FilterHighlighterModelBase>>()

            ReadAction.nonBlocking(Runnable {
                val result = runCatching {
                    calculateItems(ctx.text, ctx.filterKind).mapNotNull {
                        // Items that yield no model are dropped, and every kept item uses up one
                        // id.
                        createModel(it, idCounter.getAndIncrement())
                    }
                }.getOrLogException(LOG) ?: emptyList()
                task.set(result)
            }).expireWhen {
                serviceLifetime.isNotAlive
            }.withDocumentsCommitted(session.project)
                .submit(AppExecutorUtil.getAppExecutorService())

            task
        }
    }

    /**
     * Shared by all applyFilter calls on this host, so ids keep growing across requests.
     */
    private val idCounter = AtomicLong()

    private fun calculateItems(text: String, filterKind: FilterKind): List<Filter.ResultItem> {
        // A read-only in-memory document lets offsets and line boundaries be computed the same way
        // an editor would.
        val doc = DocumentImpl(text, true)
        doc.setReadOnly(true)
        val filter = createFilter(filterKind)
        val resultItems = mutableListOf<Filter.ResultItem>()
        for (lineNum in 0 until doc.lineCount) {
            val start = doc.getLineStartOffset(lineNum)
            val lineText = EditorHyperlinkSupport.getLineText(doc, lineNum, true)
            // Passing the line start plus the line length gives the line's end offset in the whole
            // text, so item offsets are relative to the document rather than to the line.
            val res = filter.applyFilter(lineText, start + lineText.length)
            if (res != null) resultItems.addAll(res.resultItems)
        }
        if (filter.shouldRunHeavy()) {
            filter.applyHeavyFilter(doc, 0, 0) {
                resultItems.addAll(it.resultItems)
            }
        }
        return resultItems
    }

    private fun createFilter(filterKind: FilterKind): CompositeFilter {
        val project = session.project
        // All turns on both groups, and any other kind gets neither, which leaves an empty
        // composite that finds nothing.
        val addStacktraceFilters = filterKind == FilterKind.StackTrace || filterKind == FilterKind.All
        val addConsoleFilters = filterKind == FilterKind.Console || filterKind == FilterKind.All
        val filters = mutableListOf<Filter>()
        if (addStacktraceFilters) {
            filters.addAll(AnalyzeStacktraceUtil.EP_NAME.getExtensions(project))
        }
        if (addConsoleFilters) {
            filters.addAll(ConsoleFilterProvider.FILTER_PROVIDERS
                .extensionList
                .flatMap { it.getDefaultFilters(project).toList() })
        }
        return CompositeFilter(project, filters)
    }

    private fun createModel(item: Filter.ResultItem, id: Long): FilterHighlighterModelBase? {
        val scheme = EditorColorsManager.getInstance().globalScheme
        // When followed-link attributes are present, the followed-hyperlink key is used without
        // looking at highlightAttributes.
        val attribute =
            if (item.followedHyperlinkAttributes != null) CodeInsightColors.FOLLOWED_HYPERLINK_ATTRIBUTES
            else tryRecoverKey(scheme, item.highlightAttributes)
        // A hyperlink is always turned into a model, falling back to the plain hyperlink key when
        // no attribute key was found.
        item.hyperlinkInfo?.let {
            return FilterHyperlinkModel(
                it.includeInOccurenceNavigation(),
                (attribute ?: CodeInsightColors.HYPERLINK_ATTRIBUTES).toModel(),
                id,
                BackendHighlighterRegistrationsHost.createDefaultProperties(attribute ?: CodeInsightColors.HYPERLINK_ATTRIBUTES),
                item.highlightStartOffset,
                item.highlightEndOffset,
            )
        } ?: kotlin.run {
            // Without a hyperlink, a model is produced only when tryRecoverKey found a key for the
            // item's attributes.
            if (attribute != null) {
                return FilterHighlighterModel(
                    attribute.toModel(),
                    id,
                    BackendHighlighterRegistrationsHost.createDefaultProperties(attribute),
                    item.highlightStartOffset,
                    item.highlightEndOffset,
                )
            } else {
                // Logs a table string followed by the unmatched attributes, and the item is then
                // discarded by returning null.
                LOG.warn(decryptString(-1368764010 - 63957, -1368764010 - 64871, 57976394698006L.toInt()) + item.highlightAttributes)
            }
        }
        return null
    }
}
