// Stand-in for the IDE platform's structure view: a file editor's builder makes a model whose root element has the file's structure.
package com.intellij.ide.structureView

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.fileEditor.FileEditor

interface StructureViewTreeElement {
    val presentableText: String
    val children: List<StructureViewTreeElement>
}

interface StructureViewModel {
    val root: StructureViewTreeElement
}

interface StructureViewBuilder {
    fun createStructureViewModel(): StructureViewModel

    /** The languages' builders: the first giving one for a file editor serves it. */
    interface Provider {
        fun getStructureViewBuilder(fileEditor: FileEditor): StructureViewBuilder?
    }

    companion object {
        val EP = ExtensionPointName<Provider>("")
    }
}
