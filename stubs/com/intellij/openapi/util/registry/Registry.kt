// Stand-in for the IDE platform's registry: a key it doesn't know answers its default (false, or an empty
// string); the host (here the example) may set a value on any key it lists.
package com.intellij.openapi.util.registry

import java.util.concurrent.ConcurrentHashMap

object Registry {
    class RegistryValue internal constructor(private val defaultValue: String) {
        @Volatile
        private var value: String? = null

        /** Whether the key was first asked for as a flag. */
        val isBoolean: Boolean get() = defaultValue == "false"

        fun asString(): String = value ?: defaultValue
        fun asBoolean(): Boolean = asString().toBoolean()
        fun setValue(newValue: String) { value = newValue }
        fun resetToDefault() { value = null }
    }

    private val values = ConcurrentHashMap<String, RegistryValue>()

    private fun get(key: String, defaultValue: String) = values.computeIfAbsent(key) { RegistryValue(defaultValue) }

    @JvmStatic
    fun `is`(key: String): Boolean = get(key, "false").asBoolean()

    @JvmStatic
    fun stringValue(key: String): String = get(key, "").asString()

    /** Every key asked for so far, as the registry's list shows them to the user. */
    @JvmStatic
    fun getAll(): List<RegistryValue> = values.values.toList()

    /** The key's value, to read or set. */
    @JvmStatic
    fun get(key: String): RegistryValue = get(key, "")
}
