package com.jetbrains.rdserver.permissions

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.platform.codeWithMe.permissions.FileAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.RunAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.TerminalAccessLevel
import com.jetbrains.rd.platform.codeWithMe.permissions.ToolWindowAccessLevel

/** The access of each kind a client is granted: the lowest levels until the host grants more. */
class ClientPermissionManager {
    /**
     * Volatile, so each read sees the latest level set from any thread. No lock covers the four
     * levels together.
     */
    @Volatile var toolWindowAccess = ToolWindowAccessLevel.Disabled
    @Volatile var terminalAccess = TerminalAccessLevel.Disabled
    @Volatile var fileAccess = FileAccessLevel.Disabled
    @Volatile var runAccess = RunAccessLevel.Disabled

    companion object {
        fun getInstance(session: ClientAppSession): ClientPermissionManager = session.service()
    }
}
