// Stand-in for the IDE platform's editor implementation.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.util.UserDataHolderBase
import javax.swing.JComponent

class EditorImpl(override val document: Document) : UserDataHolderBase(), EditorEx {
    override val caretModel = CaretModel()
    override val contentComponent: JComponent = EditorComponentImpl(this)
}

/** The Swing component an editor paints into. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent()
