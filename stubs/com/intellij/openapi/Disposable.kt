// Stand-in for the IDE platform's disposable: something released once, by the Disposer.
package com.intellij.openapi

fun interface Disposable {
    fun dispose()
}
