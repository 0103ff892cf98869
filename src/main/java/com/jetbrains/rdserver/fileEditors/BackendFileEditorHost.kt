/*
 * Keeps a per-session registry of backend editor composites and builds the protocol models that
 * are sent to the client. A composite is registered first to get an id, and that id is dropped
 * when the composite's lifetime ends. createEditorCompositeModel then builds one model per editor
 * concurrently in the application session's coroutine scope. bindCompositeAsync publishes the
 * combined model in the protocol's composites map until the composite terminates.
 * requestEditorOpeningOnClientAsync then sets the open request on the EDT.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.FileEditorCompositeModel
import com.jetbrains.rd.ide.model.FileEditorIdAndModel
import com.jetbrains.rd.ide.model.OpenWithFocusRequest
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import com.jetbrains.rd.ide.model.RdFileEditorId
import com.jetbrains.rd.ide.model.RdFileId
import com.jetbrains.rd.ide.model.fileEditorHostModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.jetbrains.annotations.ApiStatus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

@ApiStatus.Internal
fun getClientIdByFileEditor(editor: FileEditor): ClientId {
  // An editor with no client id is treated as belonging to the local client.
  return ClientFileEditorManager.getClientId(editor) ?: ClientId.localId
}

/** The file editors and composites of a client in a project: their models go to the client's file editor model. */
class BackendFileEditorHost(val session: RemoteProjectSessionImpl) {
  /**
   * Coroutines started here are tied to the application session's lifetime, not to the project
   * session's lifetime.
   */
  val scope: CoroutineScope get() = session.appSession.lifetime.coroutineScope
  /**
   * One counter issues both composite ids and editor ids, starting at 1. For example, registering
   * a composite yields 1, and its two editors then get 2 and 3, so ids of the two kinds never
   * coincide.
   */
  private val ids = AtomicInteger()
  /**
   * Entries are removed by lifetime termination callbacks as well as added by registration.
   */
  private val composites = ConcurrentHashMap<RdFileEditorCompositeId, BackendEditorComposite>()
  internal val synchronizers = ConcurrentHashMap<RdFileEditorId, BackendFileEditorSynchronizer>()

  /**
   * Returns null for an id that has no synchronizer.
   */
  fun getEditor(fileEditorId: RdFileEditorId): FileEditor? = synchronizers[fileEditorId]?.fileEditor

  internal fun registerComposite(composite: BackendEditorComposite): RdFileEditorCompositeId {
    val compositeId = RdFileEditorCompositeId(ids.incrementAndGet())
    composites[compositeId] = composite
    // Removing the entry on termination means a closed composite can no longer be looked up by
    // createEditorCompositeModel.
    composite.lifetime.onTermination { composites.remove(compositeId) }
    return compositeId
  }

  /**
   * Reads the protocol-side map, so the result is null until bindCompositeAsync has stored a model
   * for this id.
   */
  internal fun getCompositeModel(compositeId: RdFileEditorCompositeId) = session.appSession.protocol.fileEditorHostModel.composites[compositeId]

  /** The models of the composite's editors, each made while the composite lives, in one composite model. */
  suspend fun createEditorCompositeModel(fileId: RdFileId, fileEditorAndProviderList: List<FileEditorWithProvider>,
                                         compositeId: RdFileEditorCompositeId): FileEditorCompositeModel {
    // a composite closed meanwhile gets no editor models; its binding finds no id
    val composite = composites[compositeId] ?: return FileEditorCompositeModel(fileId, compositeId, emptyList())
    // Every async call starts before awaitAll, so the editor models are created concurrently.
    // awaitAll keeps the list order and fails if any creation fails.
    val models = fileEditorAndProviderList.map {
      // Each editor gets a nested lifetime, so it ends when the composite ends.
      createEditorModelAsync(RdFileEditorId(ids.incrementAndGet()), composite.file, it.provider, composite.lifetime.createNested(), it, it.fileEditor)
    }.awaitAll()
    return FileEditorCompositeModel(fileId, compositeId, models)
  }

  fun createEditorModelAsync(fileEditorId: RdFileEditorId, file: VirtualFile, provider: FileEditorProvider, editorLifetime: Lifetime,
                             editorWithProvider: FileEditorWithProvider, fileEditor: FileEditor): Deferred<FileEditorIdAndModel> = scope.async {
    BackendFileEditorHostCreateEditorModelAsyncClosure2(fileEditorId, this@BackendFileEditorHost, file, provider, editorLifetime, editorWithProvider, fileEditor)(this)
  }

  /** Puts the composite's model on the client's file editor model while the composite is open; null once it is closed. */
  fun bindCompositeAsync(fileId: RdFileId, composite: EditorComposite, compositeId: RdFileEditorCompositeId?, model: FileEditorCompositeModel): RdFileEditorCompositeId? {
    // A null id skips binding altogether.
    compositeId ?: return null
    val clientModels = session.appSession.protocol.fileEditorHostModel.composites
    // Any model already stored under this id is replaced.
    clientModels[compositeId] = model
    (composite as BackendEditorComposite).lifetime.onTermination { clientModels.remove(compositeId) }
    return compositeId
  }

  /** Asks the client to open the composite's editor, focused or not. */
  fun requestEditorOpeningOnClientAsync(model: FileEditorCompositeModel, openRequest: OpenWithFocusRequest): Job = scope.launch(Dispatchers.EDT) {
    // Runs on the EDT.
    BackendFileEditorHostRequestEditorOpeningOnClientAsyncClosure2x2(model, openRequest)(this)
  }

  companion object {
    /**
     * This user data key lets the synchronizer be reached from the editor itself.
     */
    private val SYNCHRONIZER = Key<BackendFileEditorSynchronizer>("BackendFileEditorSynchronizer")

    /**
     * The session must be a RemoteProjectSessionImpl for the cast to succeed.
     */
    fun getInstance(session: ClientProjectSession): BackendFileEditorHost =
      (session as RemoteProjectSessionImpl).getService(BackendFileEditorHost::class.java)

    /**
     * Passing null clears the stored synchronizer.
     */
    fun setSynchronizer(fileEditor: FileEditor, synchronizer: BackendFileEditorSynchronizer?) = fileEditor.putUserData(SYNCHRONIZER, synchronizer)
  }
}
