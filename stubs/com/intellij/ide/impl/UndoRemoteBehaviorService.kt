// Stand-in for the IDE platform's remote undo switches: both off; a test may turn the backend fallback on.
package com.intellij.ide.impl

object UndoRemoteBehaviorService {
    @JvmStatic
    fun debugExperimentalFrontendUndo(): Boolean = false

    @JvmStatic
    var backendFallbackEnabled = false

    @JvmStatic
    fun isBackendFallbackEnabled(): Boolean = backendFallbackEnabled
}
