/*
 * Declares an application-level message bus topic for events reporting that a pane binding's
 * selected node changed.
 */
package com.jetbrains.rdserver.projectView

import com.intellij.ide.util.treeView.AbstractTreeNode
import com.intellij.util.messages.Topic
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
@ApiStatus.Experimental
interface BackendProjectViewBindingListener {
  fun onModelSelectionChanged(binding: BackendProjectViewPaneBinding, node: AbstractTreeNode<*>)

  companion object {
    // NONE keeps events on the bus they are published to, and true requests immediate delivery to
    // subscribers.
    @Topic.AppLevel
    val TOPIC = Topic(BackendProjectViewBindingListener::class.java, Topic.BroadcastDirection.NONE, true)
  }
}
