// Stand-in for the IDE platform's hint manager: the hints shown over editors, until they are hidden.
package com.intellij.codeInsight.hint

import com.intellij.openapi.editor.Editor
import java.util.concurrent.CopyOnWriteArrayList

class HintManager private constructor() {
    private val hints = CopyOnWriteArrayList<Pair<Editor, String>>()

    /** The texts of the hints shown now. */
    val shownHints: List<String> get() = hints.map { it.second }

    /**
     * This records the text only; the platform shows the hint in the editor.
     */
    fun showErrorHint(editor: Editor, text: String) { hints.add(editor to text) }

    fun hideAllHints() = hints.clear()

    companion object {
        private val instance = HintManager()

        @JvmStatic
        fun getInstance(): HintManager = instance
    }
}
