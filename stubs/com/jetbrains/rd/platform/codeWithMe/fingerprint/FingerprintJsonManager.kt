// Stand-in for the platform's fingerprint file manager: reads the fingerprints kept in a JSON file
// (objects with a "fingerprint" field) in the IDE's system folder.
package com.jetbrains.rd.platform.codeWithMe.fingerprint

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path

class Fingerprint(val fingerprint: String)

class FingerprintJsonManager {
    val projectFingerprintFilePath: Path get() = Path.of(PathManager.getSystemPath(), "fingerprints.json")

    /** The fingerprints in the file at [path]; with [silent], a file that can't be read gives none. */
    fun getFingerprints(path: Path, silent: Boolean): List<Fingerprint> {
        val text = try {
            Files.readString(path)
        } catch (e: Exception) {
            if (silent) return emptyList() else throw e
        }
        return FIELD.findAll(text).map { Fingerprint(it.groupValues[1].replace(Regex("\\\\(.)"), "$1")) }.toList()
    }

    private companion object {
        val FIELD = Regex("\"fingerprint\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"")
    }
}
