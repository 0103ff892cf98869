// Stand-in for the IDE platform's container of components a client shows (so they count as showing on the host),
// one per project and one without a project.
package com.intellij.ide.ui

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

class ShowingContainer private constructor() {
    private val shown = CopyOnWriteArrayList<JComponent>()
    fun add(component: JComponent) { shown.add(component) }
    fun remove(component: JComponent) { shown.remove(component) }

    companion object {
        @JvmStatic
        fun getInstance(project: Project?): ShowingContainer =
            project?.getService(ShowingContainer::class.java) ?: ApplicationManager.getApplication().getService(ShowingContainer::class.java)
    }
}
