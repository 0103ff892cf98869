// Stand-in for the IDE platform's project utilities: focusing a project's window on the host, told to the host's frames.
package com.intellij.ide.impl

import com.intellij.openapi.project.Project
import com.jetbrains.rd.util.reactive.Signal

open class ProjectUtilService(val project: Project) {
    open fun focusProjectWindow(stealFocusIfAppInactive: Boolean) {
        hostFocusRequests.fire(project to stealFocusIfAppInactive)
    }

    companion object {
        /** The focus requests the host's project frames act on. */
        val hostFocusRequests = Signal<Pair<Project, Boolean>>()
    }
}
