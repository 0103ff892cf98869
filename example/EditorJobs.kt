// The editors' jobs: a client's editors, file editors, undo, and the files an unattended host reopens.
package example

import com.intellij.openapi.client.ClientProjectSession
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.ex.FileEditorManagerEx
import com.intellij.openapi.fileEditor.ex.FileEditorWithProvider
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.editors.BackendEditorExtensionsProvider
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.editors.BackendEditorHostListener
import com.jetbrains.rdserver.editors.getTextControlId
import com.jetbrains.rdserver.fileEditors.BackendEditorComposite
import com.jetbrains.rdserver.fileEditors.BackendFileEditorHost
import com.jetbrains.rdserver.fileEditors.BackendFileEditorModelCreator
import com.jetbrains.rdserver.fileEditors.GuestFileEditorManager
import com.jetbrains.rdserver.fileEditors.getClientIdByFileEditor
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.undo.BackendUndoManager
import com.jetbrains.rdserver.undo.BackendUndoRequestExecutor
import com.jetbrains.rdserver.unattendedHost.FilesReopeningService
import com.jetbrains.rdserver.unattendedHost.FilesReopeningService.OpenedFileInfo
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import java.awt.EventQueue
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The host's model creator for text editors: binds the editor for the client; its model names the editor's text control. */
class TextEditorModelCreator : BackendFileEditorModelCreator {
    override fun accept(session: ClientProjectSession, file: VirtualFile, provider: FileEditorProvider) = provider is TextEditorProvider
    override fun createModel(session: ClientProjectSession, lifetime: Lifetime, editorWithProvider: FileEditorWithProvider): FileEditorModel =
        TextFileEditorModel(BackendEditorHost.getInstance(session.appSession).bindEditor(lifetime, session, (editorWithProvider.fileEditor as TextEditor).editor))
}

/** The host's plug-in configuration for editors, while the host lives: listeners, providers, creator, the undo manager. */
fun Host.hostEditors(creators: Lifetime = lifetime) {
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendEditorHost.MyProtocolListener(), lifetime)
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendUndoRequestExecutor(), lifetime)
    FileEditorProvider.EP_FILE_EDITOR_PROVIDER.registerExtension(TextEditorProvider(), lifetime)
    BackendFileEditorModelCreator.EP.registerExtension(TextEditorModelCreator(), creators)
    project.registerService(UndoManager::class.java, BackendUndoManager(project))
}

/** A small text file made for a job. */
fun textFile(name: String, text: String): VirtualFile =
    VirtualFile(Files.writeString(Files.createTempDirectory("editors").resolve(name), text))

/** The client's file editor manager opens [file]; waits until its composite is bound for the client. */
fun openFor(session: RemoteProjectSessionImpl, file: VirtualFile, fromFrontend: Boolean = false, focus: Boolean = true): BackendEditorComposite = runBlocking {
    val options = FileEditorOpenOptions(requestFocus = focus)
    val composite = GuestFileEditorManager.getInstance(session).openFileAsync(file, options, fromFrontend).await() as BackendEditorComposite
    composite.bound.await()
    composite
}

fun <T> edt(action: () -> T): T {
    var result: Result<T>? = null
    EventQueue.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
}

fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) check(System.currentTimeMillis() < end) { "timed out" }.also { Thread.sleep(10) }
}

fun ClientProjectSession.editorOf(composite: BackendEditorComposite): Editor = (composite.allEditors.single() as TextEditor).editor

/** A client's patch as plain text: hidden-string parts shown as dots. */
fun RdPatch.show() = items.joinToString(prefix = "[", postfix = "]").replace(Regex("[^\\x20-\\x7e]"), "·")

val editorJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "editor-states" to { host, args ->
        // example editor-states TEXT: the client asks for the states of its editors
        host.hostEditors()
        val session = host.connectController()
        val id = session.editorOf(openFor(session, textFile("states.txt", args.getOrElse(0) { "hello" }))).getTextControlId()!!
        val result = runCatching { runBlocking { session.appSession.protocol.editorHostModel.getEditorStates.startSuspending(listOf(id)) } }
        val engine = com.jetbrains.rdserver.requests.getEngine(session.appSession)
        println("getEditorStates($id): " + result.fold({ it.show() }, { "stops at the hidden descriptor data (ArgPacker): $it" }) +
                "; patch session open after: ${engine.hasActivePatch}")
    },
    "file-model" to { host, args ->
        // example file-model TEXT: the model of a file editor, by the first creator accepting it; then with none accepting
        val creators = host.lifetime.createNested()
        host.hostEditors(creators)
        val session = host.connectController()
        val file = textFile("model.txt", args.getOrElse(0) { "hello" })
        val fileHost = BackendFileEditorHost.getInstance(session)
        val provider = TextEditorProvider()
        val make = { id: Int ->
            val editor = provider.createEditor(host.project, file)
            runCatching { runBlocking { fileHost.createEditorModelAsync(RdFileEditorId(id), file, provider, LifetimeDefinition(), FileEditorWithProvider(editor, provider), editor).await() } }
                .map { "${it.model}, synchronizer attached: ${fileHost.getEditor(it.fileEditorId) === editor}" }
        }
        println("model: ${make(100).getOrThrow()}")
        creators.terminate()
        println("with no creator accepting: ${make(101).exceptionOrNull()}")
    },
    "open-file" to { host, args ->
        // example open-file TEXT: the controller opens a file; it is opened again; a file with no editor is closed
        host.hostEditors()
        val session = host.connectController()
        val file = textFile("open.txt", args.getOrElse(0) { "hello" })
        val clientModels = session.appSession.protocol.fileEditorHostModel.composites
        val composite = openFor(session, file)
        val model = clientModels.getValue(composite.getCompositeId()!!)
        val requests = CompletableFuture<OpenWithFocusRequest>()
        model.openWithFocus.advise(host.lifetime) { it?.let(requests::complete) }
        println("composite ${model.compositeId} bound: file ${model.fileId}, editors ${model.editors}; client asked to open: ${requests.get(10, TimeUnit.SECONDS)}")
        val selected = runBlocking { GuestFileEditorManager.getInstance(session).selection.first { it != null } }!!
        println("selected: ${selected.composite.file} in ${selected.fileEditorWithProvider.provider.editorTypeId}")
        println("client id of its file editor: ${getClientIdByFileEditor(composite.allEditors.single())}, of a host editor: ${getClientIdByFileEditor(TextEditorProvider().createEditor(host.project, file))}")
        val refocused = CompletableFuture<OpenWithFocusRequest>()
        model.openWithFocus.change.advise(host.lifetime) { it?.let(refocused::complete) }
        openFor(session, file, focus = false)
        println("opened again: client asked to ${refocused.get(10, TimeUnit.SECONDS)}")
        val empty = VirtualFile(file.toNioPath.resolveSibling("missing.txt"))
        val closed = openFor(session, empty).lifetime.let { lt -> CompletableFuture<Unit>().also { f -> lt.onTermination { f.complete(Unit) } } }
        closed.get(10, TimeUnit.SECONDS)
        println("a file with no editor: closed, composite left: ${GuestFileEditorManager.getInstance(session).getComposite(empty)}")
    },
    "undo" to { host, args ->
        // example undo TEXT: typed into the document through a command; the client's undo and redo
        host.hostEditors()
        val session = host.connectController()
        val composite = openFor(session, textFile("undo.txt", "hello"))
        val document = session.editorOf(composite).document
        val request = session.appSession.protocol.undoModel.request
        val model = session.appSession.protocol.fileEditorHostModel.composites.getValue(composite.getCompositeId()!!)
        val fileId = model.fileId
        val editorId = model.editors.single().fileEditorId
        val text = args.getOrElse(0) { " world" }
        edt { CommandProcessor.getInstance().executeCommand(host.project, { document.insertString(document.textLength, text) }, "Typing", null) }
        println("typed: '${document.text}'")
        fun ask(undo: Boolean, undoSizes: List<Int>, redoSizes: List<Int>) =
            runBlocking { request.startSuspending(RdUndoRedoRequest(undo, editorId, listOf(fileId), undoSizes, redoSizes)) }
        println("client undo -> ${ask(true, listOf(0, 0), listOf(0, 1)).show()}, text '${document.text}'")
        println("client redo -> ${ask(false, listOf(0, 1), listOf(0, 0)).show()}, text '${document.text}'")
        println("client undo with other sizes -> ${ask(true, listOf(0, 5), listOf(0, 5)).show()}, text '${document.text}', then redo -> ${ask(false, listOf(0, 0), listOf(0, 0)).show()}")
        val undoManager = UndoManager.getInstance(host.project) as BackendUndoManager
        repeat(2) { edt { CommandProcessor.getInstance().executeCommand(host.project, { document.insertString(document.textLength, "!") }, "Typing", "typing") } }
        val ref = undoManager.getDocRefs(session.appSession, composite.allEditors.single()).single().docRef
        print("two merged commands: undo stack ${undoManager.getStackSize(ref, true)}")
        runBlocking { request.startSuspending(RdUndoFlushRequest()) }
        println(", after the client's flush: ${undoManager.getStackSize(ref, true)}")
    },
    "undo-spy" to { host, args ->
        // example undo-spy TEXT: a backend command is mirrored to each client for its undo
        host.hostEditors()
        val controller = host.connectController()
        Messages.hostUser = { _, _ -> Messages.YES }
        host.connect("guest", false, r("guest-1", true))
        val guest = host.session("guest")
        val document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(textFile("spy.txt", "hello"))
        val patches = listOf(controller, guest).map { s ->
            CompletableFuture<RdPatch>().also { f -> s.appSession.protocol.patchEngineModel.patches.advise(host.lifetime) { f.complete(it) } }
        }
        edt { CommandProcessor.getInstance().executeCommand(host.project, { document.insertString(0, args.getOrElse(0) { ">" }) }, "Typing", EditorActionUtil.EDIT_COMMAND_GROUP) }
        listOf(controller, guest).zip(patches).forEach { (s, f) -> println("${s.clientId} got ${f.get(10, TimeUnit.SECONDS).show()}") }
    },
    "reopen" to { host, args ->
        // example reopen a.txt b.txt* c.txt: the host's files (* selected) reopen when the controller opens its first file
        host.hostEditors()
        val session = host.connectController()
        val names = args.ifEmpty { listOf("a.txt", "b.txt*", "c.txt") }
        val infos = names.map { OpenedFileInfo(textFile(it.removeSuffix("*"), it), it.endsWith("*")) }
        FilesReopeningService.getInstance(host.project).reopenFutureHostFileEditorsOnControllerFileOpened(host.lifetime, infos)
        val hostTabs = FileEditorManagerEx.getInstanceEx(host.project).openedFiles
        println("before the controller opens a file: ${hostTabs.size} open on the host")
        openFor(session, textFile("controller.txt", "x"), fromFrontend = true)
        waitUntil { hostTabs.size == infos.size }
        println("reopened on the host: " + hostTabs.joinToString { (file, options) -> "$file (preview tab: ${options.usePreviewTab})" })
    },
    "editor-bound" to { host, args ->
        // example editor-bound TEXT: listeners told of a bound editor, extension providers asked; the client moves the caret
        host.hostEditors()
        application.messageBus.subscribe(host.lifetime, BackendEditorHostListener.TOPIC, object : BackendEditorHostListener {
            override fun editorBound(lifetime: Lifetime, appSession: com.intellij.openapi.client.ClientAppSession, projectSession: ClientProjectSession?,
                                     textControlId: TextControlId, editorModel: TextControlModel, editor: Editor) =
                println("editor bound for ${appSession.clientId} in ${projectSession?.project?.getName()}: $textControlId, extensions ${editorModel.extensions}")
        })
        BackendEditorExtensionsProvider.EP_NAME.registerExtension(object : BackendEditorExtensionsProvider {
            override fun getExtensions(session: com.intellij.openapi.client.ClientAppSession, editor: Editor) =
                listOf(object : TextControlExtension { override fun toString() = "length ${editor.document.textLength}" })
        }, host.lifetime)
        val session = host.connectController()
        val editor = session.editorOf(openFor(session, textFile("bound.txt", args.getOrElse(0) { "hello" })))
        val id = editor.getTextControlId()!!
        session.appSession.protocol.patchEngineModel.clientPatches.fire(RdPatch(listOf(RdCaretState(id, 3))))
        println("client moved the caret of $id: editor caret at ${editor.caretModel.offset}")
    },
)
