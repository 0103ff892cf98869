// Stand-in for the IDE platform's file helpers.
package com.intellij.openapi.util.io

import java.io.File
import java.nio.file.Files

object FileUtil {
    private val UNSAFE = Regex("[^A-Za-z0-9._ -]")

    /** [name] with every character not safe in a file name on any system replaced by `_`. */
    @JvmStatic
    fun sanitizeFileName(name: String): String = name.replace(UNSAFE, "_")

    @JvmStatic
    fun createTempFile(prefix: String, suffix: String, deleteOnExit: Boolean): File =
        Files.createTempFile(prefix, suffix).toFile().also { if (deleteOnExit) it.deleteOnExit() }
}
