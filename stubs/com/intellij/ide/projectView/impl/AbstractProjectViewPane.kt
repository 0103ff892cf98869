// Stand-in for the IDE platform's project view pane: a tree of project nodes under its id.
package com.intellij.ide.projectView.impl

import javax.swing.JTree

abstract class AbstractProjectViewPane {
    abstract val id: String
    abstract val tree: JTree
}
