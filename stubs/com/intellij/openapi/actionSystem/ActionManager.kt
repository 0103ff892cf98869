// Stand-in for the IDE platform's action manager (the actions the host registers, by id) and for shortcut providers.
package com.intellij.openapi.actionSystem

import java.util.concurrent.ConcurrentHashMap

class ActionManager private constructor() {
    private val ids = ConcurrentHashMap<AnAction, String>()

    fun registerAction(actionId: String, action: AnAction) { ids[action] = actionId }

    fun getId(action: AnAction): String? = ids[action]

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
