package com.jetbrains.rdserver.projectView

import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.ProjectViewPaneModel
import com.jetbrains.codeWithMe.model.getProjectViewModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.getProtocolModel
import javax.swing.tree.DefaultMutableTreeNode

/**
 * Binds a project view pane to a client's project view: the popup action group of the first customizer that applies,
 * drops through the pane's drag-and-drop support, and the client's selection told to the binding listeners.
 */
class BackendProjectViewPaneBinding(val session: ClientProjectSession, val pane: AbstractProjectViewPane, lifetime: Lifetime) {
  /**
   * Null when the pane has no drag-and-drop support; every drop is then refused.
   */
  private val dndSupport = pane as? BackendProjectPaneDnDSupport

  val model = ProjectViewPaneModel(
    BackendProjectBePaneCustomizer.EP_NAME.extensionList.firstOrNull { it.isApplicable(pane) }?.getPopupActionGroup(),
    dndSupport?.isDndEnabled(session) == true,
  )

  init {
    val panes = getProjectViewModel(getProtocolModel(session)).panes
    panes[pane.id] = model
    // Removed on termination, so the client's model keeps no entry for a pane that is gone.
    lifetime.onTermination { panes.remove(pane.id) }
    model.selection.advise(lifetime) { path ->
      val node = path?.let { findNode(it) } ?: return@advise
      application.messageBus.syncPublisher(BackendProjectViewBindingListener.TOPIC).onModelSelectionChanged(this, node)
    }
    model.dnd.set { _, request ->
      val support = dndSupport?.takeIf { it.isDndEnabled(session) } ?: return@set null
      val target = findNode(request.target) ?: return@set null
      val targetType = support.getType(target) ?: return@set null
      // A single source that cannot be found refuses the whole drop, rather than dropping only
      // part of it.
      val sources = request.sources.map { findNode(it) ?: return@set null }
      support.execute(pane.tree, BackendProjectViewDndRequest(sources, target, targetType), request.actionType, request.orderType)
    }
  }

  /** The node at [path], a path of node names from the pane's root. */
  fun findNode(path: List<String>): AbstractTreeNode<*>? {
    var node = pane.tree.model.root as? DefaultMutableTreeNode ?: return null
    // The first name must match the root. For example, ["root", "src", "Main.kt"] goes from the
    // root to its child src, then to Main.kt.
    if (path.firstOrNull() != node.userObject.toString()) return null
    for (name in path.drop(1)) {
      // When siblings share a name, the first child with that name wins.
      node = node.children().asSequence().map { it as DefaultMutableTreeNode }.firstOrNull { it.userObject.toString() == name } ?: return null
    }
    return node.userObject as? AbstractTreeNode<*>
  }
}
