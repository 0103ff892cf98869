// Stand-in for the IDE platform's project view pane: a tree of project nodes under its id.
package com.intellij.ide.projectView.impl

import com.intellij.openapi.project.Project
import javax.swing.JTree

abstract class AbstractProjectViewPane(val project: Project) {
    abstract val id: String
    abstract val tree: JTree
}
