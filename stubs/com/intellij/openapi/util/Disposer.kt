// Stand-in for the IDE platform's Disposer: a tree of disposables; disposing one disposes its children first.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable
import java.util.Collections
import java.util.IdentityHashMap

object Disposer {
    private val children = IdentityHashMap<Disposable, MutableList<Disposable>>()
    private val disposed = Collections.newSetFromMap(IdentityHashMap<Disposable, Boolean>())

    @JvmStatic
    fun newDisposable(): Disposable = Disposable { }

    @JvmStatic
    fun register(parent: Disposable, child: Disposable) {
        val parentDisposed = synchronized(this) {
            (parent in disposed).also { if (!it) children.getOrPut(parent) { ArrayList() }.add(child) }
        }
        // Registering under a parent that is already disposed disposes the child in this stub,
        // while the platform Disposer throws instead.
        if (parentDisposed) dispose(child)
    }

    @JvmStatic
    fun isDisposed(disposable: Disposable): Boolean = synchronized(this) { disposable in disposed }

    @JvmStatic
    fun dispose(disposable: Disposable) {
        val toDispose = synchronized(this) {
            if (!disposed.add(disposable)) return
            children.remove(disposable).orEmpty().reversed()
        }
        toDispose.forEach(::dispose)
        disposable.dispose()
    }
}
