/*
 * Decides whether a client's permissions meet an action's access requirements. Each listed level
 * is matched to the client's current level of the same category and compared by declaration order,
 * while owner requirements only check the session.
 */
@file:JvmName("AccessActionFilterProviderKt")

package com.jetbrains.rdserver.actions

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.actions.AccessLevelMarker
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.TerminalAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.ToolWindowAccessLevel
import com.jetbrains.rdserver.permissions.ClientPermissionManager

fun ClientPermissionManager.areSatisfied(
  session: ClientAppSession,
  requirements: AccessRequirements,
): Boolean = when (requirements) {
  is AccessRequirements.Listed -> requirements.levels.all { hasAccessLevel(it) }
  AccessRequirements.Owner -> session.isOwner
}

private fun ClientPermissionManager.hasAccessLevel(required: AccessLevelMarker): Boolean {
  // Markers of any other category map to null and so deny access.
  val current = getAccessLevel(required) ?: return false
  // A current level declared at or after the required one satisfies it: required ordinal 1 with
  // current ordinal 2 passes.
  return required.ordinal <= current.ordinal
}

private fun ClientPermissionManager.getAccessLevel(required: AccessLevelMarker): AccessLevelMarker? = when (required) {
  is ToolWindowAccessLevel -> toolWindowAccess
  is TerminalAccessLevel -> terminalAccess
  is FileAccessLevel -> fileAccess
  is RunAccessLevel -> runAccess
  else -> null
}
