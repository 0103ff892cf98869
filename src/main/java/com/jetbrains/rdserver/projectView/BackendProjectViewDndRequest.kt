package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.jetbrains.rd.ide.model.RdDndTargetType

/** A drop a client asks for: the dragged nodes, the node dropped on and that node's kind. */
data class BackendProjectViewDndRequest(
  val sources: List<AbstractTreeNode<*>>,
  val target: AbstractTreeNode<*>,
  val targetType: RdDndTargetType,
)
