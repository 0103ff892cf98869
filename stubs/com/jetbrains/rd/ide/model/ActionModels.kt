// Stand-in for the generated models of actions, their timestamps, status bar widgets and the file structure:
// plain values, and the client's model extensions whose calls the backend answers and whose signals it fires.
package com.jetbrains.rd.ide.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdCall
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

data class PresentationModel(val text: String?, val description: String?, val enabled: Boolean, val visible: Boolean, val icon: IconModel?)
data class ActionRegistrationModel(val id: String, val isGroup: Boolean, val presentation: PresentationModel)
data class ActionIdAndPresentationModel(val id: String, val presentation: PresentationModel)
data class GroupIdAndChildrenModel(val id: String, val children: List<ActionRegistrationModel>)

/** The client's context of a request: a timestamp model by the name of the data key it answers. */
data class ActionTimestampSetModel(val timestamps: Map<String, Any>)
data class ProjectTimestampModel(val projectId: RdProjectId)
data class StatusBarTimestampModel(val fileEditorId: RdFileEditorId?)

data class AsyncActionUpdateRequest(val actionId: String, val place: String, val timestamps: ActionTimestampSetModel)
data class AsyncActionRearrangeRequest(val groupId: String, val childIds: List<String>, val place: String, val timestamps: ActionTimestampSetModel)
data class ActionComponentRequest(val actionId: String, val place: String)
data class AsyncActionGroupExpandResponse(
    val presentations: List<ActionIdAndPresentationModel>,
    val children: List<GroupIdAndChildrenModel>,
    val inlineActions: List<GroupIdAndChildrenModel>,
)

class AsyncActionsModel {
    val registerActions = Signal<List<ActionRegistrationModel>>()
    val getChildren = RdCall<AsyncActionUpdateRequest, List<ActionRegistrationModel>>()
    val updateAction = RdCall<AsyncActionUpdateRequest, PresentationModel>()
    val expandGroup = RdCall<AsyncActionUpdateRequest, AsyncActionGroupExpandResponse>()
    val rearrangeActions = RdCall<AsyncActionRearrangeRequest, AsyncActionGroupExpandResponse>()
    val getComponent = RdCall<ActionComponentRequest, BeControl?>()
}

val IProtocol.asyncActionsModel: AsyncActionsModel get() = getOrCreateExtension(AsyncActionsModel::class) { AsyncActionsModel() }

class WidgetPresentationModel {
    val shortcutText = Property<String?>(null)
    val tooltip = Property<String?>(null)
    val icon = Property<IconModel?>(null)
}

class PredefinedWidgetModel(val id: String) {
    val presentation = Property<WidgetPresentationModel?>(null)
}

class StatusBarModel {
    val widgets = ViewableMap<String, PredefinedWidgetModel>()
}

val IProtocol.statusBarModel: StatusBarModel get() = getOrCreateExtension(StatusBarModel::class) { StatusBarModel() }

data class StructureNodeModel(val text: String, val children: List<StructureNodeModel>)

class FileStructureModel {
    val structure = Property<StructureNodeModel?>(null)
    val refresh = Signal<Unit>()
}

val IProtocol.fileStructureModel: FileStructureModel get() = getOrCreateExtension(FileStructureModel::class) { FileStructureModel() }
