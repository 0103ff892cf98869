/*
 * Declares an application-level message bus topic that tells listeners a backend editor copy was
 * made, passing the original, the copy and a lifetime.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.util.messages.Topic
import com.jetbrains.rd.util.lifetime.Lifetime

import org.jetbrains.annotations.ApiStatus

@ApiStatus.Experimental
interface BackendEditorCopyListener {
    /**
     * BroadcastDirection.NONE keeps published events on the application bus, so they are not
     * propagated to child or parent buses.
     */
    companion object {
        /**
         * Fired when a backend editor copy is created.
         */
        @Topic.AppLevel
        val TOPIC: Topic<BackendEditorCopyListener> = Topic(BackendEditorCopyListener::class.java, Topic.BroadcastDirection.NONE, true)
    }

    fun editorCopyCreated(original: EditorEx, copy: EditorEx, lifetime: Lifetime)
}
