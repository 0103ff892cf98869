// Stand-in for the IDE platform's text editor provider: a text editor over the file's document.
package com.intellij.openapi.fileEditor.impl.text

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile

class TextEditorImpl(override val file: VirtualFile, override val editor: Editor) : UserDataHolderBase(), TextEditor

class TextEditorProvider : FileEditorProvider {
    override val editorTypeId = "text-editor"

    /**
     * Accepts any valid file, unlike the platform's provider, which also requires text content.
     */
    override fun accept(project: Project, file: VirtualFile) = file.isValid

    override fun createEditor(project: Project, file: VirtualFile): FileEditor =
        TextEditorImpl(file, EditorImpl(FileDocumentManager.getInstance().getDocument(file)))
}
