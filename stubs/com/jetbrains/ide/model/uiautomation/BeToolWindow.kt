// Stand-in for the generated tool window models: a client's tool window (where it docks, its title and the
// state the client shows it in), and the model extension holding a client's tool windows by id.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property
import java.util.Collections

enum class BeToolWindowState { Hidden, Visible, Active }

enum class BeToolWindowPosition { Left, Right, Bottom, Top }

class BeToolWindowTitle(text: String) {
    val text = Property(text)
}

class BeToolWindow(
    val position: BeToolWindowPosition,
    val canCloseContents: Boolean,
    val sideTool: Boolean,
    val title: BeToolWindowTitle,
) {
    /** Unset until the tool window is first shown or hidden. */
    val state = Property<BeToolWindowState?>(null)

    override fun toString() = "BeToolWindow(${title.text.value}, $position, state=${state.value})"
}

class ToolWindowsModel {
    val toolWindows: MutableMap<String, BeToolWindow> = Collections.synchronizedMap(LinkedHashMap())
}

val IProtocol.toolWindowsModel: ToolWindowsModel get() = getOrCreateExtension(ToolWindowsModel::class) { ToolWindowsModel() }
