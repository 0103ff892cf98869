// Stand-in for the IDE platform's tree node: a value shown in a tree under its name.
package com.intellij.ide.util.treeView

abstract class AbstractTreeNode<T : Any>(value: T) {
    abstract val name: String
    override fun toString() = name
}
