// Stand-in for the protocol library's rich text helpers: the plain text of a rich text.
package com.jetbrains.rd.ui.bedsl.dsl

import com.jetbrains.ide.model.uiautomation.RichText

val RichText.text: String get() = parts.joinToString("") { it.text }
