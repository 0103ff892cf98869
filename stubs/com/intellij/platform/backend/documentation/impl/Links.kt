// Stand-in for the IDE platform's documentation link handling: a link of a target resolves, through the registered
// link handlers, to a request for another target.
package com.intellij.platform.backend.documentation.impl

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationLinkHandler
import com.intellij.platform.backend.documentation.DocumentationTarget

class DocumentationRequest(val targetPointer: Pointer<out DocumentationTarget>)

sealed class InternalLinkResult {
    object InvalidTarget : InternalLinkResult()
    object CannotResolve : InternalLinkResult()
    class Request(val request: DocumentationRequest) : InternalLinkResult()
}

suspend fun handleLink(targetPointer: Pointer<out DocumentationTarget>, url: String): InternalLinkResult {
    val target = targetPointer.dereference() ?: return InternalLinkResult.InvalidTarget
    val resolved = DocumentationLinkHandler.EP_NAME.extensionList.firstNotNullOfOrNull { it.resolveLink(target, url) }
        ?: return InternalLinkResult.CannotResolve
    return InternalLinkResult.Request(DocumentationRequest(resolved.createPointer()))
}
