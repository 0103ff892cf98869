/*
 * Converts Swing component state into Be UI model controls: visibility, enabled and focus flags,
 * tooltips, margins taken from insets or borders, size constraints, and label or rich text with
 * mnemonics. Most helpers are extension functions that take a control, read the matching
 * JComponent, and return either the same control or a new one built through the bedsl `with*`
 * calls, so callers chain them. It also sends synthetic left-button clicks through IdeEventQueue
 * and checks whether a component sits in a modal or modal-like window. Some of its string
 * constants come from a table that is unpacked when the object initializes and decoded lazily,
 * index by index, with each result cached.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.getCenter
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.ReflectionResolver
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder.Companion.margin
import com.jetbrains.rd.ui.bedsl.util.BeUtil.Companion.descale
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.BeConversionContext.TREE_GRID
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource
import org.jetbrains.annotations.Nls

internal object ComponentConverterUtil {

    /**
     * A UIResource color is one installed by the look and feel, so it maps to null and only colors
     * set explicitly on a component count as custom; a null receiver also yields null.
     */
    internal val Color?.customForeground: Color?
        get() = if (this is UIResource) null else this

    /**
     * A hidden component reports the caller's invisibleState instead of a fixed Hidden, so callers
     * choose how an invisible Swing component appears in the model.
     */
    @Suppress("KotlinConstantConditions")
    fun Component.getControlVisibility(
        invisibleState: ControlVisibility = ControlVisibility.Hidden,
    ): ControlVisibility =
        if (!isVisible)
            invisibleState
        else
            ControlVisibility.Visible

    /**
     * Copies the four basic Swing state values into the control's properties; invisibleState
     * passes straight through to getControlVisibility.
     */
    fun BeControl.initDefaultProperties(
        component: JComponent,
        invisibleState: ControlVisibility = ControlVisibility.Hidden,
    ) {
        visible.set(component.getControlVisibility(invisibleState))
        enabled.set(component.isEnabled)
        focusable.set(component.isFocusable)
        tooltip.set(component.toolTipText)
    }

    /**
     * True only when all four sides are exactly zero; negative insets count as non-empty.
     */
    fun Insets.isEmpty(): Boolean = left == 0 && top == 0 && right == 0 && bottom == 0

    /**
     * Empty insets return the same control with no margin added. JBInsets are passed through
     * descale on each side, while plain Insets are used as given. For example, plain Insets(2, 4,
     * 2, 4) (top, left, bottom, right) becomes margin(4, 2, 4, 2) in left, top, right, bottom
     * order.
     */
    fun BeControl.withMargin(insets: Insets): BeControl =
        if (insets.isEmpty()) {
            this
        } else {
            val margin =
                if (insets is JBInsets) {
                    insets.let { jbInsets ->
                        margin(
                            descale(jbInsets.left),
                            descale(jbInsets.top),
                            descale(jbInsets.right),
                            descale(jbInsets.bottom)
                        )
                    }
                } else {
                    margin(insets.left, insets.top, insets.right, insets.bottom)
                }

            withMargin(margin)
        }

    /**
     * Unlike withMargin, this has no empty check and no descaling, even when the receiver is a
     * JBInsets.
     */
    fun Insets.toBeMargin(): BeMargin = margin(left, top, right, bottom)

    /**
     * The label is built with the constructor flag false, and the receiver string becomes its
     * text.
     */
    fun String.toBeLabel(): BeLabel =
        BeLabel(false).apply { text.set(this@toBeLabel) }

    /**
     * Toolbars and editor components are always skipped, a JTree is skipped only in the
     * SCROLL_PANE context, and hidden components are skipped in TREE_GRID. The order matters: any
     * JTree returns at the JTree check, so a hidden JTree in TREE_GRID is still converted.
     */
    private fun Component.doNotConvertBorder(conversionContext: BeConversionContext): Boolean {
        if (this is ActionToolbar) return true

        if (this is EditorComponentImpl) return true

        if (this is JTree) return conversionContext == BeConversionContext.SCROLL_PANE

        if (!isVisible && conversionContext == TREE_GRID) return true

        return false
    }

    fun BeControl.withBorder(
        component: JComponent,
        conversionContext: BeConversionContext,
    ): BeControl {
        // Skipped components, and components without a border, return the control unchanged.
        if (component.doNotConvertBorder(conversionContext)) return this
        val borderValue = component.border ?: return this

        return when (borderValue) {
            is IdeaTitledBorder -> {
                // The border's title becomes the text, and its outside insets become the outside
                // margins.
                withBorder(
                    BeTitledBorder(
                        text = borderValue.title,
                        mnemonicShortcutIndex = borderValue.insideInsets.left,
                        outsideMargins = borderValue.outsideInsets.toBeMargin()
                    )
                )
            }

            is NamedBorder -> {
                // The two status bar widget border names contribute nothing to the control. Any
                // other named border, and any unrecognised border type, becomes a margin from its
                // insets for this component, and withMargin drops that margin when all sides are
                // zero.
                when (borderValue.name) {
                    JBUI.CurrentTheme.StatusBar.Widget.borderName(),
                    JBUI.CurrentTheme.StatusBar.Widget.iconBorderName() ->
                        this
                    else ->
                        withMargin(borderValue.getBorderInsets(component))
                }
            }

            else -> withMargin(borderValue.getBorderInsets(component))
        }
    }

    /**
     * Only the POPUP and TREE_GRID contexts carry size constraints, and every other context leaves
     * the control untouched.
     */
    private fun BeConversionContext.shouldConvertSizeConstraints(): Boolean =
        when (this) {
            BeConversionContext.POPUP,
            TREE_GRID -> true

            else -> false
        }

    fun BeControl.withSizeConstraints(
        component: JComponent,
        conversionContext: BeConversionContext,
    ): BeControl {
        // A dimension counts only when both sides are positive, so 200x0 or -1x-1 is ignored.
        fun Dimension.isNotEmpty(): Boolean = width > 0 && height > 0

        if (!conversionContext.shouldConvertSizeConstraints()) return this

        // Each constraint is applied only when it was explicitly set on the component and is
        // non-empty, in the order preferred, maximum, minimum. Each step reassigns the control
        // returned by the previous one.
        var control = this

        if (component.isPreferredSizeSet) {
            if (component.preferredSize.isNotEmpty()) {
                control = control.withPreferredSize(
                    component.preferredSize.width, component.preferredSize.height
                )
            }
        }

        if (component.isMaximumSizeSet) {
            if (component.maximumSize.isNotEmpty()) {
                control = control.withMaxSize(
                    component.maximumSize.width, component.maximumSize.height
                )
            }
        }

        if (component.isMinimumSizeSet) {
            if (component.minimumSize.isNotEmpty()) {
                control = control.withMinSize(
                    component.minimumSize.width, component.minimumSize.height
                )
            }
        }

        return control
    }

    /**
     * Mnemonic handling runs first and stores shortcutIndex on the receiver. Rich text gets its
     * foreground filtered through customForeground, so look-and-feel colors are dropped, and a
     * label gets plain text. Any other subtype gets only the shortcutIndex update.
     */
    internal fun BeAbstractText.setTextFrom(
        @Nls text: String?,
        currentForeground: Color? = null,
        mnemonicIndex: Int = -1
    ) {
        val processedText = processMnemonic(text, mnemonicIndex)

        when (this) {
            is BeRichText -> this.text.set(processedText.toRichText(customForeground = currentForeground.customForeground))
            is BeLabel -> this.text.set(processedText)
            else -> {}
        }
    }

    /**
     * Null text is treated as empty. Text that starts with the decoded prefix, ignoring case, is
     * returned as is, and shortcutIndex is left unchanged.
     */
    private fun BeAbstractText.processMnemonic(
        text: String?,
        mnemonicIndex: Int
    ): String {
        val processedText = text.orEmpty()

        if (processedText.startsWith(decryptString(-871012075, 871034509, -871022768), ignoreCase = true))
            return processedText

        // A non-negative mnemonicIndex is used as given and the text keeps its mnemonic markers. A
        // negative index makes UIUtil find the display mnemonic index and strip the marker, so the
        // text and index stay consistent with each other. For example, mnemonicIndex 2 stores
        // index 2 and returns the text unchanged.
        val shortcutIndex = if (mnemonicIndex >= 0)
            mnemonicIndex
        else
            UIUtil.getDisplayMnemonicIndex(processedText)

        val shortcutText = if (mnemonicIndex < 0)
            UIUtil.removeMnemonic(processedText)
        else
            processedText

        this.shortcutIndex.set(shortcutIndex)
        return shortcutText
    }

    /**
     * An empty controlId string falls back to dataId, and a missing dataId gives an empty string.
     */
    internal fun BeControl.getControlOrDataId(): String =
        controlId.value.toString().takeIf { it.isNotEmpty() } ?: dataId.valueOrNull?.toString() ?: ""

    /**
     * The click lands at the center of bounds, or at (0, 0) when bounds is null, in this
     * component's coordinates. The resolved method is called as a static method with the packed
     * arguments. An InvocationTargetException is unwrapped so that the callee's own exception
     * reaches the caller, and the result must be a Long.
     */
    internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
        val center: Point = bounds?.getCenter() ?: Point()
        // the event timestamp comes from a method resolved at runtime
        val args = ReflectionResolver.pack()
        val method = ReflectionResolver.resolveMethod(5217667847761145101L, 30030211402145L)
        val eventTime = try {
            method.invoke(null, *args) as Long
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        // The event is sent as a left-button press that is not a popup trigger. clickCount is
        // passed through, so 2 produces a double click.
        IdeEventQueue.getInstance().dispatchEvent(
            ClickListener.SyntheticClickEvent(
                /*source*/ this,
                /*when*/ eventTime,
                /*modifiers*/ InputEvent.BUTTON1_DOWN_MASK,
                /*x*/ center.x,
                /*y*/ center.y,
                /*clickCount*/ clickCount,
                /*popupTrigger*/ false,
                /*button*/ MouseEvent.BUTTON1
            )
        )
    }

    /**
     * Returns false for a null component or for one that has no window ancestor. Otherwise, any
     * one of three checks is enough: a modal window in the owner chain, the settings-host client
     * property set to true, or any non-null value for the decoded client property key.
     */
    internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
        val component = component ?: return false
        val ancestor = SwingUtilities.getWindowAncestor(component) ?: return false

        if (isWindowOrItsAncestorModal(ancestor))
            return true

        if ((ancestor as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true)
            return true

        if ((ancestor as? RootPaneContainer)?.rootPane?.getClientProperty(decryptString(-1520933242, -1520942658, -1520947007)) != null)
            return true

        return false
    }

    /**
     * Walks up the owner chain recursively and stops at the first modal Dialog. A window that has
     * no owner ends the walk with false.
     */
    internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
        if (window is Dialog && window.isModal)
            return true

        val owner = window.owner ?: return false
        return isWindowOrItsAncestorModal(owner)
    }

    // Encrypted string table; entries are decrypted on first use by decryptString
    private val encryptedStrings: Array<String?> = arrayOfNulls<String>(20).also { table ->
        // The packed string data is not part of this source: blank placeholders of its shape stand in.
        val count = unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 6, 38, table, 0)
        // The second call starts writing at the index the first call returned, so entries from
        // both packed strings fill the table one after another.
        unpackStrings("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 33, 80, table, count)
    }
    /**
     * Cache parallel to encryptedStrings, with the same 20 slots, each filled the first time
     * decryptString decodes that index.
     */
    private val decryptedStrings = arrayOfNulls<String>(20)

    // Each packed entry is followed by a char holding the length of the next entry
    private fun unpackStrings(packed: String, firstLength: Int, mask: Int, table: Array<String?>, start: Int): Int {
        // Reads an entry of the current length and XORs each char with mask XOR a key that cycles
        // every 7 positions. It interns the result into the next slot, then reads the following
        // char as the next entry's length. It returns the index after the last written slot, and
        // stops only when the position reaches the end of the packed string.
        var count = start
        var length = firstLength
        var position = 0
        while (true) {
            val chars = packed.substring(position, position + length).toCharArray()
            for (index in chars.indices) {
                val xorKey = when (index % 7) {
                    0 -> 46; 1 -> 106; 2 -> 74; 3 -> 92; 4 -> 90; 5 -> 113; else -> 59
                }
                chars[index] = (chars[index].code xor (mask xor xorKey)).toChar()
            }
            table[count++] = String(chars).intern()
            position += length
            if (position >= packed.length) return count
            length = packed[position].code
            position++
        }
    }

    /**
     * The slot index is the low 16 bits of id XOR key XOR 0x5655, and a cached value for that slot
     * is returned at once.
     */
    private fun decryptString(id: Int, seed: Int, key: Int): String {
        val index = (id xor key xor 0x5655) and 0xffff
        decryptedStrings[index]?.let { return it }
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first char's low byte picks an offset. Two running keys come from the low and second
        // bytes of seed XOR key, minus that offset and wrapped into 0..255. Even and odd positions
        // each use their own key, and after every char that key is rotated right by 3 within a
        // byte and XORed with the decoded char, so each char depends on the previous one of the
        // same parity.
        val offset = decryptionOffset(chars[0].code and 0xff)
        val mixed = seed xor key
        var evenKey = ((mixed and 0xff) - offset).let { if (it < 0) it + 256 else it }
        var oddKey = (((mixed and 0xffff) ushr 8) - offset).let { if (it < 0) it + 256 else it }
        for (i in chars.indices) {
            if (i % 2 == 0) {
                chars[i] = (chars[i].code xor evenKey).toChar()
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
            } else {
                chars[i] = (chars[i].code xor oddKey).toChar()
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
            }
        }
        // Interning and caching mean later calls for the same index return the same String
        // instance.
        val result = String(chars).intern()
        decryptedStrings[index] = result
        return result
    }

    /**
     * Maps each value from 0 to 254 to an offset used by decryptString; any other value, including
     * 255, gives 66.
     */
    private fun decryptionOffset(code: Int): Int = when (code) {
        0 -> 136; 1 -> 153; 2 -> 122; 3 -> 254; 4 -> 15; 5 -> 69; 6 -> 55; 7 -> 124; 8 -> 248; 9 -> 52
        10 -> 232; 11 -> 53; 12 -> 224; 13 -> 20; 14 -> 16; 15 -> 62; 16 -> 110; 17 -> 41; 18 -> 97; 19 -> 255
        20 -> 168; 21 -> 14; 22 -> 187; 23 -> 75; 24 -> 151; 25 -> 147; 26 -> 220; 27 -> 204; 28 -> 45; 29 -> 222
        30 -> 42; 31 -> 114; 32 -> 117; 33 -> 142; 34 -> 198; 35 -> 74; 36 -> 174; 37 -> 138; 38 -> 179; 39 -> 175
        40 -> 163; 41 -> 49; 42 -> 165; 43 -> 235; 44 -> 72; 45 -> 236; 46 -> 182; 47 -> 7; 48 -> 145; 49 -> 195
        50 -> 119; 51 -> 5; 52 -> 132; 53 -> 29; 54 -> 58; 55 -> 88; 56 -> 24; 57 -> 131; 58 -> 63; 59 -> 223
        60 -> 116; 61 -> 143; 62 -> 250; 63 -> 50; 64 -> 228; 65 -> 197; 66 -> 17; 67 -> 190; 68 -> 177; 69 -> 206
        70 -> 249; 71 -> 100; 72 -> 186; 73 -> 27; 74 -> 84; 75 -> 51; 76 -> 140; 77 -> 102; 78 -> 120; 79 -> 46
        80 -> 218; 81 -> 106; 82 -> 89; 83 -> 30; 84 -> 241; 85 -> 216; 86 -> 107; 87 -> 12; 88 -> 95; 89 -> 78
        90 -> 238; 91 -> 96; 92 -> 36; 93 -> 68; 94 -> 65; 95 -> 148; 96 -> 39; 97 -> 101; 98 -> 71; 99 -> 191
        100 -> 85; 101 -> 231; 102 -> 43; 103 -> 211; 104 -> 4; 105 -> 200; 106 -> 173; 107 -> 47; 108 -> 133; 109 -> 125
        110 -> 112; 111 -> 203; 112 -> 139; 113 -> 1; 114 -> 154; 115 -> 212; 116 -> 94; 117 -> 229; 118 -> 113; 119 -> 56
        120 -> 243; 121 -> 129; 122 -> 33; 123 -> 121; 124 -> 245; 125 -> 77; 126 -> 166; 127 -> 152; 128 -> 126; 129 -> 157
        130 -> 167; 131 -> 44; 132 -> 98; 133 -> 93; 134 -> 38; 135 -> 252; 136 -> 19; 137 -> 164; 138 -> 194; 139 -> 82
        140 -> 208; 141 -> 171; 142 -> 103; 143 -> 184; 144 -> 226; 145 -> 31; 146 -> 202; 147 -> 192; 148 -> 144; 149 -> 225
        150 -> 205; 151 -> 104; 152 -> 156; 153 -> 92; 154 -> 251; 155 -> 8; 156 -> 60; 157 -> 169; 158 -> 149; 159 -> 23
        160 -> 111; 161 -> 180; 162 -> 0; 163 -> 214; 164 -> 137; 165 -> 183; 166 -> 158; 167 -> 57; 168 -> 35; 169 -> 61
        170 -> 170; 171 -> 80; 172 -> 11; 173 -> 207; 174 -> 221; 175 -> 90; 176 -> 146; 177 -> 130; 178 -> 13; 179 -> 135
        180 -> 150; 181 -> 240; 182 -> 83; 183 -> 230; 184 -> 172; 185 -> 28; 186 -> 159; 187 -> 155; 188 -> 199; 189 -> 185
        190 -> 215; 191 -> 105; 192 -> 99; 193 -> 134; 194 -> 118; 195 -> 162; 196 -> 87; 197 -> 73; 198 -> 32; 199 -> 161
        200 -> 237; 201 -> 81; 202 -> 176; 203 -> 48; 204 -> 227; 205 -> 213; 206 -> 160; 207 -> 26; 208 -> 217; 209 -> 21
        210 -> 6; 211 -> 188; 212 -> 242; 213 -> 247; 214 -> 91; 215 -> 18; 216 -> 3; 217 -> 201; 218 -> 37; 219 -> 234
        220 -> 59; 221 -> 115; 222 -> 22; 223 -> 34; 224 -> 10; 225 -> 253; 226 -> 86; 227 -> 233; 228 -> 108; 229 -> 9
        230 -> 64; 231 -> 2; 232 -> 141; 233 -> 40; 234 -> 128; 235 -> 76; 236 -> 239; 237 -> 209; 238 -> 67; 239 -> 70
        240 -> 178; 241 -> 210; 242 -> 219; 243 -> 79; 244 -> 244; 245 -> 189; 246 -> 193; 247 -> 196; 248 -> 109; 249 -> 123
        250 -> 181; 251 -> 54; 252 -> 127; 253 -> 246; 254 -> 25
        else -> 66
    }

}
