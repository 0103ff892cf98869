/*
 * Bridges java.beans property-change events to the protocol model, using the host's converter with
 * the captured action and options.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.jetbrains.rd.ide.model.ActionRegistrationModel
import com.jetbrains.rd.ide.model.AsyncActionsModel
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

// Re-sends the registration model of the action whenever one of its properties changes.
class BackendActionsRegistrationHostSendActionRegistryModelsChangeListenerClosure1x1x1x1(
    private val host: BackendActionsRegistrationHost,
    private val action: AnAction,
    private val options: BackendActionConverter.Options,
    private val actionsModel: AsyncActionsModel,
) : PropertyChangeListener {
    override fun propertyChange(evt: PropertyChangeEvent) {
        // The model is rebuilt from the action's current state rather than patched from the event.
        val model: ActionRegistrationModel? = this.host.converter.createModel(this.action, this.options)
        // A null model means nothing is sent for this change.
        if (model != null) {
            // Wrapped in a one-element list because registerActions carries lists.
            this.actionsModel.registerActions.fire(arrayListOf(model))
        }
    }
}
