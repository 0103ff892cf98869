// Stand-in for the IDE platform's archive writer: a real zip through the JDK's zip classes.
package com.intellij.util.io

import java.io.Closeable
import java.io.File
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

sealed class Compressor : Closeable {
    class Zip(file: File) : Compressor() {
        private val out = ZipOutputStream(file.outputStream().buffered())

        override fun addFile(entryName: String, content: InputStream) {
            out.putNextEntry(ZipEntry(entryName))
            content.copyTo(out)
            out.closeEntry()
        }

        override fun close() = out.close()
    }

    abstract fun addFile(entryName: String, content: InputStream)

    /** Adds each file under [directory], named by its path under [prefix] ("" for the archive's root). */
    fun addDirectory(prefix: String, directory: File) {
        directory.walkTopDown().filter { it.isFile }.forEach { file ->
            val relative = file.relativeTo(directory).invariantSeparatorsPath
            file.inputStream().use { addFile(if (prefix.isEmpty()) relative else "$prefix/$relative", it) }
        }
    }
}
