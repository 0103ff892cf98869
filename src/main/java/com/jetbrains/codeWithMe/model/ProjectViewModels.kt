package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.RdCall
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

/** What a drop in the project view did. */
abstract class AbstractRdProjectViewDndResult

/**
 * The message is what the client is told about a drop that completed.
 */
class RdProjectViewDndDone(val message: String) : AbstractRdProjectViewDndResult()

/** A client drops the nodes at [sources] on the node at [target] (each a path of node names from the root). */
data class RdProjectViewDndRequest(val sources: List<List<String>>, val target: List<String>, val actionType: RdDndActionType, val orderType: RdDndOrderType)

/** A project view pane on a client: its popup action group, whether it takes drops, its selection and drops. */
class ProjectViewPaneModel(val popupActionGroup: String?, val dndEnabled: Boolean) {
    /**
     * Null until a selection is set.
     */
    val selection = Property<List<String>?>(null)
    /**
     * A null answer means the drop has no result to report.
     */
    val dnd = RdCall<RdProjectViewDndRequest, AbstractRdProjectViewDndResult?>()
}

/** The project view of a client: its panes by id, and the requests to focus the project's window. */
class ProjectViewModel {
    val panes = ViewableMap<String, ProjectViewPaneModel>()
    val focusProjectWindow = Signal<Boolean>()
}

/**
 * This is an extension on the solution's protocol, so every caller gets the same ProjectViewModel.
 */
fun getProjectViewModel(solution: Solution): ProjectViewModel = solution.protocol.getOrCreateExtension(ProjectViewModel::class) { ProjectViewModel() }
