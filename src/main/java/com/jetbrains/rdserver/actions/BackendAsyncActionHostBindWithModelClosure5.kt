/*
 * Adapts a BackendAsyncActionHost into a suspending function value that answers each component
 * request by calling the host's getComponent.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.ide.model.ActionComponentRequest
import com.jetbrains.rd.util.lifetime.Lifetime

internal class BackendAsyncActionHostBindWithModelClosure5(private val host: BackendAsyncActionHost) :
    suspend (Lifetime, ActionComponentRequest) -> BeControl? {
    override suspend fun invoke(lifetime: Lifetime, request: ActionComponentRequest): BeControl? {
        // Arguments pass through unchanged, and a null control from the host is returned as null.
        return host.getComponent(lifetime, request)
    }
}
