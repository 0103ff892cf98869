package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.util.registry.Registry

/** The debugger's part of the backend. */
class BackendDebuggerHost {
    companion object {
        private const val LUX_DEBUGGER_KEY = "rdct.lux.debugger"

        /** Whether a remote client is shown the debugger's own UI over the protocol (lux) rather than a fallback. */
        fun useLuxDebugger(appSession: ClientAppSession): Boolean = appSession.isRemote && Registry.`is`(LUX_DEBUGGER_KEY)
    }
}
