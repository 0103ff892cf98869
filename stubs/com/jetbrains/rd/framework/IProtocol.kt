// Stand-in for the protocol library's protocol: one per client session, holding that client's model
// extensions (created on first use) and its solution model.
package com.jetbrains.rd.framework

import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

/**
 * A class holding a name here; in rd, IProtocol is an interface.
 */
class IProtocol(val name: String) {
    private val extensions = LinkedHashMap<KClass<*>, Any>()
    private val created = CopyOnWriteArrayList<(Any) -> Unit>()

    val solution: Solution = Solution(this)

    fun <T : Any> getOrCreateExtension(type: KClass<T>, create: () -> T): T {
        val (extension, isNew) = synchronized(extensions) {
            extensions[type]?.let { it to false } ?: create().also { extensions[type] = it }.let { it to true }
        }
        if (isNew) created.forEach { it(extension) }
        @Suppress("UNCHECKED_CAST")
        return extension as T
    }

    /** Calls [handler] for each extension made so far and for each made later, while [lifetime] lives. */
    fun adviseExtensions(lifetime: Lifetime, handler: (Any) -> Unit) {
        if (!lifetime.isAlive) return
        created.add(handler)
        lifetime.onTermination { created.remove(handler) }
        synchronized(extensions) { extensions.values.toList() }.forEach(handler)
    }

    override fun toString() = "Protocol($name)"
}
