package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Separator
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehavior
import com.intellij.openapi.actionSystem.remoting.ActionRemoteBehaviorSpecification
import com.intellij.openapi.actionSystem.remoting.ActionWithMergeId
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.actions.DynamicActionsIdHolder
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionRegistrationModel

/** The id a client knows an action by: its registered id. */
object BackendActionIdProvider {
    /**
     * Null for an action that is not registered.
     */
    fun getId(action: AnAction, session: ClientAppSession): String? = ActionManager.getInstance().getId(action)

    /** The action a client names: registered, or given a dynamic id for this client. */
    fun getAction(id: String, session: ClientAppSession): AnAction? =
        ActionManager.getInstance().getAction(id) ?: session.service<DynamicActionsIdHolder>().getAction(id)
}

/** Actions named by one composite id, asked for together. */
class CompositeIdWrapperGroup(val id: String, val actions: List<AnAction>) : ActionGroup() {
    /**
     * The event is ignored, and the children are always the fixed list.
     */
    override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}

/** Turns an action into the registration model a client gets; separators and frontend-only actions get none. */
class BackendActionConverter {
    /** For whom the models are made. */
    data class Options(val session: ClientAppSession)

    fun createModel(action: AnAction, options: Options): ActionRegistrationModel? {
        if (action is Separator || (action as? ActionRemoteBehaviorSpecification)?.behavior == ActionRemoteBehavior.FrontendOnly) return null
        /**
         * The id is taken from, in order, the registered id, then the merge id, then a per-client
         * dynamic id. The last always exists, so the model always has an id.
         */
        val id = BackendActionIdProvider.getId(action, options.session) ?: (action as? ActionWithMergeId)?.mergeId
                 ?: options.session.service<DynamicActionsIdHolder>().getOrCreateId(action)
        /**
         * Groups are flagged so the client asks for their children.
         */
        return ActionRegistrationModel(id, action is ActionGroup, toModel(action.templatePresentation, action))
    }
}
