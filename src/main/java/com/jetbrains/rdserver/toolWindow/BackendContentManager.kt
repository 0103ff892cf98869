/*
 * Keeps a tool window's contents in a list and adds each content's component as a card of a
 * CardLayout panel. Listeners hear of each addition after the selection has been updated. dispose
 * drops the contents, listeners and selection and empties the panel.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.Disposable
import com.intellij.openapi.wm.ToolWindow
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentManager
import com.intellij.ui.content.ContentManagerListener
import com.intellij.util.ui.ComponentWithEmptyText
import com.intellij.util.ui.StatusText
import java.awt.CardLayout
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import javax.swing.JPanel

/** The contents of a client's tool window: the first one added is selected; its panel shows them. */
class BackendContentManager(val toolWindow: ToolWindow) : ContentManager, Disposable {
    /**
     * Copy-on-write lists let the listeners be iterated while another thread registers one,
     * without locking.
     */
    private val contents = CopyOnWriteArrayList<Content>()
    private val listeners = CopyOnWriteArrayList<ContentManagerListener>()

    override val component: JComponent = ContentPanel()

    override val contentCount: Int get() = contents.size

    override var selectedContent: Content? = null
        private set

    override fun addContent(content: Content) {
        contents.add(content)
        // A CardLayout shows the first card added, which matches the selection set below.
        component.add(content.component)
        // Only the first content becomes selected; later additions keep the selection.
        if (selectedContent == null) selectedContent = content
        listeners.forEach { it.contentAdded(content) }
    }

    override fun addContentManagerListener(listener: ContentManagerListener) {
        listeners.add(listener)
    }

    override fun dispose() {
        listeners.clear()
        contents.clear()
        selectedContent = null
        component.removeAll()
    }

    private class ContentPanel : JPanel(CardLayout()), ComponentWithEmptyText {
        override val emptyText = StatusText()
    }
}
