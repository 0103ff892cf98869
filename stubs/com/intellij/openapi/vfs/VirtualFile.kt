// Stand-in for the IDE platform's virtual file: a path that stays valid until the file is deleted.
package com.intellij.openapi.vfs

class VirtualFile(val path: String) {
    @Volatile
    var isValid: Boolean = true

    val name: String get() = path.substringAfterLast('/')
    override fun toString() = path
}
