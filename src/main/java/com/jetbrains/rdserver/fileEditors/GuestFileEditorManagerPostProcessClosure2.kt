/*
 * Closes the file behind a given editor composite through the manager when invoked as a suspend
 * function.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerPostProcessClosure2(private val manager: GuestFileEditorManager, private val composite: FileEditorComposite) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    // The cast throws ClassCastException if the composite is not an EditorComposite.
    manager.closeFile((composite as EditorComposite).file, true)
  }
}
