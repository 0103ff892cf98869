// Stand-in for the IDE platform's editor factory: keeps the open editors and re-lays them out on request.
package com.intellij.openapi.editor

import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent

class EditorFactory {
    val editors = CopyOnWriteArrayList<JComponent>()

    fun refreshAllEditors() = editors.forEach { it.revalidate(); it.repaint() }

    companion object {
        private val instance = EditorFactory()

        @JvmStatic
        fun getInstance(): EditorFactory = instance
    }
}
