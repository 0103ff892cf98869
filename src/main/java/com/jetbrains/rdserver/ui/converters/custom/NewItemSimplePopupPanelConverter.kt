/*
 * Turns a Swing new-item popup panel into a Be-model control. It walks every descendant JComponent
 * depth-first, converts each one and flattens the results, then picks the first text box and the
 * first tree grid. Enter in the text box runs the panel's apply action. If there is no grid, or
 * the grid has at most one line, only the text box (or a label) is returned; otherwise up/down
 * keys move the grid selection with wraparound, a double-click applies, and both are stacked
 * vertically. The companion fills a string table from packed data when the class loads and decodes
 * entries on demand, caching them.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import javax.swing.JComponent

@Suppress("UnstableApiUsage")
class NewItemSimplePopupPanelConverter : RdConverter<NewItemSimplePopupPanel> {
  override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    // Each converted component contributes itself and all its Be descendants, so nested text boxes
    // and grids are found too.
    val beControls = TreeTraverse
      .descendantsDfs(component as JComponent) { it.components.mapNotNull { child -> child as? JComponent }.asSequence() }
      .map { it.toBeModel(trackOptions, lifetime).descendants() }
      .flatten()
    val textBox = beControls.filterIsInstance(BeTextBox::class.java).firstOrNull()
    // Only the first text box found gets the inner-border validation style.
    textBox?.validationStyle?.set(ValidationStyle.InnerBorder)
    val grid = beControls.filterIsInstance(BeTreeGrid::class.java).firstOrNull()

    // The Enter handler is passed true as the third argument and calls the apply action with a
    // null argument; with no text box, control stays null.
    val control = if (textBox != null) textBox.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) {
      component.applyAction.consume(null)
    } else null

    // if no grid or only one line in grid - don't show grid
    if (grid == null || grid.fakeRoot.children.isEmpty() || grid.fakeRoot.children.size == 1)
      // With no text box, a label whose bundle key comes from the string table is returned
      // instead.
      return control ?: SplitBackendBundle.message(decryptString(-1949928390 - 8420, -1949928390 - 21701, 43969530157205L.toInt()))
        .label()

    // A grid with several lines but no text box is returned as is, without keyboard or
    // double-click handling.
    if (control == null) return grid

    grid.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)
    // The line list is taken once, so the shortcut handlers below work on the lines that exist at
    // conversion time.
    val lines = grid.descendantsOfType(BeTreeGridLine::class.java).toList()

    val upControl = control.withCustomShortcut(lifetime, CommonShortcuts.getMoveUp(), true) {
      val selectedIndex = lines.indexOfFirst { it.isSelected.value }
      // If no line is selected, the key does nothing.
      if (selectedIndex < 0) return@withCustomShortcut
      lines[selectedIndex].isSelected.value = false
      // Wraps to the last line: with 3 lines and index 0 selected, Up selects index 2.
      lines[if (selectedIndex != 0) selectedIndex - 1 else lines.size - 1].isSelected.value = true
    }
    upControl.withCustomShortcut(lifetime, CommonShortcuts.getMoveDown(), true) {
      val selectedIndex = lines.indexOfFirst { it.isSelected.value }
      if (selectedIndex < 0) return@withCustomShortcut
      lines[selectedIndex].isSelected.value = false
      // Wraps to the first line: with 3 lines and index 2 selected, Down selects index 0.
      lines[if (selectedIndex != lines.size - 1) selectedIndex + 1 else 0].isSelected.value = true
    }
    val listBehaviorWrapper = grid.withDoubleClick(lifetime) { component.applyAction.consume(null) }

    return verticalGrid {
      row { control }
      row { listBehaviorWrapper }
    }
  }

  companion object {
    /**
     * Cycled by character position within each chunk during unpacking.
     */
    private val passKeys = intArrayOf(27, 103, 88, 104, 40, 125, 73)

    /**
     * Decoded results, one slot per table entry, filled lazily by decryptString.
     */
    private val decryptedStrings = arrayOfNulls<String>(11)

    /**
     * Looked up by the low byte of an entry's first character to get the key shift.
     */
    private val charKeys = intArrayOf(
      209, 159, 78, 132, 9, 44, 168, 176, 188, 254, 185, 136, 145, 202, 211, 22, 68, 21, 135, 144, 1, 46, 186, 169,
      246, 129, 62, 124, 151, 76, 35, 149, 23, 97, 155, 94, 80, 180, 205, 158, 154, 195, 31, 119, 178, 242, 99,
      193, 153, 74, 82, 86, 30, 183, 18, 171, 51, 236, 19, 85, 53, 34, 111, 7, 220, 75, 45, 232, 233, 235, 69, 114,
      229, 189, 163, 122, 137, 128, 120, 37, 36, 212, 118, 88, 225, 5, 247, 173, 210, 166, 95, 117, 91, 71, 84, 108,
      20, 87, 49, 110, 14, 160, 172, 218, 11, 245, 38, 64, 165, 221, 70, 100, 16, 214, 77, 217, 101, 179, 127, 12,
      104, 182, 142, 234, 170, 204, 194, 226, 197, 219, 89, 2, 141, 42, 98, 123, 133, 24, 116, 191, 181, 156, 237,
      106, 241, 83, 131, 54, 201, 243, 57, 177, 15, 244, 255, 208, 198, 25, 164, 203, 96, 10, 238, 148, 253, 8, 224,
      3, 50, 48, 215, 250, 239, 17, 130, 187, 113, 228, 140, 107, 184, 109, 59, 248, 227, 58, 138, 4, 43, 41, 196,
      65, 27, 147, 230, 150, 206, 134, 55, 0, 92, 175, 13, 207, 63, 28, 56, 190, 231, 199, 240, 252, 125, 157,
      102, 39, 161, 216, 60, 139, 40, 213, 66, 143, 126, 162, 93, 67, 146, 52, 192, 29, 222, 249, 26, 90, 105,
      112, 223, 115, 200, 32, 79, 152, 47, 73, 121, 61, 103, 167, 72, 251, 33, 81, 174, 6,
    )

    // Two packed tables of length-prefixed, xor-masked chunks fill the string table in order
    private val encryptedStrings = arrayOfNulls<String>(11).also { strings ->
      // The packed string data is not part of this source: blank placeholders of its shape stand in.
      val index = unpack("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 9, 27, strings, 0)
      // The second table continues storing at the index the first one returned.
      unpack("\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", 2, 68, strings, index)
    }

    // Splits a packed table into chunks, unmasks each one and stores it from the given index on;
    // returns the index after the last stored chunk
    private fun unpack(packed: String, firstLength: Int, mask: Int, out: Array<String?>, start: Int): Int {
      var index = start
      var length = firstLength
      var offset = 0
      while (true) {
        val chunk = packed.substring(offset, offset + length).toCharArray()
        for (i in chunk.indices) {
          chunk[i] = (chunk[i].code xor (mask xor passKeys[i % passKeys.size])).toChar()
        }
        out[index++] = String(chunk).intern()
        offset += length
        if (offset >= packed.length) return index
        length = packed[offset].code
        offset++
      }
    }

    // Decodes one entry of the string table and caches the result
    private fun decryptString(indexPart: Int, keyPart: Int, salt: Int): String {
      // Only the low 16 bits are kept; the result must fall within the table's 11 slots.
      val index = (indexPart xor salt xor 0xffff8bc7L.toInt()) and 65535
      if (decryptedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The shift is read from the first character before it is changed, so an empty entry would
        // throw here.
        val shift = charKeys[chars[0].code and 255]
        val mixed = keyPart xor salt
        var evenKey = (mixed and 255) - shift
        // Wraps into 0..255: a low byte of 10 with shift 20 gives -10, then 246.
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 65535) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (charIndex in chars.indices) {
          if (charIndex % 2 == 0) {
            chars[charIndex] = (chars[charIndex].code xor evenKey).toChar()
            // The key is rotated right by 3 within 8 bits, then mixed with the character just
            // decoded, so every later key depends on the earlier output.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[charIndex].code) and 255
          } else {
            chars[charIndex] = (chars[charIndex].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[charIndex].code) and 255
          }
        }
        // Cached, so later calls for the same index skip decoding.
        decryptedStrings[index] = String(chars).intern()
      }
      return decryptedStrings[index]!!
    }
  }
}
