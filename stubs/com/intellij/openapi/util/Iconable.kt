// Stand-in for the IDE platform's interface of things that have an icon.
package com.intellij.openapi.util

import javax.swing.Icon

interface Iconable {
    fun getIcon(flags: Int): Icon?
}
