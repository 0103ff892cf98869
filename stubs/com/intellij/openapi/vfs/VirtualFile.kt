// Stand-in for the IDE platform's virtual file: a path (on the local disk where it is read) that stays valid
// until the file is deleted.
package com.intellij.openapi.vfs

import java.nio.file.Files
import java.nio.file.Path

class VirtualFile(val path: String) {
    constructor(path: Path) : this(path.toString())

    @Volatile
    var isValid: Boolean = true

    val toNioPath: Path get() = Path.of(path)
    val name: String get() = toNioPath.fileName.toString()

    fun readText(): String = Files.readString(toNioPath)

    override fun equals(other: Any?) = other is VirtualFile && other.path == path
    override fun hashCode() = path.hashCode()
    override fun toString() = name
}
