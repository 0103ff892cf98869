package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.DataManager
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.BorderLayout
import java.awt.Frame
import javax.swing.JComponent
import javax.swing.JDialog

/** The control a client shows a host window in that is transferred to it directly (drawn there, not converted into models). */
class BeDirectTransferControl(val clientId: ClientId, val window: JDialog) : BeControl()

/**
 * Puts [component] into a host window transferred directly to [session]'s client, marked with [DIRECT_TRANSFER_KEY],
 * until [lifetime] ends. Data asked inside the window comes from [prevFocusable], the component it follows on the client.
 */
fun createDirectTransferComponent(lifetime: Lifetime, session: ClientAppSession, component: JComponent, prevFocusable: JComponent? = null): BeControl {
    val window = JDialog(null as Frame?).apply {
        isUndecorated = true
        contentPane.add(component, BorderLayout.CENTER)
        pack()
    }
    component.putClientProperty(DIRECT_TRANSFER_KEY, true)
    prevFocusable?.let { previous -> DataManager.registerDataProvider(window.rootPane) { DataManager.getDataContext(previous).getData(it) } }
    lifetime.onTermination {
        component.putClientProperty(DIRECT_TRANSFER_KEY, null)
        window.contentPane.remove(component)
        window.dispose()
    }
    return BeDirectTransferControl(session.clientId, window)
}
