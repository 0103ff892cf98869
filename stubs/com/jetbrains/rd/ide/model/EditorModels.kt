// Stand-in for the generated editor, file editor, undo and patch models: plain classes with the fields
// the code uses; a client reaches its model extensions through its protocol.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.util.reactive.*
import java.util.concurrent.ConcurrentHashMap

data class RdDocumentId(val value: Int)
data class TextControlId(val documentId: RdDocumentId, val value: Int)
data class RdFileId(val value: Int)
data class RdFileEditorId(val value: Int)
data class RdFileEditorCompositeId(val value: Int)

open class RdPatchItem
data class RdPatch(val items: List<RdPatchItem>)
data class RdDocumentText(val documentId: RdDocumentId, val text: String) : RdPatchItem()
data class RdCaretState(val textControlId: TextControlId, val offset: Int) : RdPatchItem()
data class RdStackSizeItem(val fileId: RdFileId?, val undoStackSize: Int, val redoStackSize: Int) : RdPatchItem()
data class RdCmdItem(val descriptor: RdCmdDescriptor) : RdPatchItem()

open class RdCmdDescriptor
data class RdPatchCmdDescriptorStart(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdCmdDescriptor()
data class RdPatchCmdDescriptorUpdate(val name: String, val groupId: RdCmdGroupId?, val projectId: RdProjectId) : RdCmdDescriptor()
data class RdPatchCmdDescriptorFinish(val projectId: RdProjectId) : RdCmdDescriptor()
data class RdPatchUndoableActionUpdate(val type: String, val fileIds: List<RdFileId>?, val isGlobal: Boolean, val projectId: RdProjectId) : RdCmdDescriptor()

open class RdCmdGroupId {
    override fun toString() = javaClass.simpleName
}
class RdTrnspGroupId : RdCmdGroupId()
class RdEdtGroupId : RdCmdGroupId()
class RdDelGroupId : RdCmdGroupId()
data class RdStringGroupId(val id: String) : RdCmdGroupId()
data class RdIntGroupId(val id: Int) : RdCmdGroupId()
data class RdDocGroupId(val fileId: RdFileId) : RdCmdGroupId()
data class RdUndoGroupId(val textControlId: TextControlId?, val isUndo: Boolean) : RdCmdGroupId()

open class RdAbstractUndoRequest
class RdUndoFlushRequest : RdAbstractUndoRequest()
data class RdUndoRedoRequest(
    val isUndo: Boolean,
    val fileEditorId: RdFileEditorId?,
    val fileIds: List<RdFileId>,
    val undoStackSizes: List<Int>,
    val redoStackSizes: List<Int>,
) : RdAbstractUndoRequest()

interface TextControlExtension
class TextControlModel(val extensions: List<TextControlExtension>)

open class FileEditorModel
data class TextFileEditorModel(val textControlId: TextControlId) : FileEditorModel()
data class FileEditorIdAndModel(val fileEditorId: RdFileEditorId, val model: FileEditorModel)
data class OpenWithFocusRequest(val requestFocus: Boolean)

class FileEditorCompositeModel(val fileId: RdFileId, val compositeId: RdFileEditorCompositeId, val editors: List<FileEditorIdAndModel>) {
    val openWithFocus = Property<OpenWithFocusRequest?>(null)
}

class EditorHostModel {
    val textControls = ConcurrentHashMap<TextControlId, TextControlModel>()
    val getEditorStates = RdCall<List<TextControlId>, RdPatch>()
}

class FileEditorHostModel {
    val composites = ConcurrentHashMap<RdFileEditorCompositeId, FileEditorCompositeModel>()
}

class PatchEngineModel {
    val patches = Signal<RdPatch>()
}

class UndoModel {
    val request = RdCall<RdAbstractUndoRequest, RdPatch>()
}

val IProtocol.editorHostModel: EditorHostModel get() = getOrCreateExtension(EditorHostModel::class) { EditorHostModel() }
val IProtocol.fileEditorHostModel: FileEditorHostModel get() = getOrCreateExtension(FileEditorHostModel::class) { FileEditorHostModel() }
val IProtocol.patchEngineModel: PatchEngineModel get() = getOrCreateExtension(PatchEngineModel::class) { PatchEngineModel() }
val IProtocol.undoModel: UndoModel get() = getOrCreateExtension(UndoModel::class) { UndoModel() }
