/*
 * Forwards terminal widget output from a shared flow to the widget model's output signal, gated on
 * a deferred, packaged as a suspend function that the caller launches in a coroutine.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.codeWithMe.model.BeTerminalWidget
import com.jetbrains.codeWithMe.model.BeTerminalWidgetOutput
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

internal class TerminalWidgetConverterCreateOutputFlowClosure(private val outputFlow: MutableSharedFlow<BeTerminalWidgetOutput>,
                                                              private val deferred: CompletableDeferred<Unit>,
                                                              private val widgetModel: BeTerminalWidget) : suspend (CoroutineScope) -> Unit {
  /**
   * A shared flow's collect never completes normally, so this suspends until the running coroutine
   * is cancelled.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // Each output is held back until the deferred completes, then fired on the widget model
    outputFlow.collect {
      // Once the deferred is complete, await returns at once; items are collected one at a time,
      // so their order is kept.
      deferred.await()
      widgetModel.output.fire(it)
    }
  }
}
