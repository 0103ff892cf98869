package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.jetbrains.rd.ide.model.FileEditorModel
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.util.lifetime.Lifetime

/** Keeps a client's file editor with its id and model while the editor lives: the host finds the editor by its id through it. */
class BackendFileEditorSynchronizer(
  val session: ClientProjectSession,
  val fileEditor: FileEditor,
  val fileEditorId: RdFileEditorId,
  val model: FileEditorModel,
  lifetime: Lifetime,
) {
  init {
    val host = BackendFileEditorHost.getInstance(session)
    // A later synchronizer under the same id replaces this one.
    host.synchronizers[fileEditorId] = this
    lifetime.onTermination {
      // The entry is removed only if it is still this one, so a newer synchronizer under the same
      // id is kept.
      host.synchronizers.remove(fileEditorId, this)
      BackendFileEditorHost.setSynchronizer(fileEditor, null)
    }
  }
}
