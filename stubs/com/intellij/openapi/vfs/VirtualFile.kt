// Stand-in for the IDE platform's virtual file: a file on the local disk.
package com.intellij.openapi.vfs

import java.nio.file.*

class VirtualFile(val toNioPath: Path) {
    val name: String get() = toNioPath.fileName.toString()
    val isValid: Boolean get() = Files.exists(toNioPath)

    fun readText(): String = Files.readString(toNioPath)

    override fun equals(other: Any?) = other is VirtualFile && other.toNioPath == toNioPath
    override fun hashCode() = toNioPath.hashCode()
    override fun toString() = name
}
