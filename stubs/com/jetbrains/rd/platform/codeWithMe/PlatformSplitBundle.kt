// Stand-in for the platform's remote-development message bundle.
package com.jetbrains.rd.platform.codeWithMe

import com.intellij.DynamicBundle

object PlatformSplitBundle : DynamicBundle("messages.PlatformSplitBundle") {
    @JvmStatic
    fun message(key: String, vararg params: Any?): String = getMessage(key, *params)
}
