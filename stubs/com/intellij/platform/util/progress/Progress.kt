// Stand-in for the IDE platform's progress reporting: a reporter's steps run their actions.
package com.intellij.platform.util.progress

class ProgressReporter {
    suspend fun <T> itemStep(text: String?, action: suspend () -> T): T = action()
}

suspend fun <T> reportProgress(size: Int, action: suspend (reporter: ProgressReporter) -> T): T = action(ProgressReporter())

suspend fun <T> indeterminateStep(text: String?, action: suspend () -> T): T = action()
