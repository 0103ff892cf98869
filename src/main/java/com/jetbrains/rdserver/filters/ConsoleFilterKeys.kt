package com.jetbrains.rdserver.filters

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.TextAttributes

/** The scheme's key whose attributes are [attributes], the only form a filter's highlight keeps them in. */
internal fun tryRecoverKey(scheme: EditorColorsScheme, attributes: TextAttributes?): TextAttributesKey? =
    attributes?.let { scheme.attributeKeys.firstOrNull { key -> scheme.getAttributes(key) == it } }
