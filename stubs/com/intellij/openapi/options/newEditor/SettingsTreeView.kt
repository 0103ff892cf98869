// Stand-in for the IDE platform's settings tree: the project a configurable's messages are shown for.
package com.intellij.openapi.options.newEditor

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project

object SettingsTreeView {
    /** The given project (the stand-in's configurables belong to no project of their own). */
    @JvmStatic
    fun prepareProject(project: Project?, configurable: Configurable?): Project? = project
}
