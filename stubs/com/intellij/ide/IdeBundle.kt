// Stand-in for the IDE platform's own message bundle.
package com.intellij.ide

import com.intellij.DynamicBundle

object IdeBundle : DynamicBundle("messages.IdeBundle") {
    @JvmStatic
    fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
