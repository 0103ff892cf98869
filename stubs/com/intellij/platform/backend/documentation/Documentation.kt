// Stand-in for the IDE platform's documentation API: targets, their documentation, the providers of targets at an
// editor offset and the handlers of documentation links (registered by the host's language support).
package com.intellij.platform.backend.documentation

import com.intellij.model.Pointer
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiFile

class DocumentationResult(val html: String)

interface DocumentationTarget {
    fun createPointer(): Pointer<out DocumentationTarget>
    fun computeDocumentation(): DocumentationResult?
}

interface DocumentationTargetProvider {
    fun documentationTargets(file: PsiFile, offset: Int): List<DocumentationTarget>

    companion object {
        val EP_NAME = ExtensionPointName<DocumentationTargetProvider>("")
    }
}

interface DocumentationLinkHandler {
    fun resolveLink(target: DocumentationTarget, url: String): DocumentationTarget?

    companion object {
        val EP_NAME = ExtensionPointName<DocumentationLinkHandler>("")
    }
}
