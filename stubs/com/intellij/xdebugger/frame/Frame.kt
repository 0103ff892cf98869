// Stand-in for the IDE platform's debugger frames: a suspend context's active stack and top frame, the values a frame
// computes into a node, the inline data of a value, and the value markers of a process.
package com.intellij.xdebugger.frame

import com.intellij.xdebugger.XSourcePosition
import java.awt.Color
import java.util.concurrent.ConcurrentHashMap

abstract class XSuspendContext {
    abstract val activeExecutionStack: XExecutionStack?
}

abstract class XExecutionStack(val displayName: String) {
    abstract val topFrame: XStackFrame?
}

abstract class XStackFrame {
    open val sourcePosition: XSourcePosition? get() = null
    open fun computeChildren(node: XCompositeNode) = node.addChildren(XValueChildrenList(), true)
}

class XValueChildrenList {
    val names = ArrayList<String>()
    val values = ArrayList<XValue>()

    fun add(name: String, value: XValue) {
        names.add(name)
        values.add(value)
    }
}

interface XCompositeNode {
    fun addChildren(children: XValueChildrenList, last: Boolean)
}

abstract class XInlineDebuggerDataCallback {
    abstract fun computed(position: XSourcePosition?)
}

abstract class XValue {
    /**
     * Returns nothing, unlike the platform's XValue, which answers with a ThreeState.
     */
    open fun computeInlineDebuggerData(callback: XInlineDebuggerDataCallback) {}
}

class ValueMarkup(val text: String, val color: Color, toolTipText: String?)

class XValueMarkers {
    private val markups = ConcurrentHashMap<XValue, ValueMarkup>()

    fun getMarkup(value: XValue): ValueMarkup? = markups[value]
    fun markValue(value: XValue, markup: ValueMarkup) { markups[value] = markup }
    fun unmarkValue(value: XValue) { markups.remove(value) }
}
