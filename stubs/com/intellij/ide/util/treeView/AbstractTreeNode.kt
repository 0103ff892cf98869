// Stand-in for the IDE platform's tree node: a value shown in a tree under its name.
package com.intellij.ide.util.treeView

import com.intellij.openapi.project.Project

abstract class AbstractTreeNode<T : Any>(val project: Project?, val value: T) {
    abstract val name: String
    override fun toString() = name
}
