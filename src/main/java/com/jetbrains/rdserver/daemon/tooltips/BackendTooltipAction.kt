/*
 * Wraps one intention as an action that, when performed, finds the PSI file open in its editor and
 * runs the intention through ShowIntentionActionsHandler.chooseActionAndInvoke, passing
 * myActionText from the tooltip action id.
 */
package com.jetbrains.rdserver.daemon.tooltips

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.impl.ShowIntentionActionsHandler
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.rd.actions.TooltipActionId

internal class BackendTooltipAction(
  private val editor: Editor,
  private val project: Project,
  private val intention: IntentionAction,
  private val tooltipActionId: TooltipActionId
) : AnAction() {

  override fun actionPerformed(e: AnActionEvent) {
    // If no PSI file is found for this editor and project, the action returns without invoking the
    // intention.
    val file = PsiUtilBase.getPsiFileInEditor(editor, project) ?: return

    ShowIntentionActionsHandler.chooseActionAndInvoke(file, editor, intention, tooltipActionId.myActionText)
  }
}
