/*
 * Holds a host and rearrange request as a suspending function that returns the group expansion
 * response from the host's rearrangeActions.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionRearrangeRequest
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionHostBindWithModelClosure4x1(private val host: BackendAsyncActionHost, private val request: AsyncActionRearrangeRequest) : suspend (CoroutineScope) -> AsyncActionGroupExpandResponse {

    /**
     * Each call passes the same request to the host, and the scope is unused.
     */
    override suspend fun invoke(scope: CoroutineScope): AsyncActionGroupExpandResponse {
        return host.rearrangeActions(request)
    }
}
