// Stand-in for the IDE platform's intention action: a quick fix invoked on an editor's file.
package com.intellij.codeInsight.intention

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

interface IntentionAction {
    fun isAvailable(project: Project, editor: Editor?, file: PsiFile): Boolean = true
    fun invoke(project: Project, editor: Editor?, file: PsiFile)
}
