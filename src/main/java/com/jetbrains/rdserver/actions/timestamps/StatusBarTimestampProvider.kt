package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.util.application
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.ide.model.ProjectTimestampModel
import com.jetbrains.rd.ide.model.StatusBarTimestampModel
import com.jetbrains.rd.platform.client.getProjectSession
import com.jetbrains.rdserver.actions.ActionTimestampSet
import com.jetbrains.rdserver.actions.BackendActionTimestampProvider
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost

/**
 * The status bar an action asks for, in the current client's session of its project: the client's request names the project
 * beside the status bar (its file editor ids are that session's); a data context's status bar has its own.
 */
class StatusBarTimestampProvider : BackendActionTimestampProvider {
  /**
   * Empty when the status bar has no project. The editor id is null when no synchronizer of the
   * session holds the status bar's editor, compared by identity.
   */
  override fun createSet(dataContext: DataContext) = ActionTimestampSet(listOfNotNull(dataContext.getData(PlatformDataKeys.STATUS_BAR)?.let { statusBar ->
    statusBar.project?.let { ClientSessionsUtil.getCurrentSession(it) }?.let { session ->
      StatusBarTimestamp(session, BackendFileEditorHost.getInstance(session).synchronizers.values.firstOrNull { it.fileEditor === statusBar.currentEditor }?.fileEditorId)
    }
  }))

  override fun createSet(setModel: ActionTimestampSetModel): ActionTimestampSet {
    val model = setModel.timestamps[StatusBarTimestamp.NAME.name] as? StatusBarTimestampModel
    val projectModel = setModel.timestamps[ProjectTimestamp.NAME.name] as? ProjectTimestampModel
    // The session comes from the project id sent beside the status bar. Without a project entry
    // the set is empty even when a status bar entry is present.
    val session = projectModel?.let { ClientSessionsUtil.getCurrentSession(application).getProjectSession(it.projectId) }
    return ActionTimestampSet(listOfNotNull(model?.let { session?.let { StatusBarTimestamp(session, model.fileEditorId) } }))
  }
}
