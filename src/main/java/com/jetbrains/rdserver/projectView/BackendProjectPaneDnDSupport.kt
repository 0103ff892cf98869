/*
 * Defines drag-and-drop handling for a backend project view pane: a per-session enable check, a
 * suspending drop execution on a tree, and classification of nodes as drop targets.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.codeWithMe.model.AbstractRdProjectViewDndResult
import com.jetbrains.rd.ide.model.RdDndActionType
import com.jetbrains.rd.ide.model.RdDndOrderType
import com.jetbrains.rd.ide.model.RdDndTargetType
import javax.swing.JTree

interface BackendProjectPaneDnDSupport {

  fun isDndEnabled(session: ClientProjectSession): Boolean

  /**
   * Suspends, so callers need a coroutine; a null result means no drop outcome was produced.
   */
  suspend fun execute(
    tree: JTree,
    request: BackendProjectViewDndRequest,
    actionType: RdDndActionType,
    orderType: RdDndOrderType
  ): AbstractRdProjectViewDndResult?

  fun getType(node: AbstractTreeNode<*>): RdDndTargetType?
}
