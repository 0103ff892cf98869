// Stand-in for the IDE platform's status bar and its widgets' presentations (texts asked for, icons as a flow).
package com.intellij.openapi.wm

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.project.Project
import javax.swing.Icon
import kotlinx.coroutines.flow.Flow

interface StatusBar {
    val project: Project?
    val currentEditor: FileEditor?
}

interface WidgetPresentation {
    suspend fun getShortcutText(): String? = null
    suspend fun getTooltipText(): String? = null
}

interface IconWidgetPresentation : WidgetPresentation {
    fun icon(): Flow<Icon?>
}
