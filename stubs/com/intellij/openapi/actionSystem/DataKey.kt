// Stand-in for the IDE platform's data keys: a named key for a value an action asks its context for.
package com.intellij.openapi.actionSystem

class DataKey<T> private constructor(val name: String) {
    override fun toString() = name

    /** Whether [dataId] is this key's id. */
    fun `is`(dataId: String): Boolean = name == dataId

    companion object {
        @JvmStatic
        fun <T> create(name: String): DataKey<T> = DataKey(name)
    }
}
