package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdCall
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableMap

/** A source position as a client navigates to it. */
data class RdSourcePosition(val path: String, val line: Int)

/** Called back with each position the inline debugger data of a value is computed for. */
class InlineDebuggerDataCallback {
    /**
     * Fired once per computed position, so one value can report several positions.
     */
    val computed = RdCall<RdSourcePosition, Unit>()
}

/** A value of a suspended frame: the client marks and unmarks it, and asks for its inline data. */
class ValueModel(val name: String) {
    val markValue = RdCall<Int, Unit>()
    val unmarkValue = RdCall<Int, Unit>()
    /**
     * The callback goes with the request, so the positions come back through it rather than in the
     * Unit result.
     */
    val computeInlineDebuggerData = RdCall<InlineDebuggerDataCallback, Unit>()
}

/** Where a debug session is suspended: the active stack, its top frame's position and values. */
class SuspendContextModel(val stackName: String?, val position: RdSourcePosition?, val values: List<ValueModel>)

/** A debug session mirrored to a client, under its global id. */
class DebuggerSessionModel(val id: Long, val name: String) {
    /**
     * Starts null, with no suspend context until one is set.
     */
    val suspendContext = Property<SuspendContextModel?>(null)
}

/** The debug sessions a client sees. */
class DebuggerModel {
    val sessions = ViewableMap<Long, DebuggerSessionModel>()
}

/**
 * The first read on a protocol creates the model, and later reads get the same instance.
 */
val IProtocol.debuggerModel: DebuggerModel get() = getOrCreateExtension(DebuggerModel::class) { DebuggerModel() }
