/*
 * Mirrors the structure view of the editor a client has selected onto the client's file structure
 * model. bindWithModel first counts each refresh the client asks for into refreshFlow, then
 * follows the client's editor selection, mapped to a SelectedEditor and with repeats dropped,
 * handing each one to a collector that collectLatest cancels as soon as another selection arrives.
 * buildStructureViewData asks the editor's builder for a structure view model, and
 * updateStructureOnPsiChanged turns that model's tree into nodes and puts it on the model, or an
 * empty node when the editor has no structure view. The closure started in init runs on the app
 * session's lifetime scope, so it stops when that lifetime terminates.
 */
package com.jetbrains.rdserver

import com.intellij.ide.structureView.StructureViewModel
import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.getStructureViewBuilder
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.rd.ide.model.StructureNodeModel
import com.jetbrains.rd.ide.model.fileStructureModel
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.fileEditors.GuestFileEditorManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

/** The editor a client has selected, with its file. */
data class SelectedEditor(val fileEditor: FileEditor, val file: VirtualFile)

/** The file structure of a client's selected editor on its file structure model, rebuilt on each refresh the client asks for. */
class BackendFileStructureHost(val session: RemoteProjectSessionImpl) {
    /**
     * A getter, so each use reads fileStructureModel from the protocol again instead of holding
     * one instance.
     */
    private val model get() = session.appSession.protocol.fileStructureModel

    /** Counts the client's refreshes; its current value builds the first structure. */
    internal val refreshFlow = MutableStateFlow(0)

    init {
        // Launched at construction; the coroutine ends when the app session's lifetime terminates.
        session.appSession.lifetime.coroutineScope.launch(block = BackendFileStructureHostClosure(this))
    }

    suspend fun bindWithModel() {
        // update retries its compare-and-set, so refreshes that come at once each add one, for
        // example two refreshes from 0 leave 2.
        model.refresh.advise(session.appSession.lifetime) { refreshFlow.update { it + 1 } }
        // distinctUntilChanged compares SelectedEditor by its file editor and file, so selecting
        // the same editor again does not restart the collector; a null selection passes through as
        // null.
        GuestFileEditorManager.getInstance(session).selection
            .map { it?.let { SelectedEditor(it.fileEditorWithProvider.fileEditor, it.composite.file) } }
            .distinctUntilChanged()
            .collectLatest(BackendFileStructureHostClosure2x1x1(this))
    }

    fun emptyStructureModel() = StructureNodeModel("", emptyList())

    fun sendStructureModelToFrontend(structure: StructureNodeModel) {
        model.structure.value = structure
    }

    fun buildStructureViewData(selectedEditor: SelectedEditor): StructureViewModel? =
        selectedEditor.fileEditor.getStructureViewBuilder()?.createStructureViewModel()

    suspend fun updateStructureOnPsiChanged(viewData: StructureViewModel?, selectedEditor: SelectedEditor) {
        // The tree is converted on Dispatchers.Default, off the caller's thread; a null view model
        // sends the empty node instead.
        sendStructureModelToFrontend(viewData?.let { withContext(Dispatchers.Default) { it.root.toModel() } } ?: emptyStructureModel())
    }

    private suspend fun StructureViewTreeElement.toModel(): StructureNodeModel {
        // Gives cancellation from collectLatest a chance to stop the walk at every node; recursion
        // is as deep as the tree.
        yield()
        return StructureNodeModel(presentableText, children.map { it.toModel() })
    }

    companion object {
        val LOG = logger<BackendFileStructureHost>()
    }
}
