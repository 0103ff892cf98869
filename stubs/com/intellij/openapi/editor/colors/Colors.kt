// Stand-in for the IDE platform's colour schemes: attribute keys and the global scheme's attributes for them.
package com.intellij.openapi.editor.colors

import com.intellij.openapi.editor.markup.TextAttributes
import java.util.concurrent.ConcurrentHashMap

data class TextAttributesKey(val externalName: String) {
    companion object {
        @JvmStatic
        fun createTextAttributesKey(externalName: String) = TextAttributesKey(externalName)
    }
}

object CodeInsightColors {
    @JvmField val HYPERLINK_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("HYPERLINK_ATTRIBUTES")
    @JvmField val FOLLOWED_HYPERLINK_ATTRIBUTES = TextAttributesKey.createTextAttributesKey("FOLLOWED_HYPERLINK_ATTRIBUTES")
}

class EditorColorsScheme {
    private val attributes = ConcurrentHashMap<TextAttributesKey, TextAttributes>()

    val attributeKeys: Set<TextAttributesKey> get() = attributes.keys

    fun getAttributes(key: TextAttributesKey): TextAttributes? = attributes[key]

    fun setAttributes(key: TextAttributesKey, value: TextAttributes) { attributes[key] = value }
}

class EditorColorsManager {
    /**
     * One scheme lasts for the manager's whole life. The platform's global scheme changes when the
     * user switches colour schemes.
     */
    val globalScheme = EditorColorsScheme()

    companion object {
        private val instance = EditorColorsManager()

        @JvmStatic
        fun getInstance(): EditorColorsManager = instance
    }
}
