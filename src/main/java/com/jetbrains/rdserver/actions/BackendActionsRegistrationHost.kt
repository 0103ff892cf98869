/*
 * MyListener reacts to each AsyncActionsModel extension a client creates: it binds the request
 * handlers of BackendAsyncActionHost to it, then launches the registry send on that extension's
 * lifetime. sendActionRegistry converts every registered action with the shared converter and
 * hangs a property listener on each converted action's template presentation, then hands the
 * models to a closure on the EDT. Actions the converter skips get neither a model nor a listener.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.application.EDT
import com.jetbrains.rd.ide.model.AsyncActionsModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Sends a client the registered actions once it creates its actions model, and an action again when its presentation changes. */
class BackendActionsRegistrationHost(val session: RemoteAppSessionImpl) {
    val converter = BackendActionConverter()
    private val options = BackendActionConverter.Options(session)

    suspend fun sendActionRegistry(model: AsyncActionsModel) {
        val manager = ActionManager.getInstance()
        // Ids with no action and actions the converter returns null for, such as separators and
        // frontend-only actions, are dropped.
        val models = manager.getActionIds().mapNotNull(manager::getAction).mapNotNull { action ->
            converter.createModel(action, options)?.also {
                val listener = BackendActionsRegistrationHostSendActionRegistryModelsChangeListenerClosure1x1x1x1(this, action, options, model)
                action.templatePresentation.addPropertyChangeListener(listener)
                // Template presentations outlive a client session, so without this removal the
                // listener would keep this host and the client's model reachable after the session
                // ends.
                session.lifetime.onTermination { action.templatePresentation.removePropertyChangeListener(listener) }
            }
        }
        // The models are all built first; only the final hand-off runs on the EDT.
        withContext(Dispatchers.EDT, BackendActionsRegistrationHostSendActionRegistryClosure2(model, models))
    }

    /** On the client's actions model: its requests answered, the registry sent. */
    class MyListener : PerClientProtocolExtListenerManager.Listener {
        override fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any) {
            if (extension !is AsyncActionsModel) return
            // The request handlers are bound at once, before the registry send is launched.
            session.appSession.getService(BackendAsyncActionHost::class.java).bindWithModel(extension)
            val host = session.appSession.getService(BackendActionsRegistrationHost::class.java)
            lifetime.coroutineScope.launch(block = BackendActionsRegistrationHostMyListenerExtensionCreatedClosure1x1(host, extension))
        }
    }
}
