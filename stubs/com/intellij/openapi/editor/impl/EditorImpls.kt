// Stand-in for the IDE platform's editor implementation.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import javax.swing.JComponent

class EditorImpl(override val document: Document) : EditorEx {
    override val contentComponent: JComponent = EditorComponentImpl(this)
}

/** The Swing component an editor paints into. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent()
