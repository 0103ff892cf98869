// Stand-in for the IDE platform's modality stack: the modal dialogs showing now, in the order AWT keeps
// its windows.
package com.intellij.openapi.application.impl

import java.awt.Dialog
import java.awt.Window

object LaterInvocator {
    @JvmStatic
    fun getCurrentModalEntities(): List<Any> = Window.getWindows().filter { it is Dialog && it.isModal && it.isShowing }
}
