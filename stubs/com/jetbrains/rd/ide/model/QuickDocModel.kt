// Stand-in for the generated quick documentation model: the documentation shown on a client and the links it follows.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdCall
import com.jetbrains.rd.util.reactive.Property

data class QuickDocElementInfo(val html: String)

class QuickDocModel {
    val shownDoc = Property<QuickDocElementInfo?>(null)
    val followLink = RdCall<String, QuickDocElementInfo?>()
}

val IProtocol.quickDocModel: QuickDocModel get() = getOrCreateExtension(QuickDocModel::class) { QuickDocModel() }
