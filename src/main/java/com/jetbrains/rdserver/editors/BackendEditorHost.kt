/*
 * Binds editors for a client. bindEditor binds the editor's document, makes a text control id from
 * the document id and a per-host counter, and publishes a TextControlModel built from every
 * extension provider's extensions. The synchronizer is kept both in the host's map and in the
 * editor's user data, and every registration is undone when the binding lifetime ends. Listeners
 * on the editor-bound topic are told after registration, and a protocol listener answers the
 * client's editor-state requests.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.rd.util.setSuspendPreserveClientId
import com.intellij.openapi.util.Key
import com.intellij.util.application
import com.jetbrains.rd.ide.model.EditorHostModel
import com.jetbrains.rd.ide.model.RdCaretState
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.TextControlModel
import com.jetbrains.rd.ide.model.editorHostModel
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.document.BackendDocumentHost
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.requests.getEngine
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/** The editors bound for a client: each under a text control id, with its model on the client's editor model and a synchronizer. */
class BackendEditorHost(private val session: RemoteAppSessionImpl) {
    private val ids = AtomicInteger()
    private val synchronizers = ConcurrentHashMap<TextControlId, BackendEditorSynchronizer>()

    fun tryGetSynchronizer(textControlId: TextControlId): BackendEditorSynchronizer? = synchronizers[textControlId]

    /** Binds the editor for the client while [lifetime] lives, with the extensions the providers give; tells the listeners. */
    fun bindEditor(lifetime: Lifetime, projectSession: ClientProjectSession?, editor: Editor): TextControlId {
        // Binding the document first reuses its existing id, so two editors of one document share
        // the document part of the id and differ only in the counter.
        val textControlId = TextControlId(BackendDocumentHost.getInstance(session).bind(editor.document), ids.incrementAndGet())
        val synchronizer = BackendEditorSynchronizer(textControlId, editor, session.getEngine())
        val model = TextControlModel(BackendEditorExtensionsProvider.EP_NAME.extensionList.flatMap { it.getExtensions(session, editor) })
        val textControls = session.protocol.editorHostModel.textControls
        // Registration happens before publishing, so editorBound listeners can already find the
        // synchronizer by id or by editor.
        synchronizers[textControlId] = synchronizer
        // An editor bound again overwrites this key, so getSynchronizer gives the latest binding;
        // the end of an earlier lifetime still resets it to null.
        editor.putUserData(SYNCHRONIZER, synchronizer)
        textControls[textControlId] = model
        // Cleanup runs in reverse order: the client model first, then the user data, then the map
        // entry.
        lifetime.onTermination {
            textControls.remove(textControlId)
            editor.putUserData(SYNCHRONIZER, null)
            synchronizers.remove(textControlId)
        }
        application.messageBus.syncPublisher(BackendEditorHostListener.TOPIC).editorBound(lifetime, session, projectSession, textControlId, model, editor)
        return textControlId
    }

    /** Serves the client's request for its editors' states once its protocol creates the editor model. */
    class MyProtocolListener : PerClientProtocolExtListenerManager.Listener {
        override fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any) {
            // Other extensions are ignored; the handler is set once for each editor model that is
            // created.
            if (extension !is EditorHostModel) return
            extension.getEditorStates.setSuspendPreserveClientId(handler = BackendEditorHostMyProtocolListenerExtensionCreatedClosure2(session.appSession))
        }
    }

    companion object {
        private val SYNCHRONIZER = Key<BackendEditorSynchronizer>("BackendEditorSynchronizer")

        fun getInstance(session: ClientAppSession): BackendEditorHost = (session as RemoteAppSessionImpl).getService(BackendEditorHost::class.java)

        fun getSynchronizer(editor: Editor): BackendEditorSynchronizer? = editor.getUserData(SYNCHRONIZER)

        fun getTextControlId(editor: Editor): TextControlId? = getSynchronizer(editor)?.textControlId
    }
}

/** An editor bound for a client: sends its caret state through the client's patch engine. */
class BackendEditorSynchronizer(val textControlId: TextControlId, val editor: Editor, private val engine: PatchEngine) {
    /**
     * Pushes the caret offset as a change in the engine's current change scope.
     */
    fun sendInitialCaretState() = engine.currentChangeScope.pushChange(RdCaretState(textControlId, editor.caretModel.offset))
}

/**
 * Null for an editor that was never bound or whose binding has ended.
 */
fun Editor.getTextControlId(): TextControlId? = BackendEditorHost.getTextControlId(this)
