// Stand-in for the IDE platform's constrained read actions: the stand-in has no write lock and keeps its PSI in step
// with its documents, so the action runs at once.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

class ReadConstraint private constructor() {
    companion object {
        @JvmStatic
        fun withDocumentsCommitted(project: Project): ReadConstraint = ReadConstraint()
    }
}

/**
 * The constraints are ignored here; the IDE waits until they hold.
 */
suspend fun <T> constrainedReadAction(vararg constraints: ReadConstraint, action: () -> T): T = action()
