package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.ide.model.ProjectTimestampModel
import com.jetbrains.rd.platform.getRdProjectId
import com.jetbrains.rdserver.actions.ActionTimestampSet
import com.jetbrains.rdserver.actions.BackendActionTimestampProvider

/** The project an action asks for: the one the client's request names, or the one a data context gives. */
class ProjectTimestampProvider : BackendActionTimestampProvider {
  /**
   * A data context with no project gives an empty set, not an error.
   */
  override fun createSet(dataContext: DataContext) =
    ActionTimestampSet(listOfNotNull(dataContext.getData(CommonDataKeys.PROJECT)?.let { ProjectTimestamp(it.getRdProjectId()) }))

  /**
   * Looked up by the timestamp's name; a missing entry, or one of another model type, gives an
   * empty set.
   */
  override fun createSet(setModel: ActionTimestampSetModel) =
    ActionTimestampSet(listOfNotNull((setModel.timestamps[ProjectTimestamp.NAME.name] as? ProjectTimestampModel)?.let { ProjectTimestamp(it.projectId) }))
}
