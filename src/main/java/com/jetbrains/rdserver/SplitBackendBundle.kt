package com.jetbrains.rdserver

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** The backend's messages, from its resource bundle; a key the bundle lacks shows as `!key!`. */
object SplitBackendBundle {
    private const val BUNDLE = "messages.SplitBackendBundle"

    fun message(key: String, vararg params: Any?): String = try {
        MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
    } catch (e: MissingResourceException) {
        "!$key!"
    }
}
