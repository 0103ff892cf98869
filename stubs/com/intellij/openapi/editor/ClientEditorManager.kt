// Stand-in for the IDE platform's per-client editor manager: an editor created for a client carries that client's id.
package com.intellij.openapi.editor

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.util.Key

interface ClientEditorManager {
    companion object {
        private val CLIENT_ID = Key<ClientId>("editorClientId")

        @JvmStatic
        fun getClientId(editor: Editor): ClientId? = editor.getUserData(CLIENT_ID)

        @JvmStatic
        fun assignClientId(editor: Editor, clientId: ClientId?) = editor.putUserData(CLIENT_ID, clientId)
    }
}
