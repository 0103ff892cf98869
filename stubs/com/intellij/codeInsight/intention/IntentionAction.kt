// Stand-in for the IDE platform's intention action: a quick fix invoked on an editor's file.
package com.intellij.codeInsight.intention

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo

interface IntentionAction {
    /**
     * Defaults to true here; the platform's interface leaves it to each action.
     */
    fun isAvailable(project: Project, editor: Editor?, file: PsiFile): Boolean = true
    fun invoke(project: Project, editor: Editor?, file: PsiFile)
    val text: String get() = javaClass.simpleName
    fun generatePreview(project: Project, editor: Editor, file: PsiFile): IntentionPreviewInfo = IntentionPreviewInfo.DIFF
}
