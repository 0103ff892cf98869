// Stand-in for the IDE platform's container of components a client shows (so they count as showing on the host),
// one per project and one without a project: nothing here asks what it holds, so it keeps none.
package com.intellij.ide.ui

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import javax.swing.JComponent

class ShowingContainer private constructor() {
    fun add(component: JComponent) {}
    fun remove(component: JComponent) {}

    companion object {
        @JvmStatic
        fun getInstance(project: Project?): ShowingContainer =
            project?.getService(ShowingContainer::class.java) ?: ApplicationManager.getApplication().getService(ShowingContainer::class.java)
    }
}
