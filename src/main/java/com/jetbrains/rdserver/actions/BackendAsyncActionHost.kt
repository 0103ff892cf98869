/*
 * Serves the request calls of a client's AsyncActionsModel: child lists, single updates, group
 * expansion, rearrangement and custom components. Each request names an action by id together with
 * timestamps; findAction resolves the id, and ActionTimestampSet.create rebuilds the timestamps
 * into the data context the action is updated in, with any validator free to replace that set.
 * Children go through the shared converter, so those it returns null for drop out of the answers.
 * The request handlers run with the client's id as a coroutine context element.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.intellij.openapi.actionSystem.impl.withSuspendingUpdateSession
import com.intellij.openapi.application.EDT
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Answers a client's action requests in the context its timestamps rebuild, under the client's id. */
class BackendAsyncActionHost(val session: RemoteAppSessionImpl) {
    val converter = BackendActionConverter()
    val options = BackendActionConverter.Options(session)

    fun bindWithModel(model: AsyncActionsModel) {
        // Built once at binding and reused by every wrapped handler.
        val context = session.clientId.asContextElement()
        model.getChildren.set { _, request -> withContext(context, BackendAsyncActionHostBindWithModelClosure1x1(this, request)) }
        model.updateAction.set { _, request -> withContext(context, BackendAsyncActionHostBindWithModelClosure2x1(this, request)) }
        model.expandGroup.set { _, request -> withContext(context, BackendAsyncActionHostBindWithModelClosure3x1(this, request)) }
        model.rearrangeActions.set { _, request -> withContext(context, BackendAsyncActionHostBindWithModelClosure4x1(this, request)) }
        // Set without the client-id wrapper that the four handlers above get; getComponent moves
        // to the EDT itself.
        model.getComponent.set(BackendAsyncActionHostBindWithModelClosure5(this))
    }

    /** The action of an id; ids joined by commas name the group of their actions. */
    private fun findAction(id: String): AnAction? = BackendActionIdProvider.getAction(id, session)
        ?: id.split(',').takeIf { it.size > 1 }?.let { ids -> CompositeIdWrapperGroup(id, ids.mapNotNull(::findAction)) }

    /**
     * Throws IllegalStateException when an id resolves to nothing or to a plain action. A
     * composite such as "a,b" always resolves to a group, even an empty one when neither id is
     * found.
     */
    private fun findGroup(id: String) = findAction(id) as? ActionGroup ?: error("no action group $id")

    /**
     * A fresh set is rebuilt for every request, so a validator's upgrade applies only to that
     * request.
     */
    private fun dataContext(actionId: String, timestamps: ActionTimestampSetModel) = ActionTimestampSet.create(session, actionId, timestamps).dataContext

    /**
     * Not suspending: children are listed in the request's context and converted at once.
     */
    fun getChildren(request: AsyncActionUpdateRequest): List<ActionRegistrationModel> =
        findGroup(request.actionId).getChildren(AnActionEvent(dataContext = dataContext(request.actionId, request.timestamps), place = request.place))
            .mapNotNull { converter.createModel(it, options) }

    suspend fun updateAction(request: AsyncActionUpdateRequest): PresentationModel {
        // An unknown id fails the call with IllegalStateException.
        val action = findAction(request.actionId) ?: error("no action ${request.actionId}")
        // The presentation is computed in a suspending update session, then converted together
        // with its action.
        return toModel(SuspendingUpdateSession(dataContext(request.actionId, request.timestamps), request.place).presentationSuspend(action), action)
    }

    suspend fun expandGroup(request: AsyncActionUpdateRequest): AsyncActionGroupExpandResponse {
        val group = findGroup(request.actionId)
        // The closure's result is taken apart into the three lists the response carries.
        val (presentations, children, inlineActions) = withSuspendingUpdateSession(dataContext(request.actionId, request.timestamps), request.place,
                                                                                   BackendAsyncActionHostExpandGroupClosure5(group, this))
        return AsyncActionGroupExpandResponse(presentations, children, inlineActions)
    }

    /** The children the client shows, in the order their group puts them, updated. */
    suspend fun rearrangeActions(request: AsyncActionRearrangeRequest): AsyncActionGroupExpandResponse {
        // The session's data context is built from the group's id and the request's timestamps.
        val updateSession = SuspendingUpdateSession(dataContext(request.groupId, request.timestamps), request.place)
        // Child ids that resolve to no action are dropped silently before the group post-processes
        // the rest.
        val children = findGroup(request.groupId).postProcessVisibleChildren(request.childIds.mapNotNull(::findAction))
        // associateWith keeps the group's order; an action listed twice collapses into one entry.
        val models = children.associateWith { converter.createModel(it, options) }
        // Only children with a registration model get a presentation, keyed by that model's id.
        val presentations = models.mapNotNull { (action, model) -> model?.let { ActionIdAndPresentationModel(it.id, toModel(updateSession.presentationSuspend(action), action)) } }
        // One children entry, for the requested group, and no inline actions.
        return AsyncActionGroupExpandResponse(presentations, listOf(GroupIdAndChildrenModel(request.groupId, models.values.filterNotNull())), emptyList())
    }

    /** The UI model of an action showing its own component, kept in step while [lifetime] lives; null for other actions. */
    suspend fun getComponent(lifetime: Lifetime, request: ActionComponentRequest): BeControl? = withContext(Dispatchers.EDT) {
        // The component gets a clone of the template presentation rather than the template itself;
        // a missing or non-custom action yields null.
        val action = findAction(request.actionId)
        (action as? CustomComponentAction)?.createCustomComponent(action.templatePresentation.clone(), request.place)?.toBeModel(TrackOptions(session), lifetime)
    }
}
