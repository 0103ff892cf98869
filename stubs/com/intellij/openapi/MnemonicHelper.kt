// Stand-in for the IDE platform's mnemonic helper: the stand-in IDE processes no mnemonics, so there is
// nothing to install.
package com.intellij.openapi

import java.awt.Component

object MnemonicHelper {
    @JvmStatic
    fun init(component: Component) = Unit
}
