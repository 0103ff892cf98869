// Stand-in for the IDE platform's "new item" popup panels: a name field, optionally above a list of templates,
// and the action that applies the choice.
package com.intellij.ide.ui.newItemPopup

import com.intellij.util.Consumer
import java.awt.BorderLayout
import java.awt.event.InputEvent
import javax.swing.JList
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextField

open class NewItemSimplePopupPanel : JPanel(BorderLayout()) {
    val textField = JTextField()
    var applyAction: Consumer<InputEvent?> = Consumer { }

    init {
        add(textField, BorderLayout.NORTH)
    }
}

class NewItemWithTemplatesPopupPanel<T>(templates: List<T>) : NewItemSimplePopupPanel() {
    val list = JList(java.util.Vector(templates)).apply { if (templates.isNotEmpty()) selectedIndex = 0 }

    init {
        add(JScrollPane(list), BorderLayout.CENTER)
    }
}
