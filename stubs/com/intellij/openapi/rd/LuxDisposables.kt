// Stand-in for the IDE platform's bridge from lifetimes to disposables: a disposable the lifetime's end disposes.
package com.intellij.openapi.rd

import com.intellij.openapi.Disposable
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.util.lifetime.Lifetime

fun Lifetime.createNestedDisposable(): Disposable = Disposable {}.also { onTermination { Disposer.dispose(it) } }
