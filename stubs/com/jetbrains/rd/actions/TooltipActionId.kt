// Stand-in for the protocol's tooltip action id: the text of an action link in a tooltip.
package com.jetbrains.rd.actions

class TooltipActionId(@JvmField val myActionText: String)
