// Stand-in for the IDE platform's pointer: gives back the object it points to while that object is valid.
package com.intellij.model

fun interface Pointer<T : Any> {
    fun dereference(): T?

    companion object {
        @JvmStatic
        fun <T : Any> hardPointer(value: T): Pointer<T> = Pointer { value }
    }
}
