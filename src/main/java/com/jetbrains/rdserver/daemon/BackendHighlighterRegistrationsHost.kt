package com.jetbrains.rdserver.daemon

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.jetbrains.rd.ide.model.HighlighterPropertiesModel

/** The highlighters the backend registers with its clients. */
class BackendHighlighterRegistrationsHost {
    companion object {
        /** The properties a highlighter of [key] has unless its registration says otherwise: the bottom layer, not greedy. */
        fun createDefaultProperties(key: TextAttributesKey): HighlighterPropertiesModel =
            HighlighterPropertiesModel(key.externalName, 0, false, false)
    }
}
