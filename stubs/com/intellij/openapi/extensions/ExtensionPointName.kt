// Stand-in for the IDE platform's extension points: each ExtensionPointName object holds the extensions
// registered on it (by the host, here the example).
package com.intellij.openapi.extensions

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

class ExtensionPointName<T : Any>(val name: String) {
    private val registered = CopyOnWriteArrayList<T>()

    val extensionList: List<T> get() = registered.toList()

    /** The extensions of a project-level point: the stand-in keeps one list for every project. */
    fun getExtensions(project: com.intellij.openapi.project.Project?): List<T> = extensionList

    fun registerExtension(extension: T, lifetime: Lifetime) {
        registered.add(extension)
        lifetime.onTermination { registered.remove(extension) }
    }

    companion object {
        @JvmStatic
        fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
    }

    /** The first extension matching [predicate]; an extension whose check throws is logged and skipped. */
    fun findFirstSafe(predicate: (T) -> Boolean): T? = registered.firstOrNull {
        runCatching { predicate(it) }.onFailure { com.intellij.openapi.diagnostic.Logger.getInstance(name).error(it) }.getOrDefault(false)
    }
}
