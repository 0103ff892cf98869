package com.jetbrains.rdserver

import com.jetbrains.ide.model.uiautomation.RichText
import com.jetbrains.ide.model.uiautomation.RichTextPart
import java.awt.Color

/** The text as a rich text model of one part, in [customForeground] when given. */
fun String.toRichText(customForeground: Color? = null): RichText = RichText(listOf(RichTextPart(this, customForeground?.rgb)))

/** The text as the rich text model of a menu item: one plain part. */
fun String.toRichAttributedText(): RichText = toRichText()
