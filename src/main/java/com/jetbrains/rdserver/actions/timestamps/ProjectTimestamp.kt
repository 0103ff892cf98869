/*
 * Wraps a project id in a timestamp entry keyed by the platform's project data key name, and
 * resolves that id back to a Project through the current client session when data is requested.
 */
package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.project.Project
import com.intellij.util.application
import com.jetbrains.rd.ide.model.ProjectTimestampModel
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.client.getProjectSession
import com.jetbrains.rdserver.actions.ActionTimestamp
import com.jetbrains.rdserver.actions.ActionTimestampKey

class ProjectTimestamp(val projectId: RdProjectId): ActionTimestamp<ProjectTimestampModel>(NAME, ProjectTimestampModel(projectId)) {
  override fun getData(): Project? {
    // Shared companion flag for all instances; while it is false, no project is returned.
    if (!enabled) return null
    val session = ClientSessionsUtil.getCurrentSession(application)
    // Also null when the current session holds no project session for this id.
    return session.getProjectSession(projectId)?.project
  }
  companion object {
    val NAME: ActionTimestampKey<ProjectTimestamp, ProjectTimestampModel> = ActionTimestampKey(CommonDataKeys.PROJECT.name)

    var enabled = false

    // Switched on once when the companion is first loaded
    init {
      if (isDisabled()) enabled = true
    }

    /**
     * Plain negation of enabled, so the init check passes because enabled starts false.
     */
    fun isDisabled() = !enabled
  }
}
