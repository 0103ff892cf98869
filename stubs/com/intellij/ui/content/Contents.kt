// Stand-in for the IDE platform's tool window contents: a content (a component under a name), the
// manager holding a tool window's contents, and its listener.
package com.intellij.ui.content

import javax.swing.JComponent

class Content(val component: JComponent, val displayName: String?)

interface ContentManager {
    val component: JComponent
    val contentCount: Int
    val selectedContent: Content?
    fun addContent(content: Content)
    fun addContentManagerListener(listener: ContentManagerListener)
}

fun interface ContentManagerListener {
    fun contentAdded(content: Content)
}
