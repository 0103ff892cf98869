/*
 * Shows a terminal widget on a client by feeding its output into a BeTerminalWidget model. Output
 * chunks from the widget's listener go into a shared flow with unbounded buffer, and a coroutine
 * in the lifetime's scope is started with that flow, the ready signal and the model. The ready
 * signal is completed when the client fires the model's ready event.
 */
package com.jetbrains.rdserver.ui.converters

import com.intellij.terminal.JBTerminalWidget
import com.jetbrains.codeWithMe.model.BeTerminalWidget
import com.jetbrains.codeWithMe.model.BeTerminalWidgetOutput
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/** A terminal shown on a client: its output is forwarded in order, held back until the client's widget is ready. */
class TerminalWidgetConverter : RdConverter<JBTerminalWidget> {
    override fun convert(component: JBTerminalWidget, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
        val widgetModel = BeTerminalWidget()
        val ready = CompletableDeferred<Unit>()
        // complete on a deferred that is already completed does nothing, so repeated ready events
        // change nothing.
        widgetModel.ready.advise(lifetime) { ready.complete(Unit) }
        val outputFlow = createOutputFlow(ready, widgetModel, lifetime)
        // tryEmit never waits; on a shared flow without replay, a value emitted while the flow has
        // no subscriber is dropped.
        component.addOutputListener(lifetime) { outputFlow.tryEmit(BeTerminalWidgetOutput(it)) }
        return widgetModel
    }

    private fun createOutputFlow(deferred: CompletableDeferred<Unit>, widgetModel: BeTerminalWidget, lifetime: Lifetime): MutableSharedFlow<BeTerminalWidgetOutput> {
        // With Int.MAX_VALUE extra capacity, emitters never suspend and tryEmit succeeds whenever
        // there is a subscriber, however far behind that subscriber is.
        val outputFlow = MutableSharedFlow<BeTerminalWidgetOutput>(extraBufferCapacity = Int.MAX_VALUE)
        // UNDISPATCHED runs the coroutine in place up to its first suspension, before this method
        // returns and before convert attaches the output listener.
        lifetime.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED, block = TerminalWidgetConverterCreateOutputFlowClosure(outputFlow, deferred, widgetModel))
        return outputFlow
    }
}
