// Stand-in for the platform's log transmission helpers.
package com.jetbrains.rd.platform.codeWithMe.diagnostics

import java.nio.file.Path

class LogTransmissionException(message: String) : Exception(message)

/** Deletes a temporary file or folder with all it holds. */
fun deleteTempDirectory(path: Path) {
    path.toFile().deleteRecursively()
}
