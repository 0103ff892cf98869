// Stand-in for the IDE platform's editor implementation.
package com.intellij.openapi.editor.impl

import com.intellij.openapi.editor.*
import com.intellij.openapi.util.UserDataHolderBase

class EditorImpl(override val document: Document) : UserDataHolderBase(), Editor {
    override val caretModel = CaretModel()
}
