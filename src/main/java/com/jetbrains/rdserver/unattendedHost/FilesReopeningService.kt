package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.application
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.fileEditors.GuestFileEditorManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * On an unattended host: the files the host is to have open are opened in the host's own file editor manager
 * when the controller opens its first file; selected files first, none in the preview tab.
 */
class FilesReopeningService(val project: Project) {
  data class OpenedFileInfo(val file: VirtualFile, val isSelected: Boolean)

  fun reopenFutureHostFileEditorsOnControllerFileOpened(lifetime: Lifetime, files: List<OpenedFileInfo>) {
    /**
     * With no controller session, or none for this project, nothing is advised and no files are
     * reopened.
     */
    val controller = application.getControllerSessionOrNull()?.projectSessions?.firstOrNull { it.project == project } ?: return
    val reopened = AtomicBoolean()
    GuestFileEditorManager.getInstance(controller).fileOpened.advise(lifetime) {
      // Only the first opened file triggers reopening; compareAndSet keeps this true even for
      // events on several threads.
      if (!reopened.compareAndSet(false, true)) return@advise
      // Files are opened on the event thread, in the lifetime's scope, so ending the lifetime
      // cancels the opening.
      lifetime.coroutineScope.launch(Dispatchers.EDT) {
        openFilesConsistentlyOnEdt(files) { file -> FilesReopeningServiceReopenFutureHostFileEditorsOnControllerFileOpenedClosure1x1x2(this@FilesReopeningService, file)(this) }
      }
    }
  }

  private suspend fun openFilesConsistentlyOnEdt(files: List<OpenedFileInfo>, open: suspend (VirtualFile) -> Unit) {
    // sortedWith is stable, so files the comparator ranks equal keep their given order.
    for (info in files.sortedWith(FilesReopeningServiceOpenFilesConsistentlyOnEdtInlinedSortedByDescendingClosure())) {
      open(info.file)
    }
  }

  companion object {
    fun getInstance(project: Project): FilesReopeningService = project.getService(FilesReopeningService::class.java)
  }
}
