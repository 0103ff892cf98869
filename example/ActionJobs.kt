// The actions' jobs: access checks, the action registry and requests of a client, timestamps, status bar widgets, file structure.
package example

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.structureView.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.actionSystem.ex.CustomComponentAction
import com.intellij.openapi.actionSystem.remoting.*
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.project.Project
import com.intellij.openapi.wm.IconWidgetPresentation
import com.jetbrains.codeWithMe.model.SuggestionTimestampModel
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.rd.actions.AccessLevelMarker
import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.platform.codeWithMe.permissions.*
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rdserver.BackendFileStructureHost
import com.jetbrains.rdserver.actions.*
import com.jetbrains.rdserver.actions.timestamps.*
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingSessionUtils
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.status.BackendStatusBarHost
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import java.awt.image.BufferedImage
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.swing.ImageIcon
import javax.swing.JLabel

// The host's parts: its actions; its plug-in configuration registers them with the project's timestamp providers.
class GreetAction : AnAction() {
    /**
     * The action registry job reads this template text as Greet's registered presentation. It
     * later overwrites the text to see a second registration batch.
     */
    init { templatePresentation.text = "Greet" }
    /**
     * The project is looked up by the PROJECT key's name in the data context, so the text follows
     * whatever the request's timestamps resolve to. With no project, the ?. call yields null and
     * the text reads "Greet in null".
     */
    override fun update(e: AnActionEvent) { e.presentation.text = "Greet in ${(e.dataContext.getData(CommonDataKeys.PROJECT.name) as Project?)?.getName()}" }
    override fun actionPerformed(e: AnActionEvent) {}
}
class LocalAction : AnAction(), ActionRemoteBehaviorSpecification {
    /**
     * Marks the action as frontend-only. The registry and request jobs show what the client gets
     * for an action marked this way.
     */
    override val behavior = ActionRemoteBehavior.FrontendOnly
    override fun actionPerformed(e: AnActionEvent) {}
}
class LabelAction : AnAction(), CustomComponentAction {
    init { templatePresentation.text = "Status: ok" }
    /**
     * The label is built from the presentation handed in, so it shows "Status: ok" unless an
     * update changed the text. The request job asks for this component and prints its BeLabel
     * text.
     */
    override fun createCustomComponent(presentation: Presentation, place: String) = JLabel(presentation.text)
    override fun actionPerformed(e: AnActionEvent) {}
}
class ReversedGroup : DefaultActionGroup() {
    /**
     * Reverses the children left after visibility filtering. If all five children of Tools stay
     * visible, the result is Wave, Label, Local, the separator, then Greet.
     */
    override fun postProcessVisibleChildren(visibleChildren: List<AnAction>) = visibleChildren.reversed()
}

/**
 * One instance per id, shared by the registration below and by the Tools group's children. mapOf
 * keeps insertion order, so ids are registered as Greet, Local, Label, Tools.
 */
val actions = mapOf("Greet" to GreetAction(), "Local" to LocalAction(), "Label" to LabelAction(), "Tools" to ReversedGroup())

fun Host.hostActions() {
    // Tied to the host's lifetime, like the timestamp providers below, so these extensions go away
    // when the host ends.
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendActionsRegistrationHost.MyListener(), lifetime)
    // One provider per data key that the timestamps job resolves: project, status bar and port
    // forwarding suggestion.
    listOf(ProjectTimestampProvider(), StatusBarTimestampProvider(), SuggestionTimestampProvider()).forEach { BackendActionTimestampProvider.EP.registerExtension(it, lifetime) }
    val manager = ActionManager.getInstance()
    // Tools is registered while still empty. Its children are set in the next statement, after
    // removeAll clears any it had.
    actions.forEach { (id, action) -> manager.registerAction(id, action) }
    (actions.getValue("Tools") as DefaultActionGroup).apply { removeAll(); addAll(actions.getValue("Greet"), Separator(), actions.getValue("Local"), actions.getValue("Label"), object : AnAction() {
        // This Wave action has no id in the map and is never passed to registerAction. It exists
        // only as the last child of Tools.
        init { templatePresentation.text = "Wave" }
        override fun actionPerformed(e: AnActionEvent) {}
    }) }
}

/**
 * Calls get up to 100 times with 50 ms sleeps between tries, about five seconds plus the time get
 * itself takes, and returns the first non-null value.
 */
fun <T : Any> poll(get: () -> T?): T {
    // repeat is inline, so this return leaves poll itself, not only the current iteration.
    repeat(100) { get()?.let { return it }; Thread.sleep(50) }
    // Reached only when all 100 tries gave null; it throws IllegalStateException.
    error("timed out")
}

/**
 * Holds just the project entry, keyed by the PROJECT key's name. The name is taken as given, so it
 * may name a project the host has not opened.
 */
fun projectTimestamps(project: String) = ActionTimestampSetModel(mapOf(CommonDataKeys.PROJECT.name to ProjectTimestampModel(RdProjectId(project))))

/** The client's actions model, made on the event thread so that what it is sent comes after it listens. */
fun actionsModel(session: RemoteProjectSessionImpl, registered: (List<ActionRegistrationModel>) -> Unit = {}): AsyncActionsModel {
    lateinit var model: AsyncActionsModel
    // The subscription lives as long as the client's app session, so registered also receives
    // every later batch, which the registry job relies on for its second poll.
    edt { model = session.appSession.protocol.asyncActionsModel.also { it.registerActions.advise(session.appSession.lifetime, registered) } }
    // model is assigned inside the edt block. If that block had not run by this point, reading the
    // lateinit would throw UninitializedPropertyAccessException.
    return model
}

/**
 * A marker kind outside the permission levels used above, checked as the "an unknown kind"
 * requirement.
 */
enum class ExampleAccess : AccessLevelMarker { Granted }

val actionJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "access" to { host, args ->
        val owner = host.connectController().appSession
        // The guest joins beside the controller, so each requirement is checked for an owner and a
        // guest session.
        val guest = host.guest("guest").appSession
        // Each named requirement is evaluated for both sessions; Owner asks for the owner rather
        // than listing levels.
        val requirements = mapOf("tool windows ReadOnly" to AccessRequirements.Listed(listOf(ToolWindowAccessLevel.ReadOnly)),
            "terminal FullAccess + files ReadOnly" to AccessRequirements.Listed(listOf(TerminalAccessLevel.FullAccess, FileAccessLevel.ReadOnly)),
            "run Run" to AccessRequirements.Listed(listOf(RunAccessLevel.Run)), "an unknown kind" to AccessRequirements.Listed(listOf(ExampleAccess.Granted)),
            "owner" to AccessRequirements.Owner)
        for (session in listOf(owner, guest)) {
            // Each session has its own permission manager, and both get the same levels from args,
            // so the two printed lines can be compared.
            val manager = ClientPermissionManager.getInstance(session).apply {
                // args are positional: tool windows, terminal, files, run. A missing one leaves
                // that level as it was, and a name not in the enum makes valueOf throw
                // IllegalArgumentException.
                args.getOrNull(0)?.let { toolWindowAccess = ToolWindowAccessLevel.valueOf(it) }
                args.getOrNull(1)?.let { terminalAccess = TerminalAccessLevel.valueOf(it) }
                args.getOrNull(2)?.let { fileAccess = FileAccessLevel.valueOf(it) }
                args.getOrNull(3)?.let { runAccess = RunAccessLevel.valueOf(it) }
            }
            // Prints one line per session, with the requirements in map order separated by commas.
            println("${session.clientId} (${session.type}): " + requirements.entries.joinToString { (name, r) -> "$name: ${manager.areSatisfied(session, r)}" })
        }
    },
    "action-registry" to { host, args ->
        host.hostActions()
        // Each registration batch the client is sent lands here as one list.
        val sent = LinkedBlockingQueue<List<ActionRegistrationModel>>()
        actionsModel(host.connectController()) { sent.add(it) }
        // poll waits up to ten seconds and returns null on timeout, which the !! turns into a
        // NullPointerException. Groups are tagged "(group)".
        println("registerActions: " + sent.poll(10, TimeUnit.SECONDS)!!.joinToString { "${it.id}${if (it.isGroup) " (group)" else ""}: ${it.presentation.text}" })
        // The job expects this change of template text to make the backend send another batch,
        // which the next poll takes; the default new text is "Hello".
        actions.getValue("Greet").templatePresentation.text = args.getOrElse(0) { "Hello" }
        println("after Greet's text changed: registerActions: " + sent.poll(10, TimeUnit.SECONDS)!!.joinToString { "${it.id}: ${it.presentation.text}" })
    },
    "action-requests" to { host, args ->
        host.hostActions()
        val model = actionsModel(host.connectController())
        // Defaults to the host's project name; any other name gives the requests timestamps for
        // that name.
        val project = args.getOrElse(0) { host.project.getName() }
        // Every request uses the MainMenu place and a fresh timestamp set.
        val request = { id: String -> AsyncActionUpdateRequest(id, "MainMenu", projectTimestamps(project)) }
        // Prints each child Tools' children request returns as id and presentation text.
        println("children of Tools: " + model.getChildren.sync(request("Tools")).joinToString { "${it.id}: ${it.presentation.text}" })
        println("update of Greet: " + model.updateAction.sync(request("Greet")))
        println("expand Tools: " + model.expandGroup.sync(request("Tools")))
        // Asks to rearrange Tools given the ids Greet and Label.
        val rearranged = model.rearrangeActions.sync(AsyncActionRearrangeRequest("Tools", listOf("Greet", "Label"), "MainMenu", projectTimestamps(project)))
        // single() throws unless the result has exactly one top-level child.
        println("rearrange Tools [Greet, Label]: " + rearranged.children.single().children.map { it.id } + ", " + rearranged.presentations.map { "${it.id}: ${it.presentation.text}" })
        // Label's component is printed with its text when it is a BeLabel, or with null otherwise.
        // Greet's result is printed as returned.
        println("component of Label: " + model.getComponent.sync(ActionComponentRequest("Label", "MainToolbar")).let { "$it ${(it as? BeLabel)?.text?.value}" } +
                "; of Greet: " + model.getComponent.sync(ActionComponentRequest("Greet", "MainToolbar")))
    },
    "expand-group" to { host, args ->
        host.hostActions()
        val model = actionsModel(host.connectController())
        // Defaults to Tools; any id can be tried, including one that is not a group.
        val id = args.getOrElse(0) { "Tools" }
        // runCatching keeps an exception from the sync call from ending the job and prints it as
        // "failed: ..." instead.
        println("expand $id: " + runCatching { model.expandGroup.sync(AsyncActionUpdateRequest(id, "MainMenu", projectTimestamps(host.project.getName()))) }.fold({ "$it" }, { "failed: $it" }))
    },
    "timestamps" to { host, args ->
        host.hostActions()
        // Editor support is needed for the status.txt editor opened below.
        host.hostEditors()
        val session = host.connectController()
        // single() requires exactly one editor on the client; its id keys the status bar entry.
        val fileEditorId = openFor(session, textFile("status.txt", "hello")).clientModel().editors.single().fileEditorId
        val suggestionId = PortForwardingSessionUtils.addSuggestion(session.appSession.lifetime, Suggestion(8080))  // shown to the client under this id
        // The same request is resolved first for the host's project and then for a second name,
        // "closed-project" unless args give one.
        for (project in listOf(host.project.getName(), args.getOrElse(0) { "closed-project" })) {
            // Keys are the data keys' names, matching the names getData is asked for below.
            val model = ActionTimestampSetModel(mapOf(CommonDataKeys.PROJECT.name to ProjectTimestampModel(RdProjectId(project)),
                PlatformDataKeys.STATUS_BAR.name to StatusBarTimestampModel(fileEditorId), PortForwardingDataKeys.SUGGESTION.name to SuggestionTimestampModel(suggestionId)))
            // The set is created while this client's id is current, so it is made for that client.
            val data = ClientId.withClientId(session.clientId) {
                val set = ActionTimestampSet.create(session.appSession, "Greet", model)
                // Prints each key's resolved data in the fixed order project, status bar,
                // suggestion.
                listOf(CommonDataKeys.PROJECT, PlatformDataKeys.STATUS_BAR, PortForwardingDataKeys.SUGGESTION).joinToString("; ") { "${it.name}: ${set.getData(it.name)}" }
            }
            println("request for project $project: $data")
        }
    },
    "status-bar" to { host, args ->
        val session = host.connectController()
        val lifetime = session.appSession.lifetime
        // Written by protocol callbacks and read by poll; a copy-on-write list lets both proceed
        // without locking.
        val seen = java.util.concurrent.CopyOnWriteArrayList<IconModel?>()
        // Three levels of advise: each added widget, each presentation it gets, and each icon of
        // that presentation. Every icon pushed, null included, is appended.
        session.appSession.protocol.statusBarModel.widgets.advise(lifetime) { e -> e.newValueOpt?.presentation?.advise(lifetime) { it?.icon?.advise(lifetime) { icon -> seen.add(icon) } } }
        // replay = 1 lets a collector that starts after an emit still get the latest icon.
        val icons = MutableSharedFlow<javax.swing.Icon?>(replay = 1)
        val widget = object : IconWidgetPresentation {
            override suspend fun getShortcutText() = "Ctrl+Alt+G"
            override suspend fun getTooltipText() = "Git branch"
            override fun icon(): Flow<javax.swing.Icon?> = icons
        }
        // Defaults to 16, 16, 24, and each value must parse as an Int.
        val sizes = args.ifEmpty { listOf("16", "16", "24") }.map { it.toInt() }
        var pushes = 0 // the backend reads an icon's width once for each icon it pushes
        // associateWith keeps one icon per distinct size, so 16, 16, 24 builds two icons and the
        // second 16 emits the same object again. Each getIconWidth call bumps pushes.
        val bySize = sizes.associateWith { object : ImageIcon(BufferedImage(it, it, BufferedImage.TYPE_INT_ARGB)) { override fun getIconWidth() = super.getIconWidth().also { pushes++ } } }
        // Publishes the widget under the id "Git".
        BackendStatusBarHost.getInstance(session).toProtocol("Git", widget)
        // Each emit is followed by a wait until the last icon seen has that width. For the second
        // 16 the earlier push already matches, so that wait can end at once.
        for (size in sizes) { runBlocking { icons.emit(bySize[size]) }; poll { seen.lastOrNull()?.takeIf { it.width == size } } }
        // The tooltip comes from a suspend function, so the job waits until the client's
        // presentation has one before printing.
        val client = poll { session.appSession.protocol.statusBarModel.widgets["Git"]?.presentation?.value?.takeIf { it.tooltip.value != null } }
        println("client's widget Git: shortcut ${client.shortcutText.value}, tooltip ${client.tooltip.value}, icons pushed: $seen ($pushes pushes)")
    },
    "file-structure" to { host, args ->
        host.hostEditors()
        // Registers LinesStructure so text editors get a structure.
        StructureViewBuilder.EP.registerExtension(LinesStructure(), host.lifetime)
        // Added before the controller connects, so the structure host is among the services
        // preloaded for its session.
        RemoteProjectSessionImpl.PRELOADED_SERVICES.registerExtension(BackendFileStructureHost::class.java, host.lifetime)
        val session = host.connectController()
        val structure = session.appSession.protocol.fileStructureModel
        // poll needs a non-null value, so this waits until the model holds some structure, even
        // with no editor selected.
        println("no editor selected: ${poll { structure.structure.value }}")
        val editor = openFor(session, textFile("structure.txt", "fun a\nval b\nfun c")).editor()
        // "fun a\nval b\nfun c" has three fun or val lines, so the wait ends once the children
        // list is non-empty.
        println("structure.txt selected: ${poll { structure.structure.value?.takeIf { it.children.isNotEmpty() } }}")
        // Defaults to typing "\nfun d", which adds a fourth matching line when it lands at the end
        // of a line.
        type(host, editor, args.getOrElse(0) { "\nfun d" })
        structure.refresh.fire(Unit)
        structure.refresh.fire(Unit)
        // The expected lines come from the edited document, through the same filter the structure
        // uses.
        val lines = structureLines(editor.document.text)
        // Waits until the client's children texts equal those lines, in order.
        println("after an edit and two refreshes: ${poll { structure.structure.value?.takeIf { it.children.map { c -> c.text } == lines } }}")
    },
)

/** The `fun` and `val` lines of [text]: the elements of the language's structure. */
fun structureLines(text: String) = text.lines().filter { it.startsWith("fun ") || it.startsWith("val ") }

/** A language's structure: one element per `fun` or `val` line of a text editor's document. */
class LinesStructure : StructureViewBuilder.Provider {
    /**
     * Children default to none, so line elements are leaves and only the root has children.
     */
    private class Element(override val presentableText: String, override val children: List<StructureViewTreeElement> = emptyList()) : StructureViewTreeElement
    /**
     * Editors that are not text editors get null and no structure.
     */
    override fun getStructureViewBuilder(fileEditor: FileEditor) = (fileEditor as? TextEditor)?.let { textEditor ->
        object : StructureViewBuilder {
            override fun createStructureViewModel() = object : StructureViewModel {
                // The root is rebuilt on every read from the current document, so edits show after
                // a refresh. It is named after the file, e.g. structure.txt, and file!! throws
                // when the editor has no file.
                override val root: StructureViewTreeElement get() = Element(textEditor.file!!.toNioPath.fileName.toString(),
                    structureLines(textEditor.editor.document.text).map { Element(it) })
            }
        }
    }
}
