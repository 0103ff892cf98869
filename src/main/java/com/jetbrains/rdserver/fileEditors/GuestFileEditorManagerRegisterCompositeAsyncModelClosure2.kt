/*
 * A suspend function that returns the file captured at construction, so a caller can supply it
 * lazily.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.vfs.VirtualFile

internal class GuestFileEditorManagerRegisterCompositeAsyncModelClosure2(private val file: VirtualFile) : suspend () -> VirtualFile {
  override suspend operator fun invoke(): VirtualFile = file
}
