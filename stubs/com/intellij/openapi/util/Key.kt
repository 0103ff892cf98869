// Stand-in for the IDE platform's typed key: an identity object with a name.
package com.intellij.openapi.util

class Key<T> private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        @JvmStatic
        fun <T> create(name: String): Key<T> = Key(name)
    }
}
