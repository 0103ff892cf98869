// Stand-in for the protocol's UI automation models: plain classes whose reactive fields hold what the
// backend sets and the client reads, sets or fires.
package com.jetbrains.ide.model.uiautomation

import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal

enum class ControlVisibility { Visible, Hidden, Collapsed }
enum class ValidationStates { validationPassed, validationWarning, validationError }
enum class ValidationStyle { Border, InnerBorder }
enum class BeScrollSettings { NONE, AUTOSCROLL_TO_SELECTION }
enum class BeSizeKind { Preferred, Max, Min }

data class ValidationResult(val state: ValidationStates)

/** A behaviour the client triggers on a control: a shortcut pressed or a double click. */
open class BeBehavior {
    val triggered = Signal<Unit>()
}
class BeCustomShortcut(val shortcut: String, val consume: Boolean) : BeBehavior()
class BeDoubleClick : BeBehavior()

open class BeControl {
    val visible = Property(ControlVisibility.Visible)
    val enabled = Property(true)
    val focusable = Property(false)
    val tooltip = Property<String?>(null)
    val controlId = Property("")
    val dataId = OptProperty<Any>()
    val behaviors = mutableListOf<BeBehavior>()
    /** The controls directly inside this one. */
    open val children: List<BeControl> get() = emptyList()
}

abstract class BeControlWithValidationOnProperty : BeControl() {
    val validationResult = Property(ValidationResult(ValidationStates.validationPassed))
    val validationStyle = Property(ValidationStyle.Border)
}

open class BeBorder
class BeEmptyBorder : BeBorder()
data class BeMargin(val left: Int, val top: Int, val right: Int, val bottom: Int) : BeBorder()
data class BeTitledBorder(val text: String?, val mnemonicShortcutIndex: Int, val outsideMargins: BeMargin) : BeBorder()

/** A control shown inside a border or margin. */
class BeBorderedControl(val content: BeControl, val border: BeBorder) : BeControl() {
    override val children get() = listOf(content)
}

class BeSizedControl(val content: BeControl, val kind: BeSizeKind, val width: Int, val height: Int) : BeControl() {
    override val children get() = listOf(content)
}

abstract class BeAbstractText : BeControl() {
    val shortcutIndex = Property(-1)
}

class BeLabel(val multiline: Boolean) : BeAbstractText() {
    val text = Property("")
}

data class RichTextPart(val text: String, val foreground: Int?)
data class RichText(val parts: List<RichTextPart>) {
    override fun toString() = parts.joinToString("") { it.text }
}

class BeRichText : BeAbstractText() {
    val text = Property(RichText(emptyList()))
}

class BeTextBox : BeControlWithValidationOnProperty() {
    val text = Property("")
}

class BeButton(text: String) : BeControl() {
    val text = Property(text)
    val click = Signal<Unit>()
}

class BeEditor : BeControl() {
    val text = BeRichText()

    /** Text the client typed, to be applied to the host's document. */
    val clientText = Signal<String>()
}

class BeComboBox(items: List<BeControl>, selectedIndex: Int) : BeControlWithValidationOnProperty() {
    val items = Property(items)
    val selectedIndex = Property(selectedIndex)
    override val children get() = items.value
}

class BeEditorComboBox(val editor: BeControl) : BeControlWithValidationOnProperty() {
    val values = mutableListOf<BeControl>()
    val selectedIndex = Property(-1)
    override val children get() = listOf(editor) + values
}

class BeTreeGridLine(val content: BeControl?) : BeControl() {
    val isSelected = Property(false)
    val lineChildren = mutableListOf<BeTreeGridLine>()
    override val children get() = listOfNotNull(content) + lineChildren
}

class BeTreeGridConfiguration {
    val autoScroll = Property(BeScrollSettings.NONE)
}

class BeTreeGrid : BeControl() {
    val fakeRoot = BeTreeGridLine(null)
    val configuration = BeTreeGridConfiguration()
    /** The grid's lines: the children of its fake root. */
    override val children get() = fakeRoot.children
}

class BeGrid(val rows: List<BeControl>, val vertical: Boolean) : BeControl() {
    override val children get() = rows
}

class BeSplitter(val first: BeControl, val second: BeControl, val isVertical: Boolean, val proportion: Float) : BeControl() {
    override val children get() = listOf(first, second)
}
