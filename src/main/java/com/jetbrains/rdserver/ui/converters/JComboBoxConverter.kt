/*
 * Converts a Swing JComboBox into a Be UI model control. Editable boxes become a BeEditorComboBox
 * that wraps the converted editor component, and other boxes become a BeComboBox built with the
 * combobox DSL. Every model item is made by running the box's cell renderer over the model element
 * and converting the rendered component with toBeModel. Selection changes on the model side are
 * written back to the Swing box's selectedIndex, between the beforeModelChange and
 * afterModelChange callbacks of TrackOptions. A tracked named property drives the validation
 * state, and the string constants come from a table that decryptString decodes lazily.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeControlWithValidationOnProperty
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentDefaultProperties
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentNamedProperty

import javax.swing.JComboBox
import javax.swing.JList

class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
    /**
     * Picks the editable or non-editable variant, then applies the same setup to either one:
     * enabled is copied once, default properties are tracked, and one named property is mapped to
     * a validation result.
     */
    override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        val control: BeControlWithValidationOnProperty =
            if (!component.isEditable) getNonEditable(component, lifetime, trackOptions)
            else getEditable(component, lifetime, trackOptions)
        control.apply {
            enabled.set(component.isEnabled)
            component.trackComponentDefaultProperties(trackOptions, this, lifetime)
            // The tracked value is compared with two decoded constants to set error or warning,
            // and null sets passed. Any other value leaves the current validation result
            // unchanged.
            component.trackComponentNamedProperty(
                decryptString(868338750 + 39945, 868338750 + 41783, 133836344281798L.toInt()),
                trackOptions,
                lifetime
            ) { newValue: Any? ->
                if (newValue == decryptString(807129060 + 32425, 807129060 + 16596, 49105168264200L.toInt())) this.validationResult.set(ValidationResult(ValidationStates.validationError))
                else if (newValue == decryptString(807129060 + 32414, 807129060 + 16670, 49105168264200L.toInt())) this.validationResult.set(ValidationResult(ValidationStates.validationWarning))
                else if (newValue == null) this.validationResult.set(ValidationResult(ValidationStates.validationPassed))
            }
        }
        // Only a client property equal to Boolean true wraps the control in an empty border. Null
        // or any other value returns the control unwrapped.
        return if (component.getClientProperty(decryptString(868338750 + 39938, -868338750 - 42203, 133836344281798L.toInt())) == true) control.withBorder(BeEmptyBorder())
        else control
    }

    private fun getEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeEditorComboBox {
        val items = component.convertEditableItems(trackOptions, lifetime)
        val editor = component.editor.editorComponent.toBeModel(trackOptions, lifetime)
        val comboBox = BeEditorComboBox(editor)
        comboBox.values.addAll(items)
        comboBox.validationStyle.set(ValidationStyle.Border)
        // Only changes to the model's selectedIndex reach Swing here, and the subscription ends
        // with the lifetime.
        comboBox.selectedIndex.change.advise(lifetime) {
            component.onEditableSelectionChanged(trackOptions, it)
        }
        return comboBox
    }

    /**
     * Each item is rendered unselected and unfocused into a throwaway JList, and is converted with
     * a fresh TrackOptions that keeps only the session and passes false.
     */
    private fun JComboBox<T>.convertEditableItems(trackOptions: TrackOptions, lifetime: Lifetime): List<BeControl> =
        convertItems { item: T, index: Int ->
            renderer.getListCellRendererComponent(JList(), item, index, false, false)
                .toBeModel(TrackOptions(trackOptions.session, false), lifetime)
        }

    /**
     * Unlike the non-editable path, this neither checks modelChangeTrack nor consults
     * modelChangeComponentProvider.
     */
    private fun JComboBox<T>.onEditableSelectionChanged(
        trackOptions: TrackOptions,
        newIndex: Int // selectedIndex
    ) {
        trackOptions.beforeModelChange?.invoke()
        selectedIndex = newIndex
        trackOptions.afterModelChange?.invoke()
    }

    private fun getNonEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeComboBox {
        val items: List<BeControl> = component.convertNonEditableItems(trackOptions, lifetime)
        // Fallback chain for the initial selection: getOrNull gives null for index -1 (no
        // selection) or an out-of-range index, so the first item is used next. For an empty model,
        // null is rendered at index 0. For example, selectedIndex -1 with three items selects
        // items[0].
        val selectedItem = items.getOrNull(component.selectedIndex)
            ?: items.firstOrNull()
            ?: component.renderer
                .getListCellRendererComponent(JList(), null, 0, false, false)
                .toBeModel(trackOptions, lifetime)
        return lifetime.combobox(
            items,
            selectedItem,
            "",
            { component.onNonEditableSelectionChanged(trackOptions = trackOptions, negotiatedItems = items, itemSelected = it) },
            { it }
        )
            .apply {
                // The data listener is attached only when componentChangeTrack is set.
                // bracketIfAlive adds it now and removes it when the lifetime ends.
                if (trackOptions.componentChangeTrack) {
                    val listener = NonEditableDataListener(this, this@JComboBoxConverter, component, trackOptions, lifetime)
                    lifetime.bracketIfAlive({
                        component.model.addListDataListener(listener)
                    }) {
                        component.model.removeListDataListener(listener)
                    }
                }
            }
    }

    /**
     * Internal, so it can be called from outside this class, and the listener above receives this
     * converter.
     */
    internal fun JComboBox<T>.convertNonEditableItems(trackOptions: TrackOptions, lifetime: Lifetime): List<BeControl> =
        convertItems { item: T, index: Int ->
            renderer.getListCellRendererComponent(JList(), item, index, false, false)
                .toBeModel(TrackOptions(trackOptions.session, false), lifetime)
        }

    private fun JComboBox<T>.onNonEditableSelectionChanged(
        trackOptions: TrackOptions,
        itemSelected: BeControl,
        negotiatedItems: List<BeControl>
    ) {
        // When modelChangeTrack is false, a model-side selection is dropped: Swing is not updated
        // and neither callback runs.
        if (trackOptions.modelChangeTrack) {
            trackOptions.beforeModelChange?.invoke()
            // The provider may redirect the change to another combo box
            val comboBox = trackOptions.modelChangeComponentProvider?.invoke() as? JComboBox<*> ?: this
            // indexOf matches by equals against the list captured at conversion. An item not in it
            // gives -1, which clears the Swing selection, and duplicate equal items resolve to the
            // first index.
            comboBox.selectedIndex = negotiatedItems.indexOf(itemSelected)
            trackOptions.afterModelChange?.invoke()
        }
    }

    /**
     * Walks the model in index order, so the result has the model's size and order at call time.
     */
    private fun <R> JComboBox<T>.convertItems(
        itemConverter: (T, Int) -> R
    ): List<R> {
        val list: MutableList<R> = mutableListOf()
        for (index in 0 until model.size) {
            val item = model.getElementAt(index)
            list.add(itemConverter(item, index))
        }
        return list
    }

    private companion object {
        /**
         * Seven values cycled by index % 7 while the blocks are unpacked in init.
         */
        private val CHUNK_MASK = intArrayOf(79, 80, 81, 14, 14, 87, 60)

        /**
         * Indexed by the low byte of an entry's first character to pick the shift that
         * decryptString subtracts from both starting keys.
         */
        private val KEY_TABLE = intArrayOf(
            62, 96, 125, 21, 142, 190, 4, 107, 247, 78,
            8, 182, 58, 163, 85, 52, 184, 145, 124, 24,
            102, 229, 36, 162, 248, 73, 171, 240, 174, 231,
            33, 167, 87, 109, 246, 147, 130, 45, 189, 48,
            210, 238, 90, 81, 121, 156, 117, 188, 168, 10,
            242, 122, 14, 204, 56, 127, 136, 84, 9, 38,
            23, 101, 114, 72, 116, 25, 128, 134, 249, 230,
            119, 97, 91, 207, 186, 237, 234, 108, 187, 222,
            213, 64, 55, 198, 215, 69, 111, 20, 129, 13,
            68, 95, 59, 67, 219, 241, 200, 6, 61, 192,
            178, 105, 83, 99, 170, 92, 208, 180, 149, 31,
            161, 100, 89, 0, 132, 28, 11, 115, 169, 165,
            79, 176, 253, 88, 110, 17, 206, 218, 123, 166,
            239, 227, 193, 153, 70, 16, 74, 22, 164, 175,
            172, 42, 41, 54, 37, 71, 243, 15, 185, 217,
            19, 118, 205, 211, 77, 183, 244, 160, 191, 199,
            27, 94, 34, 251, 26, 252, 12, 233, 155, 235,
            137, 135, 196, 51, 152, 60, 179, 57, 141, 82,
            140, 225, 245, 177, 195, 66, 138, 232, 43, 113,
            144, 223, 221, 214, 250, 30, 65, 53, 39, 173,
            212, 133, 75, 103, 159, 3, 236, 224, 106, 35,
            151, 7, 112, 131, 181, 203, 49, 18, 158, 139,
            29, 5, 86, 197, 216, 32, 40, 98, 254, 120,
            126, 93, 157, 209, 80, 2, 154, 104, 1, 194,
            150, 226, 76, 44, 220, 228, 148, 63, 255, 146,
            201, 143, 46, 202, 50, 47
        )

        /**
         * Filled once in init, with one entry per chunk in unpacking order.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Cache of the same size, where a slot stays null until it is first decoded.
         */
        private val decryptedStrings: Array<String?>

        init {
            // Two packed blocks of length-prefixed chunks, each masked with its own key
            // The packed string data is not part of this source: blank placeholders of its shape stand in.
            val blocks = arrayOf("\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000", "\u0000\u0000\u0001\u0000\u0001\u0000\u0001\u0000\u0001\u0000")
            // Length of the first chunk in each block. Every later chunk's length is read from the
            // character just before it.
            val firstChunkLengths = intArrayOf(9, 2)
            val blockKeys = intArrayOf(85, 89)
            val strings = arrayOfNulls<String>(11)
            var count = 0
            for (block in blocks.indices) {
                val data = blocks[block]
                var chunkLength = firstChunkLengths[block]
                // Starting at -1 lets the first chunk begin at 0 with no length character. For
                // example, with length 9 the chunk covers 0..8, position becomes 9, data[9] gives
                // the next length, and that chunk starts at 10.
                var position = -1
                while (true) {
                    position++
                    val chars = data.substring(position, position + chunkLength).toCharArray()
                    var index = 0
                    do {
                        // Each character is XORed with the block key combined with CHUNK_MASK, and
                        // the mask index restarts at 0 for every chunk.
                        chars[index] = (chars[index].code xor (blockKeys[block] xor CHUNK_MASK[index % 7])).toChar()
                        index++
                    } while (index < chars.size)
                    // count keeps running across blocks, so the slots for block 1 follow those of
                    // block 0. The array size of 11 must cover all chunks.
                    strings[count++] = String(chars).intern()
                    position += chunkLength
                    if (position >= data.length) break
                    chunkLength = data[position].code
                }
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(11)
        }

        // Decodes an entry of the string table on first use and caches it
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // The slot is the low 16 bits of id xor key xor 0x2282. A cached slot returns at once,
            // whatever seed is passed.
            val slot = (id xor key xor 0x2282) and 0xffff
            decryptedStrings[slot]?.let { return it }
            val chars = encryptedStrings[slot]!!.toCharArray()
            val shift = KEY_TABLE[chars[0].code and 0xff]
            val mixed = seed xor key
            // Both starting keys are bytes of seed xor key minus the shift, wrapped into 0..255.
            // For example, a low byte of 10 with a shift of 30 gives -20, which becomes 236.
            var evenKey = (mixed and 0xff) - shift
            if (evenKey < 0) evenKey += 256
            var oddKey = ((mixed and 0xffff) ushr 8) - shift
            if (oddKey < 0) oddKey += 256
            for (i in chars.indices) {
                if (i % 2 == 0) {
                    chars[i] = (chars[i].code xor evenKey).toChar()
                    // The key rotates right by 3 within eight bits and then mixes in the
                    // just-decoded character, so each even or odd position depends on the previous
                    // decoded character of the same parity.
                    evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                } else {
                    chars[i] = (chars[i].code xor oddKey).toChar()
                    oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                }
            }
            // The interned result is cached, so later calls for this slot skip decoding.
            val result = String(chars).intern()
            decryptedStrings[slot] = result
            return result
        }
    }
}
