// Stand-in for the IDE platform's content watcher: a tool window is available while it has contents.
package com.intellij.ide.impl

import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.content.ContentManager

object ContentManagerWatcher {
    @JvmStatic
    fun watchContentManager(toolWindow: ToolWindow, contentManager: ContentManager) {
        toolWindow.setAvailable(contentManager.contentCount > 0)
        contentManager.addContentManagerListener { toolWindow.setAvailable(true) }
    }
}
