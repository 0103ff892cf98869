package com.jetbrains.rdserver.actions.timestamps

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.StatusBar

/** The status bar an action asks for on the backend: the client's project and the file editor its status bar is for. */
class BackendMockStatusBar(override val project: Project?, override val currentEditor: FileEditor?) : StatusBar {
    /**
     * Names the project and editor, so two mock status bars can be told apart in logs.
     */
    override fun toString() = "BackendMockStatusBar($project, $currentEditor)"
}
