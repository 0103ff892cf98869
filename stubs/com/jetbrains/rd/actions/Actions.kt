// Stand-in for the protocol platform's action helpers: ids given to unregistered actions per client, the presentation
// model of an action, and the access an action requires of a client.
package com.jetbrains.rd.actions

import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.Presentation
import com.jetbrains.rd.ide.model.PresentationModel
import com.jetbrains.rd.ui.icons.toModel
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class DynamicActionsIdHolder {
    private val ids = ConcurrentHashMap<AnAction, String>()
    private val next = AtomicInteger()

    fun getOrCreateId(action: AnAction): String = ids.computeIfAbsent(action) { "dynamic#${next.incrementAndGet()}" }
    fun getAction(id: String): AnAction? = ids.entries.firstOrNull { it.value == id }?.key
}

fun toModel(presentation: Presentation, action: AnAction): PresentationModel =
    PresentationModel(presentation.text, presentation.description, presentation.isEnabled, presentation.isVisible, presentation.icon?.toModel())

/** A level of some kind of access (its ordinal: higher grants more). */
interface AccessLevelMarker {
    val ordinal: Int
}

sealed class AccessRequirements {
    class Listed(val levels: List<AccessLevelMarker>) : AccessRequirements()
    object Owner : AccessRequirements()
}
