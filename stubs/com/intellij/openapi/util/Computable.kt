// Stand-in for the IDE platform's computable.
package com.intellij.openapi.util

fun interface Computable<T> {
    fun compute(): T
}
