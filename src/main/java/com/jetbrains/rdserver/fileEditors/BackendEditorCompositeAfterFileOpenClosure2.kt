/*
 * Suspend callback that builds a remote editor composite model for an opened file's composite and
 * binds the composite with it, returning the bound id or null.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorCompositeModel
import com.jetbrains.rd.ide.model.FileEditorCompositeModel
import com.jetbrains.rd.ide.model.RdFileEditorCompositeId
import kotlinx.coroutines.CoroutineScope

internal class BackendEditorCompositeAfterFileOpenClosure2(private val composite: BackendEditorComposite, private val model: EditorCompositeModel) : suspend (CoroutineScope) -> RdFileEditorCompositeId? {

	override suspend fun invoke(scope: CoroutineScope): RdFileEditorCompositeId? {
		// Without an id, it returns null before asking the host to create or bind anything.
		val compositeId = composite.getCompositeId() ?: return null
		// The editor model is created first; the composite id is read again after that for binding
		val editorCompositeModel: FileEditorCompositeModel = composite.host.createEditorCompositeModel(composite.fileId!!, model.fileEditorAndProviderList, compositeId)
		return composite.host.bindCompositeAsync(composite.fileId, composite, composite.getCompositeId(), editorCompositeModel)
	}

}
