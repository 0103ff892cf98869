/*
 * Fans model extensions out to listeners. startDeliveringMessages subscribes to a client's
 * protocol, and each extension it reports goes to every listener registered under EP_NAME, in
 * their registration order.
 */
package com.jetbrains.rdserver.protocol

import com.intellij.openapi.extensions.ExtensionPointName
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl

/** Tells the registered listeners of each model extension a client's protocol creates, once its session delivers messages. */
class PerClientProtocolExtListenerManager {
    interface Listener {
        fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any)
    }

    fun startDeliveringMessages(session: RemoteProjectSessionImpl, solution: Solution) {
        val lifetime = session.appSession.lifetime
        // The subscription and the lifetime handed to listeners both come from the client's app
        // session, so both end with it rather than with the project session.
        solution.protocol.adviseExtensions(lifetime) { extension ->
            EP_NAME.extensionList.forEach { it.extensionCreated(lifetime, session, extension) }
        }
    }

    companion object {
        val EP_NAME = ExtensionPointName<Listener>("")
    }
}
