// Stand-in for the IDE platform's file editor manager of the host (its own tabs) and an editor paired with
// its provider.
package com.intellij.openapi.fileEditor.ex

import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.CopyOnWriteArrayList

data class FileEditorWithProvider(val fileEditor: FileEditor, val provider: FileEditorProvider)

class FileEditorManagerEx(project: Project) {
    /** The files opened on the host, in order, with the options each was opened with. */
    val openedFiles = CopyOnWriteArrayList<Pair<VirtualFile, FileEditorOpenOptions>>()

    /**
     * Only records the file, moving it to the end; no editor is opened.
     */
    suspend fun openFile(file: VirtualFile, options: FileEditorOpenOptions) {
        openedFiles.removeIf { it.first == file }
        openedFiles.add(file to options)
    }

    companion object {
        @JvmStatic
        fun getInstanceEx(project: Project): FileEditorManagerEx = project.getService(FileEditorManagerEx::class.java)
    }
}
