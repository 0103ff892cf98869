// Stand-in for the IDE platform's popup factory: the editor key of the position popups are anchored at.
package com.intellij.ui.popup

import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.util.Key

class PopupFactoryImpl {
    companion object {
        @JvmField val ANCHOR_POPUP_POSITION = Key.create<VisualPosition>("popup.anchor.position")
    }
}
