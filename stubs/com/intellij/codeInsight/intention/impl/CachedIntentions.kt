// Stand-in for the IDE platform's cached intentions: the actions available at an editor's caret, by kind, each with its
// text cached and its options.
package com.intellij.codeInsight.intention.impl

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.IntentionActionDelegate
import com.intellij.codeInsight.intention.IntentionActionWithOptions
import com.intellij.codeInsight.intention.IntentionManager
import com.intellij.openapi.actionSystem.ShortcutProvider
import com.intellij.openapi.actionSystem.ShortcutSet
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Iconable
import com.intellij.psi.PsiFile
import javax.swing.Icon

class IntentionActionWithTextCaching(val action: IntentionAction, val fixOffset: Int) {
    val text: String = action.text
    val optionActions: List<IntentionAction> get() = (action as? IntentionActionWithOptions)?.options ?: emptyList()

    override fun toString() = text

    companion object {
        @JvmStatic
        fun getShortcutSet(action: IntentionAction): ShortcutSet? = (IntentionActionDelegate.unwrap(action) as? ShortcutProvider)?.shortcut
    }
}

class CachedIntentions(project: Project, file: PsiFile, editor: Editor?) {
    val errorFixes = LinkedHashSet<IntentionActionWithTextCaching>()
    val inspectionFixes = LinkedHashSet<IntentionActionWithTextCaching>()
    val intentions = LinkedHashSet<IntentionActionWithTextCaching>()
    val gutters = LinkedHashSet<IntentionActionWithTextCaching>()
    val notifications = LinkedHashSet<IntentionActionWithTextCaching>()

    val allActions: List<IntentionActionWithTextCaching> get() = (errorFixes + inspectionFixes + intentions + gutters + notifications).toList()

    fun getIcon(value: IntentionActionWithTextCaching): Icon? = (value.action as? Iconable)?.getIcon(0)

    companion object {
        /** The registered intentions available at the editor's caret. */
        @JvmStatic
        fun createAndUpdateActions(project: Project, file: PsiFile, editor: Editor): CachedIntentions = CachedIntentions(project, file, editor).apply {
            // Only registered intentions are gathered, each at the caret offset. Error,
            // inspection, gutter and notification fixes stay empty, unlike the platform, which
            // fills them from highlighting at the caret.
            IntentionManager.EP_INTENTION_ACTIONS.extensionList.filter { it.isAvailable(project, editor, file) }
                .mapTo(intentions) { IntentionActionWithTextCaching(it, editor.caretModel.offset) }
        }
    }
}
