package com.jetbrains.rdserver.lux.util

import com.jetbrains.ide.model.uiautomation.BeDirectTransferControl
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.lux.services.LuxHostService
import example.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class DirectTransferComponentTest {
    private val host = Host { }

    @AfterEach
    fun stop() { edt { host.lifetime.terminate() } }

    @Test
    fun `a component shown directly is marked and luxified for its lifetime, and its control refers to its window`() {
        host.listenLux()
        val session = host.connectController().appSession
        val hostFrame = HostFrame()
        val lifetime = LifetimeDefinition(host.lifetime)
        val control = edt { createDirectTransferComponent(lifetime, session, hostFrame.panel) } as BeDirectTransferControl
        val adapter = LuxHostService.getInstance().getAdapter((control.window as LxLuxWindowRef).id)!!
        assertSame(adapter.window, edt { javax.swing.SwingUtilities.getWindowAncestor(hostFrame.panel) })
        assertTrue(hostFrame.field.isUnderDirectTransfer)
        edt { lifetime.terminate() }
        assertFalse(hostFrame.field.isUnderDirectTransfer)
        assertSame(hostFrame.frame, edt { javax.swing.SwingUtilities.getWindowAncestor(hostFrame.panel) })
    }
}
