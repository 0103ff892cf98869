// Stand-in for the IDE platform's update session: updates and expands actions in one context, caching each
// action's presentation (under "presentation") and a group's children (under "children").
package com.intellij.openapi.actionSystem.impl

import com.intellij.openapi.actionSystem.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.yield
import java.util.concurrent.ConcurrentHashMap

class SuspendingUpdateSession(private val dataContext: DataContext, private val place: String) {
    private val caches = ConcurrentHashMap<AnAction, MutableMap<String, Any>>()

    private fun cache(action: AnAction) = caches.computeIfAbsent(action) { LinkedHashMap() }

    suspend fun presentationSuspend(action: AnAction): Presentation {
        yield()
        return cache(action).getOrPut("presentation") {
            action.templatePresentation.clone().also { action.update(AnActionEvent(it, dataContext, place)) }
        } as Presentation
    }

    /** The group's visible children, each updated; child groups expanded as well. */
    suspend fun expandSuspend(group: ActionGroup): List<AnAction> {
        val children = group.getChildren(AnActionEvent(presentationSuspend(group), dataContext, place))
            .filter { presentationSuspend(it).isVisible }
        cache(group)["children"] = children
        children.filterIsInstance<ActionGroup>().forEach { expandSuspend(it) }
        return children
    }

    fun visitCaches(visitor: (AnAction, String, Any) -> Unit) {
        caches.forEach { (action, values) -> values.forEach { (key, value) -> visitor(action, key, value) } }
    }
}

suspend fun <R> withSuspendingUpdateSession(dataContext: DataContext, place: String, block: suspend (CoroutineScope, SuspendingUpdateSession) -> R): R =
    coroutineScope { block(this, SuspendingUpdateSession(dataContext, place)) }
