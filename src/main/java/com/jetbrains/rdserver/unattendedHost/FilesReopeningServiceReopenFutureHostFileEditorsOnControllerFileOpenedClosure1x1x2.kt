/*
 * Acts as a suspend lambda run on a coroutine scope, opening the one captured file in the file
 * editor of the service's project.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

// Opens the file through the project's file editor manager
internal class FilesReopeningServiceReopenFutureHostFileEditorsOnControllerFileOpenedClosure1x1x2(
    private val service: FilesReopeningService,
    private val file: VirtualFile
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope argument goes unused; only the captured service and file drive the call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Passing usePreviewTab = false keeps the file from being opened in the preview tab.
        FileEditorManagerEx.getInstanceEx(service.project).openFile(
            file,
            FileEditorOpenOptions(usePreviewTab = false)
        )
    }
}
