// Stand-in for the IDE platform's build descriptors and file positions of build messages.
package com.intellij.build

import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable
import java.io.File

interface BuildDescriptor {
    val id: Any
    val title: String
    val workingDir: String
    val startTime: Long
}

class DefaultBuildDescriptor(
    override val id: Any,
    override val title: String,
    override val workingDir: String,
    override val startTime: Long,
) : BuildDescriptor {
    val isActivateToolWindowWhenAdded = false
    var isActivateToolWindowWhenFailed = false
    val isAutoFocusContent = false
}

class FilePosition(val file: File, val startLine: Int, val startColumn: Int)

/** A position in a file to navigate to; it has no descriptor when the file doesn't exist. */
class FileNavigatable(private val project: Project, private val position: FilePosition) : Navigatable {
    val fileDescriptor: OpenFileDescriptor?
        get() = if (position.file.exists()) OpenFileDescriptor(project, position.file, position.startLine, position.startColumn) else null
}

/** Told of each event of a build. */
interface BuildProgressListener {
    fun onEvent(buildId: Any, event: com.intellij.build.events.BuildEvent)
}
