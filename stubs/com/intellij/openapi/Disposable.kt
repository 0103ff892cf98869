// Stand-in for the IDE platform's disposable: something released when its owner ends.
package com.intellij.openapi

fun interface Disposable {
    fun dispose()
}
