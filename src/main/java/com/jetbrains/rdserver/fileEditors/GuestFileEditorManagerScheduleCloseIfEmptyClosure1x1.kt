package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.CoroutineScope

internal class GuestFileEditorManagerScheduleCloseIfEmptyClosure1x1(private val composite: EditorComposite, private val manager: GuestFileEditorManager) : suspend (CoroutineScope) -> Unit {
  override suspend operator fun invoke(scope: CoroutineScope) {
    // Close the file only when the composite ended up with no editor providers
    if (composite.providerSequence.none()) {
      manager.closeFile(composite.file, true)
    }
  }
}
