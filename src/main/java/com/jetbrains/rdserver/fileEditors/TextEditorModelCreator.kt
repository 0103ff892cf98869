/*
 * Builds the client model for text file editors. accept takes only editors from a
 * TextEditorProvider, and createModel binds the editor inside that text editor to the client's app
 * session for the given lifetime.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.TextFileEditorModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.editors.BackendEditorHost

/** A text editor's model: its editor bound for the client while the file editor lives. */
class TextEditorModelCreator : BackendFileEditorModelCreator {
  override fun accept(session: ClientProjectSession, file: VirtualFile, provider: FileEditorProvider) = provider is TextEditorProvider

  /**
   * The cast throws ClassCastException for any file editor that is not a TextEditor.
   */
  override fun createModel(session: ClientProjectSession, lifetime: Lifetime, editorWithProvider: FileEditorWithProvider) =
    TextFileEditorModel(BackendEditorHost.getInstance(session.appSession).bindEditor(lifetime, session, (editorWithProvider.fileEditor as TextEditor).editor))
}
