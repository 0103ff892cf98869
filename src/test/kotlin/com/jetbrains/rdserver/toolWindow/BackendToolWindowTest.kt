/*
 * Checks backend tool windows created per client: one built from a registered factory and driven
 * through the client's own protocol model, and content created only on demand for a factory that
 * starts unavailable. Tool windows are looked up under a client's ClientId, and their state
 * travels both ways. Backend calls update the client's model, and a state set on the model changes
 * the tool window. Each test builds a fresh Host and tool window manager, and stop() ends the
 * host's lifetime.
 */
package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.openapi.wm.ToolWindowFactory
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.ide.model.uiautomation.toolWindowsModel
import com.jetbrains.rdserver.core.getProtocol
import example.Host
import example.NotesToolWindowFactory
import example.guestAndController
import example.installToolWindows
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendToolWindowTest {
    private val host = Host { }
    private val manager = host.installToolWindows()

    @AfterEach
    fun stop() {
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    @Test
    fun `a guest's tool window is made from its factory and shown, activated, hidden and removed through its own model`() {
        ToolWindowEP.EP_NAME.registerExtension(ToolWindowEP("t-notes", NotesToolWindowFactory(), ToolWindowAnchor.BOTTOM), host.lifetime)
        val (guest, controller) = host.guestAndController("t-guest", "t-ctl")
        // The lookup runs under the guest's ClientId, so it returns the guest's own tool window;
        // the controller gets a separate one.
        val toolWindow = ClientId.withClientId(guest.clientId) { manager.getToolWindow("t-notes") }!!
        assertNotNull(ClientId.withClientId(controller.clientId) { manager.getToolWindow("t-notes") })
        // The guest's tool-window models are keyed by tool window id.
        val models = guest.appSession.getProtocol().toolWindowsModel.toolWindows
        val model = models.getValue("t-notes")
        val controllerModel = controller.appSession.getProtocol().toolWindowsModel.toolWindows.getValue("t-notes")
        assertEquals(ToolWindowAnchor.BOTTOM, toolWindow.anchor)
        // No content exists until the tool window is first shown.
        assertNull(toolWindow.contentManagerIfCreated)

        toolWindow.show(null)
        assertEquals(BeToolWindowState.Visible, model.state.value)
        // Showing creates the content: exactly one piece from the Notes factory, titled after the
        // id.
        assertEquals(1, toolWindow.contentManager.contentCount)
        assertEquals("t-notes content", toolWindow.title)
        toolWindow.activate(null, true, false)
        assertTrue(toolWindow.isActive)
        toolWindow.hide(null)
        assertFalse(toolWindow.isVisible)
        // Hiding the guest's tool window leaves the controller's model untouched, still with no
        // state.
        assertNull(controllerModel.state.value)
        // Setting the state from the client's side of the model makes the backend tool window
        // visible again.
        model.state.set(BeToolWindowState.Visible)
        assertTrue(toolWindow.isVisible)

        toolWindow.remove()
        // Removal drops the model entry; afterwards the lookup returns null and the tool window is
        // disposed.
        assertFalse("t-notes" in models)
        assertNull(ClientId.withClientId(guest.clientId) { manager.getToolWindow("t-notes") })
        assertTrue(toolWindow.isDisposed)
    }

    @Test
    fun `an unavailable factory's tool window is hidden and gets its content when the client shows it, and only per-client ones are made`() {
        ToolWindowEP.EP_NAME.registerExtension(ToolWindowEP("t-lazy", object : NotesToolWindowFactory() {
            override fun shouldBeAvailable(project: Project) = false
        }), host.lifetime)
        ToolWindowEP.EP_NAME.registerExtension(ToolWindowEP("t-plain", object : ToolWindowFactory {
            override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) = Unit
        }), host.lifetime)
        val guest = host.guestAndController("t-guest2", "t-ctl2").first
        val toolWindow = ClientId.withClientId(guest.clientId) { manager.getToolWindow("t-lazy") }!!
        val model = guest.appSession.getProtocol().toolWindowsModel.toolWindows.getValue("t-lazy")
        // With shouldBeAvailable false, the tool window is unavailable and its model is hidden,
        // yet it still has a model entry.
        assertFalse(toolWindow.isAvailable)
        assertEquals(BeToolWindowState.Hidden, model.state.value)
        model.state.set(BeToolWindowState.Visible)
        // Setting the model visible creates the content on demand.
        assertNotNull(toolWindow.contentManagerIfCreated)
        // The plain factory gives the guest no tool window under this id, unlike the Notes-based
        // ones.
        assertNull(ClientId.withClientId(guest.clientId) { manager.getToolWindow("t-plain") })
    }
}
