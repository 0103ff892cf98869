// Stand-in for the IDE platform's message bundles: a key's text from the bundle's properties file; a key
// the bundle doesn't hold answers as `!key!`.
package com.intellij

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

open class DynamicBundle(private val pathToBundle: String) {
    fun getMessage(key: String, vararg params: Any?): String {
        val pattern = try {
            ResourceBundle.getBundle(pathToBundle).getString(key)
        } catch (e: MissingResourceException) {
            return "!$key!"
        }
        return MessageFormat.format(pattern, *params)
    }
}

object CommonBundle : DynamicBundle("messages.CommonBundle") {
    @JvmStatic
    fun getCancelButtonText(): String = getMessage("button.cancel")
}
