// Stand-in for the IDE platform's extension points: each ExtensionPointName object holds the extensions
// registered on it (by the host, here the example).
package com.intellij.openapi.extensions

import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.CopyOnWriteArrayList

class ExtensionPointName<T : Any>(val name: String) {
    /**
     * Kept in memory, not read from plugin descriptors as on the platform.
     */
    private val registered = CopyOnWriteArrayList<T>()

    val extensionList: List<T> get() = registered.toList()

    /** The extensions of a project-level point: the stand-in keeps one list for every project. */
    fun getExtensions(project: com.intellij.openapi.project.Project?): List<T> = extensionList

    /** The first extension the predicate accepts; an extension that throws is logged and skipped. */
    fun findFirstSafe(predicate: (T) -> Boolean): T? = extensionList.firstOrNull {
        runCatching { predicate(it) }.onFailure { e -> com.intellij.openapi.diagnostic.Logger.getInstance(name).error(e) }.getOrDefault(false)
    }

    fun registerExtension(extension: T, lifetime: Lifetime) {
        registered.add(extension)
        lifetime.onTermination { registered.remove(extension) }
    }

    companion object {
        @JvmStatic
        fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
    }
}
