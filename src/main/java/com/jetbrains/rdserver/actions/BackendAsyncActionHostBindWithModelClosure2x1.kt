/*
 * Binds a host and update request into a suspending function that yields the presentation model
 * the host's updateAction gives for it.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import com.jetbrains.rd.ide.model.PresentationModel
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionHostBindWithModelClosure2x1(private val host: BackendAsyncActionHost, private val request: AsyncActionUpdateRequest) : suspend (CoroutineScope) -> PresentationModel {

    /**
     * Ignores the given scope argument.
     */
    override suspend fun invoke(scope: CoroutineScope): PresentationModel {
        return host.updateAction(request)
    }
}
