// Stand-in for the generated console filter models: the client sends text and a filter kind and gets the
// links and highlights found in it; it asks to follow a link it got.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.Signal

enum class FilterKind { StackTrace, Console, All }

data class TextAttributesKeyModel(val externalName: String)

data class HighlighterPropertiesModel(val attributesKey: String, val layer: Int, val isGreedyToLeft: Boolean, val isGreedyToRight: Boolean)

sealed class FilterHighlighterModelBase {
    abstract val id: Long
    abstract val startOffset: Int
    abstract val endOffset: Int
}

data class FilterHighlighterModel(
    val attributes: TextAttributesKeyModel, override val id: Long, val properties: HighlighterPropertiesModel,
    override val startOffset: Int, override val endOffset: Int,
) : FilterHighlighterModelBase()

data class FilterHyperlinkModel(
    val includeInOccurenceNavigation: Boolean, val attributes: TextAttributesKeyModel, override val id: Long,
    val properties: HighlighterPropertiesModel, override val startOffset: Int, override val endOffset: Int,
) : FilterHighlighterModelBase()

data class FilterContext(val text: String, val filterKind: FilterKind)

data class FilterNavigationContext(val text: String, val filterKind: FilterKind, val hyperlink: FilterHyperlinkModel)

class FilterProviderModel {
    val applyFilter = RdCall<FilterContext, List<FilterHighlighterModelBase>>()
    val navigate = Signal<FilterNavigationContext>()
}

val IProtocol.filterProviderModel: FilterProviderModel get() = getOrCreateExtension(FilterProviderModel::class) { FilterProviderModel() }
