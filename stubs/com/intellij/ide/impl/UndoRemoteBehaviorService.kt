// Stand-in for the IDE platform's remote undo switches: both off.
package com.intellij.ide.impl

object UndoRemoteBehaviorService {
    @JvmStatic
    fun debugExperimentalFrontendUndo(): Boolean = false

    @JvmStatic
    fun isBackendFallbackEnabled(): Boolean = false
}
