// Stand-in for the IDE platform's console filters: a filter finds links and highlights in a line of console
// text, a composite applies several, providers give the console's default filters.
package com.intellij.execution.filters

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

interface HyperlinkInfo {
    fun navigate(project: Project)
    fun includeInOccurenceNavigation(): Boolean = true
}

interface Filter {
    /** Finds items in [line], the text ending at offset [entireLength]; item offsets are in the whole text. */
    fun applyFilter(line: String, entireLength: Int): Result?

    class ResultItem(
        val highlightStartOffset: Int,
        val highlightEndOffset: Int,
        val hyperlinkInfo: HyperlinkInfo?,
        val highlightAttributes: TextAttributes? = null,
        val followedHyperlinkAttributes: TextAttributes? = null,
    )

    class Result(val resultItems: List<ResultItem>)
}

/** A filter with a heavy part that runs over the whole document. */
interface FilterMixin {
    fun shouldRunHeavy(): Boolean
    fun applyHeavyFilter(document: Document, startOffset: Int, startLineNumber: Int, consumer: (Filter.Result) -> Unit)
}

class CompositeFilter(private val project: Project, private val filters: List<Filter>) : Filter, FilterMixin {
    override fun applyFilter(line: String, entireLength: Int): Filter.Result? =
        filters.flatMap { it.applyFilter(line, entireLength)?.resultItems.orEmpty() }.takeIf { it.isNotEmpty() }?.let { Filter.Result(it) }

    override fun shouldRunHeavy(): Boolean = filters.any { it is FilterMixin && it.shouldRunHeavy() }

    override fun applyHeavyFilter(document: Document, startOffset: Int, startLineNumber: Int, consumer: (Filter.Result) -> Unit) {
        filters.filterIsInstance<FilterMixin>().filter { it.shouldRunHeavy() }
            .forEach { it.applyHeavyFilter(document, startOffset, startLineNumber, consumer) }
    }
}

interface ConsoleFilterProvider {
    fun getDefaultFilters(project: Project): Array<Filter>

    companion object {
        val FILTER_PROVIDERS = ExtensionPointName<ConsoleFilterProvider>("")
    }
}
