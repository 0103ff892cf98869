package com.jetbrains.rdserver.toolWindow

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.openapi.wm.impl.ToolWindowManagerImpl
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor
import com.intellij.util.application
import com.jetbrains.ide.model.uiautomation.BeToolWindow
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.ide.model.uiautomation.BeToolWindowTitle
import com.jetbrains.ide.model.uiautomation.toolWindowsModel
import com.jetbrains.rd.ide.toolWindows.toModel
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import java.util.concurrent.ConcurrentHashMap

/** The extractor of the tool window [id]'s view model for [session], if one applies. */
fun findViewModelExtractor(id: String, session: ClientProjectSession): ToolWindowViewModelExtractor? =
    ToolWindowViewModelExtractor.EP_NAME.extensionList.firstOrNull { it.isApplicable(id, session) }

/** The factory registered for the tool window [id]. */
fun findToolWindowFactory(id: String): ToolWindowFactory? = ToolWindowEP.EP_NAME.extensionList.firstOrNull { it.id == id }?.factory

/**
 * The project's tool window manager on the backend: called under a client's id, it works on that client's own
 * tool windows, whose state is the client's [BeToolWindow] model.
 */
class BackendServerToolWindowManager(project: Project) : ToolWindowManagerImpl(project) {
    /**
     * Null when the current client has no session in this project; each method then does nothing
     * or returns null or false.
     */
    private fun session(): ClientProjectSession? = ClientSessionsManager.getProjectSession(project, ClientId.current)

    private fun model(id: String): BeToolWindow? = session()?.appSession?.getProtocol()?.toolWindowsModel?.toolWindows?.get(id)

    override fun getToolWindow(id: String?): BackendToolWindow? {
        // Only a remote client's session has its own tool windows; any other caller gets null.
        val session = session() as? RemoteProjectSessionImpl ?: return null
        return id?.let { session.getService(BackendClientToolWindows::class.java).toolWindows[it] }
    }

    /** The host's own tool window [id], if the host has one. */
    fun getHostToolWindow(id: String): ToolWindow? = ClientId.withClientId(ClientId.localId) { getToolWindow(id) }

    fun showToolWindow(id: String) {
        val state = model(id)?.state ?: return
        // Showing never demotes an Active window; only an unset or Hidden state becomes Visible.
        if (state.value == null || state.value == BeToolWindowState.Hidden) state.set(BeToolWindowState.Visible)
    }

    fun hideToolWindow(id: String, hideSide: Boolean) {
        model(id)?.state?.set(BeToolWindowState.Hidden)
    }

    override fun activateToolWindow(id: String, runnable: Runnable?, autoFocusContents: Boolean) {
        model(id)?.state?.set(BeToolWindowState.Active)
        // The runnable runs later on the UI thread, even when the client has no such tool window.
        runnable?.let { application.invokeLater(it) }
    }

    fun isActiveToolWindow(id: String): Boolean = model(id)?.state?.value == BeToolWindowState.Active

    fun unregisterToolWindow(id: String) {
        (session() as? RemoteProjectSessionImpl)?.getService(BackendClientToolWindows::class.java)?.remove(id)
    }
}

/**
 * A client's own tool windows (a per-client service, made as its session starts): one for each registered
 * factory the client is shown per client, with its model put in the client's protocol; shown by the client
 * for the first time, its content is made.
 */
class BackendClientToolWindows(private val session: RemoteProjectSessionImpl) {
    val toolWindows = ConcurrentHashMap<String, BackendToolWindow>()
    private val lifetimes = ConcurrentHashMap<String, LifetimeDefinition>()

    init {
        for (ep in ToolWindowEP.EP_NAME.extensionList) {
            // Only tool windows in per-client mode are made here.
            if (BackendToolWindowModeProvider.getBackendToolWindowMode(ep.id, session) == ToolWindowExtractorMode.PER_CLIENT) create(ep)
        }
    }

    private fun create(ep: ToolWindowEP) {
        val models = session.appSession.protocol.toolWindowsModel.toolWindows
        val lifetime = session.appSession.lifetime.createNested()
        val model = BeToolWindow(ep.anchor.toModel(), ep.canCloseContents, ep.sideTool, BeToolWindowTitle(ep.id))
        val toolWindow = BackendToolWindow(ep.id, session, model, ep.factory, lifetime)
        models[ep.id] = model
        toolWindows[ep.id] = toolWindow
        lifetimes[ep.id] = lifetime
        // The nested lifetime also ends with the app session; either way the model leaves the
        // protocol and the tool window is disposed.
        lifetime.onTermination {
            models.remove(ep.id)
            toolWindows.remove(ep.id)
            Disposer.dispose(toolWindow.disposable)
        }
        toolWindow.init()
        // Any state but unset or Hidden means the client shows the window.
        model.state.advise(lifetime) { if (it != null && it != BeToolWindowState.Hidden) toolWindow.createContentIfNeeded() }
    }

    fun remove(id: String) {
        // An unknown id does nothing; the termination hook set in create() clears the other maps.
        lifetimes.remove(id)?.terminate()
    }
}
