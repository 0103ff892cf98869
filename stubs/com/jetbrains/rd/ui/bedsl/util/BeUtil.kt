// Stand-in for the protocol library's UI utilities: sizes sent to the client are unscaled.
package com.jetbrains.rd.ui.bedsl.util

import com.intellij.util.ui.JBUI
import kotlin.math.roundToInt

class BeUtil {
    companion object {
        fun descale(value: Int): Int = (value / JBUI.scaleFactor).roundToInt()
    }
}
