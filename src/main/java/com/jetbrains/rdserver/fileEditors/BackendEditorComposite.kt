package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.OpenWithFocusRequest
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.vfs.bind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

/**
 * A composite of a client's file editor manager: once its editors are there it is bound for the client (its
 * model sent), and the client is asked to open it when the backend opened it. [scope] runs its model on the
 * event thread it is made on, so the model comes after the composite is made.
 */
class BackendEditorComposite(
  file: VirtualFile,
  model: Flow<EditorCompositeModel>,
  scope: CoroutineScope,
  val host: BackendFileEditorHost,
  val lifetime: LifetimeDefinition,
  private val openRequest: OpenWithFocusRequest?,
) : EditorComposite(file, model, scope) {
  /**
   * The file is bound for the client when the composite is made, before the composite registers.
   */
  val fileId: RdFileId? = file.bind(host.session.appSession)
  @Volatile
  private var compositeId: RdFileEditorCompositeId? = host.registerComposite(this)

  fun getCompositeId(): RdFileEditorCompositeId? = compositeId

  override fun afterFileOpen(model: EditorCompositeModel) {
    host.scope.launch {
      val boundId = BackendEditorCompositeAfterFileOpenClosure2(this@BackendEditorComposite, model)(this)
      // The client is asked to open the composite only when it got an id and the backend asked for
      // the open; a frontend request carries no open request.
      if (boundId != null && openRequest != null) host.getCompositeModel(boundId)?.let { host.requestEditorOpeningOnClientAsync(it, openRequest) }
    }
  }

  fun dispose() {
    // The id is cleared before the lifetime ends, so readers get null rather than a retired id.
    compositeId = null
    lifetime.terminate()
  }
}
