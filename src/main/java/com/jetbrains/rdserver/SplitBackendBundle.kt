package com.jetbrains.rdserver

import java.text.MessageFormat
import java.util.ResourceBundle

/** The backend's message texts, read from its resource bundle and formatted with their parameters. */
object SplitBackendBundle {
    private const val BUNDLE = "messages.SplitBackendBundle"

    fun message(key: String, vararg params: Any?): String = MessageFormat.format(ResourceBundle.getBundle(BUNDLE).getString(key), *params)
}
