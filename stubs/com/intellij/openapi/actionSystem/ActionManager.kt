// Stand-in for the IDE platform's action manager (the actions the host registers, by id) and for shortcut providers.
package com.intellij.openapi.actionSystem

import java.util.concurrent.ConcurrentHashMap

class ActionManager private constructor() {
    private val actions = ConcurrentHashMap<String, AnAction>()

    /**
     * Replaces an action under a taken id; the platform logs an error and keeps the first.
     */
    fun registerAction(actionId: String, action: AnAction) { actions[actionId] = action }
    fun getAction(id: String): AnAction? = actions[id]
    fun getId(action: AnAction): String? = actions.entries.firstOrNull { it.value === action }?.key
    fun getActionIds(): List<String> = actions.keys.sorted()

    companion object {
        private val instance = ActionManager()

        @JvmStatic
        fun getInstance(): ActionManager = instance
    }
}

/** Something with its own shortcut. */
interface ShortcutProvider {
    val shortcut: ShortcutSet?
}
