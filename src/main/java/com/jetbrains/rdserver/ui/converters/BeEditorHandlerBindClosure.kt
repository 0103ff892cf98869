/*
 * Acts as a DocumentListener that pushes the editor's content into its BeEditor model through the
 * handler on every document change.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.jetbrains.ide.model.uiautomation.BeEditor
import com.jetbrains.rd.ui.bedsl.extensions.ignoreOnReentrancy

class BeEditorHandlerBindClosure internal constructor(
  private val handler: BeEditorHandler,
  private val beEditor: BeEditor,
  private val editor: EditorEx
) : DocumentListener {
  // Mirrors the document text into the model unless the change is reentrant.
  override fun documentChanged(event: DocumentEvent) = handler.reentrancyPreventer.ignoreOnReentrancy {
    // Each change rebuilds the whole rich text from the editor instead of applying the event's
    // delta, so the event itself is never read.
    beEditor.text.text.set(handler.createRichAttributedTextModel(editor))
  }
}
