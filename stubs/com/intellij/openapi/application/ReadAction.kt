// Stand-in for the IDE platform's read actions: a non-blocking read action runs on the executor it is
// submitted to unless it has expired, then hands its result on to the event thread; the stand-in has no
// write lock to wait for.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

class NonBlockingReadAction<T>(private val task: () -> T) {
    private var expired: () -> Boolean = { false }
    private var finish: Pair<ModalityState, (T) -> Unit>? = null

    fun expireWhen(condition: () -> Boolean) = apply { expired = condition }

    fun withDocumentsCommitted(project: Project) = this

    fun finishOnUiThread(state: ModalityState, consumer: (T) -> Unit) = apply { finish = state to consumer }

    fun submit(executor: Executor): CompletableFuture<T?> = CompletableFuture.supplyAsync({
        if (expired()) return@supplyAsync null
        val result = task()
        finish?.let { (state, consumer) ->
            ApplicationManager.getApplication().invokeLater({ if (!expired()) consumer(result) }, state)
        }
        result
    }, executor)
}

object ReadAction {
    @JvmStatic
    fun <T> nonBlocking(task: () -> T): NonBlockingReadAction<T> = NonBlockingReadAction(task)

    @JvmStatic
    fun nonBlocking(task: Runnable): NonBlockingReadAction<Unit> = NonBlockingReadAction { task.run() }
}

/** Runs [action] under the write-intent lock, which the stand-in doesn't hold apart. */
suspend fun <T> writeIntentReadAction(action: () -> T): T = action()
