// Stand-in for the IDE platform's remote undo switches: system properties, off unless set.
package com.intellij.ide.impl

object UndoRemoteBehaviorService {
    @JvmStatic
    fun debugExperimentalFrontendUndo(): Boolean = java.lang.Boolean.getBoolean("undo.frontend.debug")

    @JvmStatic
    fun isBackendFallbackEnabled(): Boolean = java.lang.Boolean.getBoolean("undo.backend.fallback")
}
