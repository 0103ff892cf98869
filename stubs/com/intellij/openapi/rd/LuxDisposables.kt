// Stand-in for the IDE platform's bridge from lifetimes to disposables: a disposable the lifetime's end disposes.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime

// A new object each time: a lambda without captures would be one shared instance, disposed with the first lifetime.
fun Lifetime.createNestedDisposable(): Disposable = object : Disposable { override fun dispose() {} }.also { onTermination { Disposer.dispose(it) } }
