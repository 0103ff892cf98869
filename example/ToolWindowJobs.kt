// The tool-window jobs: which mode a tool window is shown to a client in, and a guest's own tool window.
package example

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowAnchor
import com.intellij.openapi.wm.ToolWindowEP
import com.intellij.openapi.wm.ToolWindowManager
import com.intellij.platform.split.connection.S.r
import com.intellij.ui.content.Content
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorEP
import com.intellij.ui.viewModel.extraction.ToolWindowExtractorMode
import com.intellij.ui.viewModel.extraction.ToolWindowViewModelExtractor
import com.intellij.ui.viewModel.extraction.ViewModelToolWindowFactory
import com.jetbrains.ide.model.uiautomation.BeToolWindowState
import com.jetbrains.ide.model.uiautomation.toolWindowsModel
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.toolWindow.BackendClientToolWindows
import com.jetbrains.rdserver.toolWindow.BackendServerToolWindowManager
import com.jetbrains.rdserver.toolWindow.BackendToolWindowModeProvider
import javax.swing.JLabel

/** A view-model factory whose tool window gets one content, named after its tool window. */
open class NotesToolWindowFactory : ViewModelToolWindowFactory {
    /**
     * The label records ClientId.current when the content is built, so it names the client the
     * tool window is made for; the content's title is "<id> content".
     */
    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) =
        toolWindow.contentManager.addContent(Content(JLabel("notes of ${ClientId.current}"), "${toolWindow.id} content"))
}

/** The host's tool-window part (what its plugins declare): the backend's manager and the per-client tool windows. */
fun Host.installToolWindows(): BackendServerToolWindowManager {
    // Registered as the project's ToolWindowManager service, so lookups of that service get this
    // backend manager.
    val manager = BackendServerToolWindowManager(project)
    project.registerService(ToolWindowManager::class.java, manager)
    // BackendClientToolWindows joins the services preloaded for each remote project session, for
    // the host's lifetime.
    RemoteProjectSessionImpl.PRELOADED_SERVICES.registerExtension(BackendClientToolWindows::class.java, lifetime)
    return manager
}

/** A guest and a controller connect; their project sessions. */
fun Host.guestAndController(guest: String, controller: String): Pair<ClientProjectSession, ClientProjectSession> {
    // Any host prompt while the clients join is answered Yes.
    Messages.hostUser = { _, _ -> Messages.YES }
    // The guest joins without the controller flag and the controller with it; the pair is returned
    // guest first.
    connect(guest, false, r("$guest-1", true))
    connect(controller, true, r("$controller-1", true))
    return session(guest) to session(controller)
}

val toolWindowJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "toolwindow-mode" to { host, args ->
        // example toolwindow-mode ID... [ID=MODE;...]: extractor "Structure" (FALLBACK), extension "Problems" (MIRROR), view-model factory "Notes"
        ToolWindowExtractorEP.EP_NAME.registerExtension(ToolWindowExtractorEP("Problems", ToolWindowExtractorMode.MIRROR), host.lifetime)
        // This extractor applies only to "Structure", for every session, in FALLBACK mode.
        ToolWindowViewModelExtractor.EP_NAME.registerExtension(object : ToolWindowViewModelExtractor {
            override val mode = ToolWindowExtractorMode.FALLBACK
            override fun isApplicable(toolWindowId: String, session: ClientProjectSession) = toolWindowId == "Structure"
        }, host.lifetime)
        // "Notes" has a view-model factory and no extractor.
        ToolWindowEP.EP_NAME.registerExtension(ToolWindowEP("Notes", NotesToolWindowFactory()), host.lifetime)
        val (guest, controller) = host.guestAndController("guest", "controller")
        // Arguments with '=' are overrides, the rest tool window ids. Example: ["Problems",
        // "Notes=MIRROR"] gives overrides ["Notes=MIRROR"] and ids ["Problems"].
        val (overrides, ids) = args.partition { '=' in it }
        // For each id: the mode for the controller's session, the mode for the guest's, and
        // whether the id counts as safe.
        fun printModes(title: String) = ids.forEach { id ->
            println("$title $id: controller ${BackendToolWindowModeProvider.getBackendToolWindowMode(id, controller)}, " +
                    "guest ${BackendToolWindowModeProvider.getBackendToolWindowMode(id, guest)}, safe ${BackendToolWindowModeProvider.isSafeToolWindow(id)}")
        }
        // Printed before the overrides are looked at.
        printModes("mode")
        // The registry key of the forced modes (`id=MODE;…`) is a hidden string: the overrides can't be set by name.
        if (overrides.isNotEmpty()) println("forced ${overrides.joinToString(";")}: stops at the hidden registry key of the forced modes")
        // runCatching turns a failure into a printed message instead of ending the job.
        val supported = runCatching { BackendToolWindowModeProvider.getSupportedToolWindowsList() }
        println("supported tool windows: " + supported.fold({ it }, { "stops at the hidden bundle key/text: $it" }))
    },
    "toolwindow" to { host, args ->
        // example toolwindow [GUEST]: a guest's own "Notes" tool window, made from a view-model factory
        val manager = host.installToolWindows()
        // Anchored at the bottom; the first state line prints this anchor.
        ToolWindowEP.EP_NAME.registerExtension(ToolWindowEP("Notes", NotesToolWindowFactory(), ToolWindowAnchor.BOTTOM), host.lifetime)
        val (guest, controller) = host.guestAndController(args.getOrElse(0) { "guest" }, "controller")
        // Looked up under the guest's ClientId because the manager answers per client; !! throws
        // when it returns null.
        val toolWindow = ClientId.withClientId(guest.clientId) { manager.getToolWindow("Notes") }!!
        // The result is dropped; this lookup comes before controllerModel is read, because
        // getValue throws NoSuchElementException for an absent key.
        ClientId.withClientId(controller.clientId) { manager.getToolWindow("Notes") } // the controller has its own
        // The guest's model entry for "Notes"; getValue throws if it is absent.
        val model = guest.appSession.getProtocol().toolWindowsModel.toolWindows.getValue("Notes")
        val controllerModel = controller.appSession.getProtocol().toolWindowsModel.toolWindows.getValue("Notes")
        // contentManagerIfCreated is null until contents exist, so the contents part prints null
        // before that.
        fun state(step: String) = println("$step: model $model, visible ${toolWindow.isVisible}, active ${toolWindow.isActive}, " +
                "available ${toolWindow.isAvailable}, contents ${toolWindow.contentManagerIfCreated?.let { "${it.contentCount}, title ${toolWindow.title}" }}; " +
                "controller's model state ${controllerModel.state.value}")
        state("created for ${guest.clientId} at ${toolWindow.anchor}")
        // show, activate and hide are called from the host, each followed by a state line.
        toolWindow.show(null); state("shown")
        toolWindow.activate(null, true, false); state("activated")
        toolWindow.hide(null); state("hidden")
        // The client's side: the guest's model state is set to Visible.
        model.state.set(BeToolWindowState.Visible); state("the client shows it")
        // Made unavailable under the guest's ClientId.
        ClientId.withClientId(guest.clientId) { toolWindow.setAvailable(false) }; state("made unavailable (for the guest)")
        // After removal: whether "Notes" is still in the guest's model, what the manager returns
        // for the guest, and whether the tool window is disposed.
        toolWindow.remove()
        println("removed: in the client's model ${"Notes" in guest.appSession.getProtocol().toolWindowsModel.toolWindows}, " +
                "manager's ${ClientId.withClientId(guest.clientId) { manager.getToolWindow("Notes") }}, disposed ${toolWindow.isDisposed}")
    },
)
