// Stand-in for the IDE platform's registry: a key it doesn't know answers its default (false, or an empty
// string); the host (here the example) may set a value on a key.
package com.intellij.openapi.util.registry

import java.util.concurrent.ConcurrentHashMap

object Registry {
    class RegistryValue internal constructor(private val defaultValue: String) {
        @Volatile
        private var value: String? = null

        fun asString(): String = value ?: defaultValue
        fun asBoolean(): Boolean = asString().toBoolean()
        fun setValue(newValue: String) { value = newValue }
    }

    private val values = ConcurrentHashMap<String, RegistryValue>()

    private fun get(key: String, defaultValue: String) = values.computeIfAbsent(key) { RegistryValue(defaultValue) }

    @JvmStatic
    fun `is`(key: String): Boolean = get(key, "false").asBoolean()

    @JvmStatic
    fun stringValue(key: String): String = get(key, "").asString()

    /** The key's value, to read or set. */
    @JvmStatic
    fun get(key: String): RegistryValue = get(key, "")
}
