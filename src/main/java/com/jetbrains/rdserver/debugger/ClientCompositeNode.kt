/*
 * Collects a stack frame's children as client value models. Each model's markValue, unmarkValue
 * and computeInlineDebuggerData handlers are closures over this session, process and value, so the
 * client's calls act on the backend value.
 */
package com.jetbrains.rdserver.debugger

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.xdebugger.XDebugProcess
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValue
import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.codeWithMe.model.ValueModel
import java.util.concurrent.CopyOnWriteArrayList

/** Takes the values a frame computes and makes the client's model of each: marked, unmarked and its inline data on the client's call. */
internal class ClientCompositeNode(private val session: ClientProjectSession, private val process: XDebugProcess) : XCompositeNode {
  val values = CopyOnWriteArrayList<ValueModel>()

  override fun addChildren(children: XValueChildrenList, last: Boolean) {
    // The last flag is ignored, and names pair with values by position; zip drops any surplus of
    // the longer list.
    children.names.zip(children.values).forEach { (name, value) -> values.add(createValueModel(name, value)) }
  }

  private fun createValueModel(name: String, xValue: XValue): ValueModel = ValueModel(name).apply {
    markValue.set(ClientCompositeNodeCreateValueModelClosure1x1x6(session, process, xValue))
    unmarkValue.set(ClientCompositeNodeCreateValueModelClosure1x1x7(session, process, xValue))
    // The callback model the client passes in is wrapped for the value's inline data computation.
    computeInlineDebuggerData.set { _, callbackModel ->
      xValue.computeInlineDebuggerData(ClientCompositeNodeCreateValueModelClosure1x1x8x1(session, callbackModel))
    }
  }
}
