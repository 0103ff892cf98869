// Stand-in for the IDE platform's tool window types: anchors, types, content UI types, factories, the
// extension registering a factory under its tool window's id, and the project's tool window manager.
package com.intellij.openapi.wm

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

class ToolWindowAnchor private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmField val LEFT = ToolWindowAnchor("left")
        @JvmField val RIGHT = ToolWindowAnchor("right")
        @JvmField val BOTTOM = ToolWindowAnchor("bottom")
        @JvmField val TOP = ToolWindowAnchor("top")
    }
}

/**
 * Only DOCKED here; the platform also has FLOATING, SLIDING and WINDOWED.
 */
enum class ToolWindowType { DOCKED }

enum class ToolWindowContentUiType { TABBED }

interface ToolWindowFactory {
    fun shouldBeAvailable(project: Project): Boolean = true
    fun init(toolWindow: ToolWindow) {}
    suspend fun isApplicableAsync(project: Project): Boolean = true
    fun createToolWindowContent(project: Project, toolWindow: ToolWindow)
}

/** A tool window the host's plugins register: its id, its factory and where it docks. */
class ToolWindowEP(
    val id: String,
    val factory: ToolWindowFactory,
    val anchor: ToolWindowAnchor = ToolWindowAnchor.LEFT,
    val canCloseContents: Boolean = false,
    val sideTool: Boolean = false,
) {
    companion object {
        val EP_NAME = ExtensionPointName<ToolWindowEP>("")
    }
}

abstract class ToolWindowManager(val project: Project) {
    abstract fun getToolWindow(id: String?): ToolWindow?

    companion object {
        @JvmStatic
        fun getInstance(project: Project): ToolWindowManager = project.getService(ToolWindowManager::class.java)
    }
}
