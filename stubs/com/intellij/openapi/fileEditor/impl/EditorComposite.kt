// Stand-in for the IDE platform's editor composite (the editors of one opened file, filled when its model
// arrives), its model and the options a file is opened with.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*

data class FileEditorOpenOptions(
    val selectAsCurrent: Boolean = true,
    val requestFocus: Boolean = false,
    val usePreviewTab: Boolean = false,
)

class EditorCompositeModel(val fileEditorAndProviderList: List<FileEditorWithProvider>)

open class EditorComposite(val file: VirtualFile, model: Flow<EditorCompositeModel>, scope: CoroutineScope) : FileEditorComposite {
    private val editors = MutableStateFlow<List<FileEditorWithProvider>>(emptyList())
    private val selected = MutableStateFlow<FileEditorWithProvider?>(null)

    private val available = MutableStateFlow(false)
    val isAvailable: Boolean get() = available.value

    val selectedEditorWithProvider: StateFlow<FileEditorWithProvider?> get() = selected
    val providerSequence get() = editors.value.asSequence().map { it.provider }
    override val allEditors: List<FileEditor> get() = editors.value.map { it.fileEditor }

    init {
        scope.launch {
            model.collect {
                editors.value = it.fileEditorAndProviderList
                selected.value = it.fileEditorAndProviderList.firstOrNull()
                available.value = true
                afterFileOpen(it)
            }
        }
    }

    suspend fun waitForAvailable() {
        available.first { it }
    }

    /** Called once the composite holds the editors of its model. */
    protected open fun afterFileOpen(model: EditorCompositeModel) {}
}
