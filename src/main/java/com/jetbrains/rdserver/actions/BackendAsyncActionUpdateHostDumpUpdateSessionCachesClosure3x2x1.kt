/*
 * Runs, as a suspending function inside a coroutine scope, the presentation update for one cached
 * group entry. The action is looked up by the entry's id, and its presentation from the update
 * session is turned into a model paired with that same id.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.jetbrains.rd.actions.toModel
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.CoroutineScope

internal class BackendAsyncActionUpdateHostDumpUpdateSessionCachesClosure3x2x1(
    private val childrenMap: Map<String, AnAction>,
    private val childrenEntry: GroupIdAndChildrenModel,
    private val updateSession: SuspendingUpdateSession,
) : suspend (CoroutineScope) -> ActionIdAndPresentationModel {
    // a group whose children were cached but not its own presentation: updated now
    override suspend fun invoke(scope: CoroutineScope): ActionIdAndPresentationModel {
        // getValue throws NoSuchElementException when the id is not a key of childrenMap, so the
        // map must hold every entry id.
        val action = childrenMap.getValue(childrenEntry.id)
        return ActionIdAndPresentationModel(childrenEntry.id, toModel(updateSession.presentationSuspend(action), action))
    }
}
