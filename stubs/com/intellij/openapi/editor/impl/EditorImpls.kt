// Stand-in for the IDE platform's editor implementation.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.CaretModel
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.VisualPosition
import com.intellij.openapi.editor.ex.EditorGutterComponentEx
import java.awt.Point
import javax.swing.JComponent

class EditorImpl(override val document: Document) : UserDataHolderBase(), EditorEx {
    override val caretModel = CaretModel()
    override val contentComponent: JComponent = EditorComponentImpl(this)
    val gutterComponentEx: EditorGutterComponentEx = EditorGutterComponentImpl(this)
    /** No folding or soft wraps: a visual position is the logical one. */
    override fun visualToLogicalPosition(position: VisualPosition) = LogicalPosition(position.line, position.column, position.leansRight)

    /** The position under a point, in lines and columns of the editor's fixed-size characters. */
    fun xyToLogicalPosition(point: Point) = LogicalPosition(point.y / LINE_HEIGHT, point.x / CHAR_WIDTH)

    companion object {
        // Fixed sizes in this stub; the platform's editor measures line height and character width
        // from its font.
        const val LINE_HEIGHT = 16
        const val CHAR_WIDTH = 8
    }
}

/** The gutter beside an editor's text. */
class EditorGutterComponentImpl(override val editor: EditorImpl) : EditorGutterComponentEx()

/** The Swing component an editor paints into. */
class EditorComponentImpl(val editor: EditorImpl) : JComponent()
