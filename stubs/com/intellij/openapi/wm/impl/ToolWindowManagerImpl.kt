// Stand-in for the IDE platform's tool window manager implementation and a tool window's decorator panel.
package com.intellij.openapi.wm.impl

import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.ToolWindowManager
import java.awt.BorderLayout
import javax.swing.JPanel

abstract class ToolWindowManagerImpl(project: Project) : ToolWindowManager(project) {
    abstract fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean)
}

/** The panel around a tool window's component. */
abstract class InternalDecorator : JPanel(BorderLayout())
