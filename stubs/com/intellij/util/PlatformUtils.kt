// Stand-in for the IDE platform's product checks: the product is named by the platform prefix property.
package com.intellij.util

object PlatformUtils {
    private val prefix: String? get() = System.getProperty("idea.platform.prefix")

    @JvmStatic
    fun isCLion(): Boolean = prefix == "CLion"

    @JvmStatic
    fun isAppCode(): Boolean = prefix == "AppCode"
}
