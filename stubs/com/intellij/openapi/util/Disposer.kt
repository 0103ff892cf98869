// Stand-in for the IDE platform's disposer: a tree of disposables; disposing one disposes its children first.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.Collections
import java.util.WeakHashMap

object Disposer {
    private val children = WeakHashMap<Disposable, MutableList<Disposable>>()
    private val disposed = Collections.newSetFromMap(WeakHashMap<Disposable, Boolean>())

    @JvmStatic
    fun register(parent: Disposable, child: Disposable) {
        val parentDisposed = synchronized(this) { (parent in disposed).also { if (!it) children.getOrPut(parent) { ArrayList() }.add(child) } }
        if (parentDisposed) dispose(child)
    }

    @JvmStatic
    fun dispose(disposable: Disposable) {
        val own = synchronized(this) { if (!disposed.add(disposable)) return; children.remove(disposable) }
        own?.reversed()?.forEach { dispose(it) }
        disposable.dispose()
    }

    @JvmStatic
    fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }
}
