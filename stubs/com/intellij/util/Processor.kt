// Stand-in for the IDE platform's processor interface.
package com.intellij.util

fun interface Processor<T> {
    fun process(t: T): Boolean
}
