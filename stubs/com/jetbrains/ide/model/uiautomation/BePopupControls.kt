// Stand-in for the protocol's UI automation models of popups: the result a client closes a popup with, control
// ids and sizes, and a control wrapped for its behaviours.
package com.jetbrains.ide.model.uiautomation

enum class DialogResult { OK, CANCEL, CLOSE }

data class UIElementId(val id: String)

open class BeControlSize
object BeControlSizeDefault : BeControlSize() { override fun toString() = "default" }
data class BeControlSizeCustom(val width: Int, val height: Int) : BeControlSize()

class BeBehaviorControl(val content: BeControl) : BeControl() {
    override val children get() = listOf(content)
}
