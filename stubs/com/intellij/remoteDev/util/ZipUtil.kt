// Stand-in for the remote-development zip helper: copies every entry of a zip into the archive being written.
package com.intellij.remoteDev.util

import com.intellij.util.io.Compressor
import java.nio.file.Path
import java.util.zip.ZipFile

/** Adds each entry of the zip at [zip] under [prefix]. */
fun Compressor.Zip.addAllFromZip(zip: Path, prefix: String) {
    ZipFile(zip.toFile()).use { file ->
        for (entry in file.entries()) {
            if (!entry.isDirectory) file.getInputStream(entry).use { addFile("$prefix/${entry.name}", it) }
        }
    }
}
