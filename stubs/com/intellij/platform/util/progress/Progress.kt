// Stand-in for the IDE platform's progress reporting: a reporter counts the steps of a known size done.
package com.intellij.platform.util.progress

import java.util.concurrent.atomic.AtomicInteger

class ProgressReporter(val size: Int) {
    private val done = AtomicInteger()

    val fraction: Double get() = if (size == 0) 1.0 else done.get().toDouble() / size

    suspend fun <T> itemStep(text: String? = null, action: suspend () -> T): T = try {
        action()
    } finally {
        done.incrementAndGet()
    }
}

suspend fun <T> reportProgress(size: Int, action: suspend (reporter: ProgressReporter) -> T): T = action(ProgressReporter(size))

suspend fun <T> indeterminateStep(text: String? = null, action: suspend () -> T): T = action()
