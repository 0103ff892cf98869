// Stand-in for the IDE platform's modality states and the event-thread coroutine dispatcher (AWT's
// event thread).
package com.intellij.openapi.application

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.awt.EventQueue
import java.util.concurrent.Executor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

class ModalityState private constructor(private val name: String) {
    override fun toString() = name

    companion object {
        private val ANY = ModalityState("ANY")
        private val NON_MODAL = ModalityState("NON_MODAL")

        @JvmStatic
        fun any(): ModalityState = ANY

        /** No modal dialogs run on the stand-in host: the current state is the non-modal one. */
        @JvmStatic
        fun current(): ModalityState = NON_MODAL
    }
}

/** Nothing on the stand-in host reads a coroutine's modality: the element is empty. */
fun ModalityState.asContextElement(): CoroutineContext = EmptyCoroutineContext

private val edtDispatcher: CoroutineDispatcher = Executor { EventQueue.invokeLater(it) }.asCoroutineDispatcher()

val Dispatchers.EDT: CoroutineDispatcher get() = edtDispatcher
