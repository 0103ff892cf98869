// Stand-in for the IDE platform's remote behaviour markers of actions: where an action runs, and an id merging it with its frontend twin.
package com.intellij.openapi.actionSystem.remoting

enum class ActionRemoteBehavior { FrontendOnly, BackendOnly, FrontendThenBackend }

interface ActionRemoteBehaviorSpecification {
    val behavior: ActionRemoteBehavior?
}

interface ActionWithMergeId {
    val mergeId: String
}
