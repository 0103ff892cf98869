package com.jetbrains.rdserver.lux.util

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeDirectTransferControl
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.services.LuxHostService
import javax.swing.JComponent

/**
 * Shows [component] on [session]'s client directly, for [lifetime]: it is marked for direct transfer and moved into
 * a host window shown through Lux (shown only while its placeholder is); the control returned refers to that window,
 * for the client's UI model to hold where the component belongs.
 * @param prevFocusable the component the transferred one belongs to (its foster parent), when it has no parent
 */
fun createDirectTransferComponent(lifetime: Lifetime, session: ClientAppSession, component: JComponent, prevFocusable: JComponent? = null): BeControl {
    // The mark is set only while [lifetime] is alive and cleared as it ends.
    lifetime.bracketIfAlive({ component.putClientProperty(DIRECT_TRANSFER_KEY, true) }, { component.putClientProperty(DIRECT_TRANSFER_KEY, null) })
    val service = LuxHostService.getInstance()
    // Runs under the session's client id, so the work is done as that client.
    val adapter = ClientId.withExplicitClientId(session.clientId) {
        service.luxifyComponent(lifetime, component, fosterParent = prevFocusable, trackVisibility = true)
    }
    return BeDirectTransferControl(service.wrapWindowToLxRef(adapter.window)!!)
}
