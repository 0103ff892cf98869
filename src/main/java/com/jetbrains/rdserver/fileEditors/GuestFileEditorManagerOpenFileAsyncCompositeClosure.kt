/*
 * Packages a deferred file-open request as a suspend function over a coroutine scope, so the
 * caller can run it later and get back the resulting editor composite. All arguments are captured
 * when the object is built and passed unchanged to the manager's openImpl when the object is
 * invoked. The result of openImpl is returned directly as the composite.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerOpenFileAsyncCompositeClosure(private val manager: GuestFileEditorManager,
                                                                   private val file: VirtualFile,
                                                                   private val options: FileEditorOpenOptions,
                                                                   private val project: Project,
                                                                   private val sharedFileEditorManager: FileEditorManagerEx,
                                                                   private val providers: List<FileEditorProvider>,
                                                                   private val isRequestedFromFrontend: Boolean) : suspend (CoroutineScope) -> FileEditorComposite {
  override suspend operator fun invoke(scope: CoroutineScope): FileEditorComposite {
    // openImpl runs under a write-intent read lock, so it can read the platform model and move up
    // to a write action when it needs one.
    return writeIntentReadAction {
      manager.openImpl(file, options, project, sharedFileEditorManager, providers, isRequestedFromFrontend)
    }
  }
}
