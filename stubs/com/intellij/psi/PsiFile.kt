// Stand-in for the IDE platform's PSI files: a file of a project over a document; the project's document manager
// finds the file of a document.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

class PsiFile(val project: Project, val virtualFile: VirtualFile, val document: Document) {
    val name: String get() = virtualFile.name

    init {
        PsiDocumentManager.getInstance(project).files[document] = this
    }

    override fun toString() = "PsiFile($name)"
}

class PsiDocumentManager private constructor() {
    internal val files = ConcurrentHashMap<Document, PsiFile>()

    fun getPsiFile(document: Document): PsiFile? = files[document]?.takeIf { it.virtualFile.isValid }

    companion object {
        @JvmStatic
        fun getInstance(project: Project): PsiDocumentManager = project.getService(PsiDocumentManager::class.java)
    }
}
