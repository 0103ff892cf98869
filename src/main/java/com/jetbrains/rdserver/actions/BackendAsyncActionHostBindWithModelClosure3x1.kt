/*
 * Packs a host and update request into a suspending function that returns the group expansion
 * response from the host's expandGroup.
 */
package com.jetbrains.rdserver.actions

import com.jetbrains.rd.ide.model.AsyncActionGroupExpandResponse
import com.jetbrains.rd.ide.model.AsyncActionUpdateRequest
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionHostBindWithModelClosure3x1(private val host: BackendAsyncActionHost, private val request: AsyncActionUpdateRequest) : suspend (CoroutineScope) -> AsyncActionGroupExpandResponse {

    /**
     * The scope parameter goes unused here.
     */
    override suspend fun invoke(scope: CoroutineScope): AsyncActionGroupExpandResponse {
        return host.expandGroup(request)
    }
}
