// Stand-in for the IDE platform's kinds of intention actions: prioritised, customizable, delegating, with options,
// and the extension point the host registers its intentions on.
package com.intellij.codeInsight.intention

import com.intellij.openapi.extensions.ExtensionPointName

interface PriorityAction {
    enum class Priority { TOP, HIGH, NORMAL, LOW, BOTTOM }

    val priority: Priority
}

interface CustomizableIntentionAction : IntentionAction {
    fun isShowIcon(): Boolean
    fun isSelectable(): Boolean
    fun isShowSubmenu(): Boolean
    fun getTooltipText(): String
}

/** An intention wrapping another one. */
interface IntentionActionDelegate {
    val delegate: IntentionAction

    companion object {
        /** The innermost intention under any delegates. */
        @JvmStatic
        fun unwrap(action: IntentionAction): IntentionAction = if (action is IntentionActionDelegate) unwrap(action.delegate) else action
    }
}

/** An intention offering further actions, shown in its submenu. */
interface IntentionActionWithOptions : IntentionAction {
    val options: List<IntentionAction>
}

object IntentionManager {
    @JvmField
    val EP_INTENTION_ACTIONS = ExtensionPointName<IntentionAction>("com.intellij.intentionAction")
}
