package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.util.Key
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import java.util.concurrent.atomic.AtomicInteger

// Only what the popup files call of the editor host (issue 7 holds the whole of it): an editor bound for a
// client under a text control id, its synchronizer kept on the editor while the binding lives.

class BackendEditorHost(private val session: RemoteAppSessionImpl) {
  private val ids = AtomicInteger()

  fun bindEditor(lifetime: Lifetime, projectSession: ClientProjectSession?, editor: Editor): TextControlId {
    val textControlId = TextControlId(ids.incrementAndGet())
    editor.putUserData(SYNCHRONIZER, BackendEditorSynchronizer(textControlId, editor))
    lifetime.onTermination { editor.putUserData(SYNCHRONIZER, null) }
    return textControlId
  }

  companion object {
    private val SYNCHRONIZER = Key.create<BackendEditorSynchronizer>("BackendEditorSynchronizer")

    fun getInstance(session: ClientAppSession): BackendEditorHost = (session as RemoteAppSessionImpl).getService(BackendEditorHost::class.java)

    fun getSynchronizer(editor: Editor): BackendEditorSynchronizer? = editor.getUserData(SYNCHRONIZER)
  }
}

class BackendEditorSynchronizer(val textControlId: TextControlId, val editor: Editor)

fun Editor.getTextControlId(): TextControlId? = BackendEditorHost.getSynchronizer(this)?.textControlId
