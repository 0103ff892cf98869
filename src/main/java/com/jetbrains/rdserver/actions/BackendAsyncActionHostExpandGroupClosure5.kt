/*
 * Wraps one action group as a suspending function that expands the group in an update session,
 * then returns what dumpUpdateSessionCaches gathers using the host's session, converter and
 * options.
 */
package com.jetbrains.rdserver.actions

import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.impl.SuspendingUpdateSession
import com.jetbrains.rd.ide.model.ActionIdAndPresentationModel
import com.jetbrains.rd.ide.model.GroupIdAndChildrenModel
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the group and host so this object can be passed wherever that suspend function type is
 * expected.
 */
internal class BackendAsyncActionHostExpandGroupClosure5(private val group: ActionGroup, private val host: BackendAsyncActionHost) :
  suspend (CoroutineScope, SuspendingUpdateSession) -> Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
  override suspend operator fun invoke(scope: CoroutineScope, updateSession: SuspendingUpdateSession): Triple<List<ActionIdAndPresentationModel>, List<GroupIdAndChildrenModel>, List<GroupIdAndChildrenModel>> {
    // Expansion runs first, so the dump sees the session state it leaves behind.
    updateSession.expandSuspend(group)
    return dumpUpdateSessionCaches(updateSession, host.session, host.converter, host.options, group)
  }
}
