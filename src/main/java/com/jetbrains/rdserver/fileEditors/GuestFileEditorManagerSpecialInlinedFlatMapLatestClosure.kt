/*
 * Turns a nullable editor composite into selection states emitted to the collector; a null
 * composite emits exactly one null.
 */
package com.jetbrains.rdserver.fileEditors

import com.intellij.openapi.fileEditor.impl.EditorComposite
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapLatest

class GuestFileEditorManagerSpecialInlinedFlatMapLatestClosure : suspend (FlowCollector<SelectionState?>, EditorComposite?) -> Unit {

    override suspend fun invoke(collector: FlowCollector<SelectionState?>, composite: EditorComposite?) {
        // dropWhile stops testing once one value passes, so later null selections still arrive as
        // null states; mapLatest cancels a mapping still in progress when a newer selection
        // arrives.
        collector.emitAll(if (composite == null) flowOf(null)
        else composite.selectedEditorWithProvider
            // skip missing selections until the composite becomes available
            .dropWhile { it == null && !composite.isAvailable }
            .mapLatest { it?.let { editorWithProvider -> SelectionState(composite, editorWithProvider) } })
    }
}
