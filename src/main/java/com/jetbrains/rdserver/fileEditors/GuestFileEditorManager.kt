/*
 * Opens files for one remote client as composites of that client's own editors, and tracks which
 * composite the client has selected. openFileAsync picks the providers that accept the file. It
 * then builds or reuses a composite on the host's scope under the client's id, and post-processes
 * it so that a composite without editors is handed to the close-if-empty handling. Opening and
 * closing share the per-file map of composites and the selected-composite state. closeFile removes
 * and disposes a composite and then moves or clears the selection.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.EDT
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.fileEditor.ClientFileEditorManager
import com.intellij.openapi.fileEditor.FileEditorComposite
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.EditorComposite
import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.OpenWithFocusRequest
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.transformLatest
import java.util.concurrent.ConcurrentHashMap

/** The selected editor of a client's selected composite. */
data class SelectionState(val composite: EditorComposite, val fileEditorWithProvider: FileEditorWithProvider)

/**
 * A client's own file editor manager in a project: opens files as composites of the client's file editors,
 * closes those left without editors, and follows the client's selected editor.
 */
class GuestFileEditorManager(private val session: RemoteProjectSessionImpl) : ClientFileEditorManager {
  /**
   * Looked up from the session on each access; it is not cached.
   */
  private val host get() = BackendFileEditorHost.getInstance(session)
  /**
   * Holds at most one composite per file: openImpl reuses an existing entry, and closeFile removes
   * it.
   */
  private val composites = ConcurrentHashMap<VirtualFile, BackendEditorComposite>()
  /**
   * Null means that no composite is selected.
   */
  private val selectedComposite = MutableStateFlow<EditorComposite?>(null)

  /**
   * transformLatest cancels the work for the previous composite whenever a new one is selected, so
   * only states of the latest selection are emitted.
   */
  val selection: Flow<SelectionState?> = selectedComposite.transformLatest(GuestFileEditorManagerSpecialInlinedFlatMapLatestClosure())
  /**
   * Fires for every file passed to openImpl, including a reopen of a file that is already open.
   */
  val fileOpened = Signal<VirtualFile>()

  fun openFileAsync(file: VirtualFile, options: FileEditorOpenOptions, isRequestedFromFrontend: Boolean): Deferred<FileEditorComposite> {
    val project = session.project
    // Providers are chosen on the calling thread before the coroutine starts. If none accept the
    // file, the composite gets no editors, which postProcess then deals with.
    val providers = FileEditorProvider.EP_FILE_EDITOR_PROVIDER.extensionList.filter { it.accept(project, file) }
    // The client id goes into the coroutine context, so code run inside the coroutine sees this
    // client.
    return host.scope.async(session.clientId.asContextElement()) {
      val composite = GuestFileEditorManagerOpenFileAsyncCompositeClosure(this@GuestFileEditorManager, file, options, project,
                                                                           FileEditorManagerEx.getInstanceEx(project), providers, isRequestedFromFrontend)(this)
      // Runs in the same coroutine, before the Deferred completes.
      composite.postProcess()
      composite
    }
  }

  internal fun openImpl(file: VirtualFile, options: FileEditorOpenOptions, project: Project, sharedFileEditorManager: FileEditorManagerEx,
                        providers: List<FileEditorProvider>, isRequestedFromFrontend: Boolean): FileEditorComposite {
    // An open that came from the frontend carries no request. One started on the host asks the
    // client to open the editor, with focus as options.requestFocus says.
    val openRequest = if (isRequestedFromFrontend) null else OpenWithFocusRequest(options.requestFocus)
    // A tracked file reuses its composite and the client is told only when both a model and a
    // request exist. For example, a host open with requestFocus true sends
    // OpenWithFocusRequest(true), while a frontend reopen sends nothing.
    val composite = composites[file]?.also { opened ->
      val model = opened.getCompositeId()?.let { host.getCompositeModel(it) }
      if (model != null && openRequest != null) host.requestEditorOpeningOnClientAsync(model, openRequest)
    } ?: registerCompositeAsync(file, project, providers, openRequest)
    // Without selectAsCurrent the previous selection stays, even for a newly created composite.
    if (options.selectAsCurrent) selectedComposite.value = composite
    fileOpened.fire(file)
    return composite
  }

  private fun registerCompositeAsync(file: VirtualFile, project: Project, providers: List<FileEditorProvider>,
                                     openRequest: OpenWithFocusRequest?): BackendEditorComposite {
    // The flow is cold: editors are created only when it is collected, one per provider in list
    // order, and each one is tagged with the client id.
    val model = flow {
      val modelFile = GuestFileEditorManagerRegisterCompositeAsyncModelClosure2(file)()
      emit(EditorCompositeModel(providers.map { provider ->
        FileEditorWithProvider(provider.createEditor(project, modelFile).also { ClientFileEditorManager.assignClientId(it, session.clientId) }, provider)
      }))
    }
    // Shares the host scope's job, so it ends with that scope, but dispatches on the EDT.
    val scope = CoroutineScope(host.scope.coroutineContext + Dispatchers.EDT)
    // The map entry is stored before the composite is returned.
    return BackendEditorComposite(file, model, scope, host, session.appSession.lifetime.createNested(), openRequest).also { composites[file] = it }
  }

  /** A composite left without editors is closed: at once when it has them already, else once they are there. */
  private fun FileEditorComposite.postProcess() {
    val composite = this as EditorComposite
    // Not yet available means the editors are still coming, so the emptiness check waits for them.
    if (!composite.isAvailable) {
      scheduleCloseIfEmpty(composite)
    } else if (composite.allEditors.isEmpty()) {
      // Already available but empty, so it is handled on the EDT without waiting.
      host.scope.launch(Dispatchers.EDT) { GuestFileEditorManagerPostProcessClosure2(this@GuestFileEditorManager, this@postProcess)(this) }
    }
  }

  private fun scheduleCloseIfEmpty(composite: EditorComposite) {
    host.scope.launch {
      // Suspends until the composite's editors exist, then switches to the EDT.
      composite.waitForAvailable()
      withContext(Dispatchers.EDT) { GuestFileEditorManagerScheduleCloseIfEmptyClosure1x1(composite, this@GuestFileEditorManager)(this) }
    }
  }

  fun closeFile(file: VirtualFile, moveSelection: Boolean) {
    // An unknown or already closed file returns here and leaves the selection untouched.
    val composite = composites.remove(file) ?: return
    composite.dispose()
    // Only closing the selected composite changes the selection. With moveSelection, the first
    // composite in the map's iteration order is selected, and that order is not opening order.
    // Without it, or when none are left, the selection becomes null.
    if (selectedComposite.value === composite) selectedComposite.value = if (moveSelection) composites.values.firstOrNull() else null
  }

  companion object {
    /**
     * The session must be a RemoteProjectSessionImpl; any other session makes the cast throw
     * ClassCastException.
     */
    fun getInstance(session: ClientProjectSession): GuestFileEditorManager =
      (session as RemoteProjectSessionImpl).getService(GuestFileEditorManager::class.java)
  }
}
