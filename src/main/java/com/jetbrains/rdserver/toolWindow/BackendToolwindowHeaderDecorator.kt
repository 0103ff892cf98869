package com.jetbrains.rdserver.toolWindow

import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.impl.InternalDecorator

/** The panel around a client's tool window: its header and its contents' component. */
class BackendToolwindowHeaderDecorator(val toolWindow: ToolWindow) : InternalDecorator()
