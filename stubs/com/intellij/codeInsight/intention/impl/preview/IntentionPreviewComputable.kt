// Stand-in for the IDE platform's preview computation: the intention's own preview, or the intention invoked on a
// copy of the file at the fix's offset and the file's text before and after it.
package com.intellij.codeInsight.intention.impl.preview

import com.intellij.codeInsight.intention.IntentionAction
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile
import java.util.concurrent.Callable

class IntentionPreviewComputable(
    private val project: Project, private val action: IntentionAction, private val file: PsiFile, private val editor: Editor, private val fixOffset: Int,
) : Callable<IntentionPreviewInfo> {
    override fun call(): IntentionPreviewInfo {
        val info = action.generatePreview(project, editor, file)
        if (info != IntentionPreviewInfo.DIFF) return info
        val copy = DocumentImpl(file.document.text)
        val copyEditor = EditorImpl(copy).apply { caretModel.offset = if (fixOffset >= 0) fixOffset else editor.caretModel.offset }
        action.invoke(project, copyEditor, PsiFile(project, file.virtualFile, copy))
        return if (copy.text == file.document.text) IntentionPreviewInfo.EMPTY else IntentionPreviewInfo.CustomDiff(file.name, file.document.text, copy.text)
    }
}
