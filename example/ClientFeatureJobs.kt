// The host's part for a client's documentation, project view, debugger, tooltips, notifications, plugins, settings,
// window focus and account: the host's language support, panes, debugger and plugins, and the client's side of each model.
package example

import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.codeInsight.intention.*
import com.intellij.codeWithMe.*
import com.intellij.ide.gdpr.*
import com.intellij.ide.impl.*
import com.intellij.ide.plugins.*
import com.intellij.ide.projectView.impl.*
import com.intellij.ide.util.treeView.*
import com.intellij.l10n.*
import com.intellij.lang.documentation.*
import com.intellij.model.*
import com.intellij.notification.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.client.*
import com.intellij.openapi.components.*
import com.intellij.openapi.editor.*
import com.intellij.openapi.extensions.*
import com.intellij.openapi.project.*
import com.intellij.openapi.ui.*
import com.intellij.openapi.vfs.*
import com.intellij.platform.backend.documentation.*
import com.intellij.platform.split.connection.S.*
import com.intellij.psi.*
import com.intellij.util.*
import com.intellij.xdebugger.*
import com.intellij.xdebugger.frame.*
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.rd.actions.*
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.platform.*
import com.jetbrains.rd.util.lifetime.*
import com.jetbrains.rdserver.core.*
import com.jetbrains.rdserver.daemon.tooltips.*
import com.jetbrains.rdserver.debugger.*
import com.jetbrains.rdserver.ide.*
import com.jetbrains.rdserver.jba.*
import com.jetbrains.rdserver.pluginsSync.*
import com.jetbrains.rdserver.projectView.*
import com.jetbrains.rdserver.quickDoc.*
import com.jetbrains.rdserver.settings.*
import com.jetbrains.rdserver.ui.notification.*
import java.util.concurrent.*
import javax.swing.*
import javax.swing.tree.*
import kotlinx.coroutines.*

/** The host's language support: documentation of the words of a file, and `psi_element://NAME` links between them. */
class WordTarget(val word: String) : DocumentationTarget {
    // The hard pointer holds this target itself, so dereferencing gives back the same word.
    override fun createPointer(): Pointer<out DocumentationTarget> = Pointer.hardPointer(this)
    // Words without an entry in WORD_DOCS yield null documentation.
    override fun computeDocumentation() = WORD_DOCS[word]?.let { DocumentationResult(it) }
}

/**
 * greet's text links to hello, which the link handler below resolves; hello has no links of its
 * own.
 */
val WORD_DOCS = mapOf("greet" to "<b>greet</b>(): greets, see <a href='psi_element://hello'>hello</a>", "hello" to "<b>hello</b>(): the greeting")

fun Host.registerWordDocs() {
    DocumentationTargetProvider.EP_NAME.registerExtension(object : DocumentationTargetProvider {
        // Finds the \w+ match whose inclusive range holds the offset. In "fun greet() = hello()",
        // greet spans 4..8, so offset 5 gives greet and offset 9, on the parenthesis, gives
        // nothing. Words without docs, like fun, give an empty list.
        override fun documentationTargets(file: PsiFile, offset: Int) =
            listOfNotNull(Regex("\\w+").findAll(file.document.text).firstOrNull { offset in it.range }?.value?.takeIf { it in WORD_DOCS }?.let(::WordTarget))
    }, lifetime)
    DocumentationLinkHandler.EP_NAME.registerExtension(object : DocumentationLinkHandler {
        override fun resolveLink(target: DocumentationTarget, url: String) =
            url.removePrefix("psi_element://").takeIf { url.startsWith("psi_element://") && it in WORD_DOCS }?.let(::WordTarget)
    }, lifetime)
}

/** A pane of the host's project view whose drops move nodes. */
class Node(override val name: String) : AbstractTreeNode<String>(name)

/**
 * Project pane whose tree is a plain Swing model; drops are carried out by moving tree nodes.
 */
class ExamplePane : AbstractProjectViewPane(), BackendProjectPaneDnDSupport {
    override val id = "ProjectPane"
    /**
     * Builds example with src (holding Main.kt) and docs (holding README.md); each user object is
     * a Node.
     */
    override val tree = JTree(DefaultTreeModel(node("example", node("src", node("Main.kt")), node("docs", node("README.md")))))

    /**
     * Guest sessions get no drag and drop.
     */
    override fun isDndEnabled(session: ClientProjectSession) = !session.isGuest
    /**
     * A name with a dot counts as a file and gets no target type; all other names are directories.
     */
    override fun getType(node: AbstractTreeNode<*>) = if (node.name.contains('.')) null else RdDndTargetType.Directory

    override suspend fun execute(tree: JTree, request: BackendProjectViewDndRequest, actionType: RdDndActionType, orderType: RdDndOrderType): AbstractRdProjectViewDndResult {
        val model = tree.model as DefaultTreeModel
        // The list is taken before any move, so it covers every node once, whatever the sources
        // are.
        val all = (model.root as DefaultMutableTreeNode).depthFirstEnumeration().toList().map { it as DefaultMutableTreeNode }
        // first() throws NoSuchElementException when no node's user object equals the target.
        val target = all.first { it.userObject == request.target }
        // Each source is detached and appended as the target's last child, in request order. With
        // the defaults, README.md leaves docs and follows Main.kt in src.
        request.sources.forEach { source -> all.first { it.userObject == source }.let { model.removeNodeFromParent(it); model.insertNodeInto(it, target, target.childCount) } }
        // The message uses the lower-cased action type, so Move reads move.
        return RdProjectViewDndDone("${actionType.name.lowercase()} ${request.sources.joinToString { it.name }} into ${request.target.name} (${request.targetType})")
    }
    /**
     * Wraps name in a Node and adds the given children in order.
     */
    private fun node(name: String, vararg children: DefaultMutableTreeNode) = DefaultMutableTreeNode(Node(name)).apply { children.forEach(::add) }
}

/** The host's debugger: a process stopped in `src/Main.kt` with the values x and y; y's inline data is on line 2. */
class ExampleValue(private val inlineLine: Int?) : XValue() {
    override fun computeInlineDebuggerData(callback: XInlineDebuggerDataCallback) =
        callback.computed(inlineLine?.let { position("src/Main.kt", it) })
}

fun position(path: String, line: Int) = object : XSourcePosition {
    override val file = VirtualFile(path)
    override val line = line
}

class ExampleProcess(session: XDebugSession) : XDebugProcess(session) {
    /**
     * One marker store for the process, read back by the debugger job after the client marks x.
     */
    override val valueMarkers = XValueMarkers()
    val x = ExampleValue(null)
    val y = ExampleValue(2)

    fun context() = object : XSuspendContext() {
        override val activeExecutionStack = object : XExecutionStack("main thread") {
            override val topFrame = object : XStackFrame() {
                override val sourcePosition = position("src/Main.kt", 3)
                // true marks this as the last batch of children.
                override fun computeChildren(node: XCompositeNode) = node.addChildren(XValueChildrenList().apply { add("x", x); add("y", y) }, true)
            }
        }
    }
}

val clientFeatureJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "quickdoc" to { host, args ->
        // example quickdoc [OFFSET] [URL]
        val session = host.connectController()
        // Docs are registered after the controller connects and before any hover.
        host.registerWordDocs()
        // The provider reads this file's document text, so offsets refer to "fun greet() =
        // hello()".
        val file = PsiFile(host.project, VirtualFile("src/Main.kt"), DocumentImpl("fun greet() = hello()"))
        val model = session.appSession.protocol.quickDocModel
        // Prints every doc the client is told to show; a cleared doc prints null.
        model.shownDoc.advise(host.lifetime) { println("client shows: ${it?.html}") }
        val popupHost = BackendEditorMouseHoverPopupHost.getInstance(session)
        val offset = args.getOrElse(0) { "5" }.toInt()
        // Runs the hover with the controller's client id in the coroutine context, so it counts as
        // that client's hover. The default offset 5 lands in greet.
        println("hover at $offset: ${runBlocking(session.clientId.asContextElement()) { popupHost.showQuickDoc(EditorImpl(file.document), offset) }}")
        val url = args.getOrElse(1) { "psi_element://hello" }
        // The client follows a link itself; the default resolves to hello's documentation.
        println("client follows $url: ${model.followLink.sync(url)}")
    },
    "docsettings" to { host, args ->
        // example docsettings [CLIENT]
        ClientServices.register(ClientDocumentationSettings::class.java, ClientKind.LOCAL, LocalDocumentationSettings::class.java, host.lifetime)
        // LOCAL and REMOTE kinds get different implementations. The loop below prints both, first
        // for the local id and then for the guest's.
        ClientServices.register(ClientDocumentationSettings::class.java, ClientKind.REMOTE, GuestDocumentationSettings::class.java, host.lifetime)
        val guest = host.guest(args.getOrElse(0) { "guest" })
        // Each id is made current in turn, so the static settings calls read that client's
        // service.
        for (id in listOf(ClientId.localId, guest.clientId)) ClientId.withClientId(id) {
            println("$id: signature highlighting ${DocumentationSettings.isHighlightingOfQuickDocSignaturesEnabled()}, code blocks ${DocumentationSettings.isHighlightingOfCodeBlocksEnabled()}, " +
                "links ${DocumentationSettings.isSemanticHighlightingOfLinksEnabled()}, code background ${DocumentationSettings.isCodeBackgroundEnabled()}, inline code ${DocumentationSettings.getInlineCodeHighlightingMode()}")
        }
    },
    "projectview" to { host, args ->
        // example projectview [SELECTED-PATH] [DRAGGED-PATH] [TARGET-PATH]   (paths: names joined by /)
        val session = host.connectController()
        val pane = ExamplePane()
        // Applies only to panes with the id ProjectPane, as ExamplePane has, giving them the
        // ProjectViewPopupMenu group.
        BackendProjectBePaneCustomizer.EP_NAME.registerExtension(object : BackendProjectBePaneCustomizer {
            override fun isApplicable(pane: AbstractProjectViewPane) = pane.id == "ProjectPane"
            override fun getPopupActionGroup() = "ProjectViewPopupMenu"
        }, host.lifetime)
        // Prints each selection made in a bound pane, with the client's id.
        application.messageBus.subscribe(host.lifetime, BackendProjectViewBindingListener.TOPIC, object : BackendProjectViewBindingListener {
            override fun onModelSelectionChanged(binding: BackendProjectViewPaneBinding, node: AbstractTreeNode<*>) =
                println("${binding.session.clientId} selected ${node.name} in ${binding.pane.id}")
        })
        // The binding ties the pane to the session for the host's lifetime; no reference to it is
        // kept.
        BackendProjectViewPaneBinding(session, pane, host.lifetime)
        // !! throws if the client model has no ProjectPane entry.
        val model = getProjectViewModel(session.appSession.protocol.solution).panes["ProjectPane"]!!
        println("client pane: popup group ${model.popupActionGroup}, drops ${model.dndEnabled}")
        // The selection is a path of names; e.g. example/src/Main.kt becomes [example, src,
        // Main.kt].
        model.selection.set(args.getOrElse(0) { "example/src/Main.kt" }.split('/'))
        // The defaults move example/docs/README.md into example/src, with each path split on / the
        // same way.
        val request = RdProjectViewDndRequest(listOf(args.getOrElse(1) { "example/docs/README.md" }.split('/')), args.getOrElse(2) { "example/src" }.split('/'), RdDndActionType.Move, RdDndOrderType.Into)
        // Any result other than RdProjectViewDndDone prints null.
        println("client drops ${request.sources} on ${request.target}: ${(model.dnd.sync(request) as? RdProjectViewDndDone)?.message}")
        // Walks the host's tree in preorder to show the result of the drop. With the defaults, src
        // now lists Main.kt before README.md and docs is empty.
        println("tree: ${(pane.tree.model.root as DefaultMutableTreeNode).preorderEnumeration().toList().joinToString { (it as DefaultMutableTreeNode).userObjectPath.joinToString("/") }}")
    },
    "debugger" to { host, args ->
        // example debugger [COLOR]
        val sessions = listOf(host.connectController(), host.guest("guest"))
        sessions.forEach { session ->
            BackendDebuggerHost.getInstance(session)
            session.appSession.protocol.debuggerModel.sessions.advise(host.lifetime) { event ->
                val model = event.newValueOpt ?: return@advise
                println("${session.clientId}: debug session ${model.name} id ${model.id}")
                // Prints each change of the suspend context; a null context prints null.
                model.suspendContext.change.advise(host.lifetime) { println("${session.clientId}: suspended ${it?.let { c -> "in ${c.stackName} at ${c.position}, values ${c.values.map { v -> v.name }}" }}") }
            }
        }
        val process = ExampleProcess(XDebugSession("Main"))
        // The process is announced on the message bus; only after this does the job make it pause.
        application.messageBus.syncPublisher(XDebuggerManager.TOPIC).processStarted(process)
        process.session.positionReached(process.context())
        // Lets queued event-thread work reach the models before they are read.
        flushEventThread()
        // single() requires the controller to see exactly one session. Index 0 is x and index 1 is
        // y, as the frame lists them.
        val values = sessions[0].appSession.protocol.debuggerModel.sessions.entries.values.single().suspendContext.value!!.values
        // The color argument must parse as an Int.
        values[0].markValue.sync(args.getOrElse(0) { "16711680" }.toInt())
        // Shows the host-side markup for x, or null when there is none.
        println("x marked: ${process.valueMarkers.getMarkup(process.x)?.let { "${it.text} ${it.color}" }}")
        values[0].unmarkValue.sync(0)
        // Shows whether x's markup is gone on the host after the unmark call.
        println("x unmarked: ${process.valueMarkers.getMarkup(process.x)}")
        // The client's callback prints the position the host computes for y.
        val callback = InlineDebuggerDataCallback().apply { computed.set { _, position -> println("client: inline data of y at $position") } }
        values[1].computeInlineDebuggerData.sync(callback)
        flushEventThread()
        process.session.resume()
        process.session.positionReached(process.context()) // the second pause reuses the session model
        flushEventThread()
    },
    "tooltip" to { host, args ->
        // example tooltip [file|nofile]
        val document = DocumentImpl("val x = listOf(1)")
        // Only the file argument builds a PsiFile over the document; with nofile, none is built.
        if (args.getOrElse(0) { "file" } == "file") PsiFile(host.project, VirtualFile("src/Main.kt"), document)
        val intention = object : IntentionAction {
            // Prepends an import line; editor!! throws when the intention runs without an editor.
            override fun invoke(project: Project, editor: Editor?, file: PsiFile) { editor!!.document.setText("import kotlin.collections.listOf\n" + editor.document.text) }
        }
        // Runs the intention through the tooltip action, with an empty event.
        BackendTooltipAction(EditorImpl(document), host.project, intention, TooltipActionId("Import listOf")).actionPerformed(AnActionEvent())
        // Newlines are shown as \n so the result fits on one line.
        println("document: ${document.text.replace("\n", "\\n")}")
    },
    "notify" to { host, args ->
        // example notify [guest|local]
        NotificationRouter.EP_NAME.registerExtension(GuestNotificationRouter(), host.lifetime)
        // Only the guest argument joins a guest; otherwise the notification is sent with no client
        // id.
        val session = if (args.getOrElse(0) { "guest" } == "guest") host.guest("guest") else null
        // Completed when the client sees the notification removed.
        val removed = CompletableFuture<Unit>()
        // Prints each event's class name, plus the title and content when the event adds a
        // notification.
        session?.appSession?.protocol?.notificationsModel?.notifications?.advise(host.lifetime) { event ->
            println("client: ${event::class.simpleName}${event.newValueOpt?.let { " ${it.title}: ${it.content}" } ?: ""}")
            // Also follows the added notification's expired flag.
            event.newValueOpt?.isExpired?.change?.advise(host.lifetime) { println("client: expired $it") }
            if (event.newValueOpt == null) removed.complete(Unit)
        }
        val notification = Notification("build", "Build", "finished", NotificationType.INFORMATION)
        // A null client id is the local case.
        ClientId.withClientId(session?.clientId) { Notifications.Bus.notify(notification, host.project) }
        // Shows whether the notification was also shown on the host.
        println("shown on host: ${notification in Notifications.Bus.shownOnHost}")
        notification.expire()
        // The guest branch waits up to ten seconds for the removal event; get throws
        // TimeoutException if none comes.
        if (session != null) removed.get(10, TimeUnit.SECONDS)
    },
    "pluginsync" to { host, args ->
        // example pluginsync [PLUGIN]
        val plugin = args.getOrElse(0) { "org.example.lang" }
        val session = host.connectController()
        val model = session.appSession.protocol.pluginSyncModel
        // The client reports only this plugin as installed.
        val clientPlugins = setOf("org.example.client")
        val told = LinkedBlockingQueue<String>()
        // Answers the backend's question by membership in clientPlugins.
        model.isPluginInstalledOnClient.set { _, id -> id in clientPlugins }
        // Both kinds of notice go into one queue and are taken in order below.
        model.installOnBackendFinished.advise(host.lifetime) { told.add("client told: $it installed on the backend") }
        model.uninstallOnBackendFinished.advise(host.lifetime) { told.add("client told: $it uninstalled on the backend") }
        // The client's handlers are all set before the sync manager is created.
        BackendLanguagePluginsSyncManager.getInstance(session.appSession)
        // Asked before and after the install, so the two answers can be compared.
        println("client asks: $plugin on the backend? ${model.isPluginInstalledOnBackend.sync(plugin)}")
        model.installOnBackend.sync(plugin)
        // Prints null if no notice came within ten seconds.
        println(told.poll(10, TimeUnit.SECONDS))
        println("client asks: $plugin on the backend? ${model.isPluginInstalledOnBackend.sync(plugin)}")
        // Preinstalling and then uninstalling the client's own plugin gives the second notice its
        // event.
        PluginInstaller.preinstall(PluginId("org.example.client"))
        PluginInstaller.uninstall(IdeaPluginDescriptor(PluginId("org.example.client")))
        println(told.poll(10, TimeUnit.SECONDS))
    },
    "client-settings" to { host, args ->
        // example client-settings [LOCALE] [REGION]
        val session = host.connectController()
        // The storage service for this session; its endpointConnected is checked with isCompleted
        // and awaited below.
        val service = BackendPerClientSettingsStorageService.getInstance(session)
        val model = session.appSession.protocol.settingsModel
        // Marks a project other than the host's as ready first.
        model.projectIsReady[RdProjectId("other")] = true
        // The pause gives the service time to react before its state is printed.
        Thread.sleep(200)
        println("another project ready: settings storage ready ${service.endpointConnected.isCompleted}")
        // Then the host's own project is marked ready.
        model.projectIsReady[host.project.rdProjectId] = true
        // Waits at most ten seconds; withTimeout throws TimeoutCancellationException if the
        // endpoint never connects.
        runBlocking { withTimeout(10_000) { service.endpointConnected.await() } }
        println("${host.project.getName()} ready: settings storage ready ${service.endpointConnected.isCompleted}")
        // The listener is created before the locale is set, so it is there when the change
        // arrives.
        BackendLanguageAndRegionSettingsListener.getInstance(session.appSession)
        // The defaults are locale de and region EUROPE.
        val locale = LocaleAndRegionModel(args.getOrElse(0) { "de" }, args.getOrElse(1) { "EUROPE" })
        model.localeAndRegion.set(locale)
        val state = LocalizationStateService.getInstance()
        // Makes up to 100 checks, sleeping 50 ms while either value differs. The loop ends without
        // error either way, and the print shows what the host has.
        repeat(100) { if (state.selectedLocale != locale.locale || state.region != locale.region) Thread.sleep(50) }
        println("host locale ${state.selectedLocale}, region ${state.region}")
    },
    "focus" to { host, args ->
        // example focus [remote|local]
        val session = host.connectController()
        // Prints the client-side focus event, if the backend sends one.
        getProjectViewModel(getProtocolModel(session)).focusProjectWindow.advise(host.lifetime) { println("client focuses its project window (steal focus: $it)") }
        // Prints the host-side focus request.
        ProjectUtilService.hostFocusRequests.advise(host.lifetime) { println("host focuses ${it.first.getName()}'s window (steal focus: ${it.second})") }
        // remote runs the call as the controller; local runs it as the host's own id.
        val clientId = if (args.getOrElse(0) { "remote" } == "remote") session.clientId else ClientId.localId
        // true asks to steal focus.
        ClientId.withClientId(clientId) { BackendProjectUtilService(host.project).focusProjectWindow(true) }
    },
    "jba" to { host, args ->
        // example jba [LOGIN] [PRODUCT-CODE]
        val session = host.connectController()
        val model = session.appSession.getProtocol().jbaInfoModel
        // The login name defaults to alice, with the id u-1.
        val user = RdJbaUser("u-1", args.getOrElse(0) { "alice" }, null)
        // The client answers configuration requests with fixed loopback addresses.
        model.getServiceConfiguration.set { _, _ -> RdJbaServiceConfiguration("http://127.0.0.1/account", "http://127.0.0.1/auth") }
        // Stores the auth data before reporting success, so after login the backend can read the
        // user and token-of-alice.
        model.performLogin.set { _, _ -> model.jbaAuthData.set(RdJbaAuthData(user, "token-of-${user.loginName}")); RdLoginResult.LoginSuccessful(user) }
        val jba = BackendJbaInfoModelHost.getInstance(session.appSession)
        val product = args.getOrElse(1) { "XY" }
        // runBlocking runs the suspend calls one after another, in this order.
        runBlocking {
            println("service configuration: ${jba.getServiceConfiguration()}")
            // Printed before login, to compare with the user printed after.
            println("user before login: ${jba.userData.value}")
            println("login: ${jba.performLogin(com.intellij.ui.JBAccountInfoService.LoginMode.AUTO, null)}")
            println("user: ${jba.userData.value}, id token: ${jba.idToken.value}")
            // The product code defaults to XY and is used by all four license calls.
            println("licences: ${jba.getAvailableLicenses(product)}")
            println("trial: ${jba.issueTrialLicense(product, listOf("consent"))}")
            println("trial dry run: ${jba.dryRunIssueTrialLicense(product)}")
            println("agreement: ${jba.recordAgreementAcceptance(product, "terms", Version(1, 0))}")
        }
    },
)
