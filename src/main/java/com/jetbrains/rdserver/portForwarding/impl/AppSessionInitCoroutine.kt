/*
 * Calls the listener's before-app-session-initialized hook once per run call, passing the lifetime
 * definition and app session supplied at construction.
 */
package com.jetbrains.rdserver.portForwarding.impl

import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener

internal class AppSessionInitCoroutine(
    private val listener: RemoteClientSessionListener,
    private val definition: LifetimeDefinition,
    private val appSession: RemoteAppSessionImpl
) {
    fun run() {
        // Nothing guards against repeats, so each run call fires the hook again.
        listener.beforeAppSessionInitialized(definition, appSession)
    }
}
