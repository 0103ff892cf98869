// The editors' jobs: a client's editors, file editors, undo, and the files an unattended host reopens.
package example

import com.intellij.openapi.client.*
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.undo.UndoManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.actions.EditorActionUtil
import com.intellij.openapi.fileEditor.*
import com.intellij.openapi.fileEditor.ex.*
import com.intellij.openapi.fileEditor.impl.FileEditorOpenOptions
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rd.util.lifetime.*
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.editors.*
import com.jetbrains.rdserver.fileEditors.*
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.requests.getEngine
import com.jetbrains.rdserver.undo.*
import com.jetbrains.rdserver.unattendedHost.FilesReopeningService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import java.util.concurrent.*

// The host's parts: the editors' plug-in configuration (the project's text editor model creator among them), helpers.
fun Host.hostEditors(creators: Lifetime = lifetime) {
    // Every registration here ends with the host's lifetime except the text editor model creator,
    // which ends with creators. That defaults to the same lifetime, but a caller can pass a nested
    // one to drop only the creator early, as the file-model job does.
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendEditorHost.MyProtocolListener(), lifetime)
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendUndoRequestExecutor(), lifetime)
    FileEditorProvider.EP_FILE_EDITOR_PROVIDER.registerExtension(TextEditorProvider(), lifetime)
    BackendFileEditorModelCreator.EP.registerExtension(TextEditorModelCreator(), creators)
    // The project's UndoManager becomes a BackendUndoManager. The undo job's cast of
    // UndoManager.getInstance holds only after this function has run.
    project.registerService(UndoManager::class.java, BackendUndoManager(project))
}

/**
 * Each call writes into a fresh temporary directory, so the same name can be reused across jobs
 * without clashing. The VirtualFile wraps the path just written, holding exactly the given text.
 */
fun textFile(name: String, text: String) = VirtualFile(Files.writeString(Files.createTempDirectory("editors").resolve(name), text))

fun openFor(session: RemoteProjectSessionImpl, file: VirtualFile, fromFrontend: Boolean = false, focus: Boolean = true): BackendEditorComposite {
    // Waits up to ten seconds for the open. fromFrontend marks the request as coming from the
    // client, and focus becomes requestFocus in the open options. The polled block yields the
    // composite only once its lifetime has ended or the client's fileEditorHostModel holds a
    // composite under its id.
    val composite = runBlocking { GuestFileEditorManager.getInstance(session).openFileAsync(file, FileEditorOpenOptions(requestFocus = focus), fromFrontend).await() }
    // once the client has its model, or it was closed first
    return poll { (composite as BackendEditorComposite).takeIf { !it.lifetime.isAlive || it.getCompositeId()?.let(session.appSession.protocol.fileEditorHostModel.composites::get) != null } }
}

/**
 * Expects the composite to hold exactly one editor, a TextEditor: single() throws on zero or
 * several, and the cast fails for any other kind.
 */
fun BackendEditorComposite.editor() = (allEditors.single() as TextEditor).editor
/**
 * Looks up the client's copy of the composite by id. It throws if the composite has no id (!!) or
 * if the client has no entry for it (getValue).
 */
fun BackendEditorComposite.clientModel() = host.session.appSession.protocol.fileEditorHostModel.composites.getValue(getCompositeId()!!)
/**
 * Appends text at the document's end inside a command named Typing on the event thread. Commands
 * sharing a non-null group can merge into one undo step, which the undo job uses when typing twice
 * with the group typing.
 */
fun type(host: Host, editor: Editor, text: String, group: Any? = null) = edt {
    CommandProcessor.getInstance().executeCommand(host.project, { editor.document.insertString(editor.document.textLength, text) }, "Typing", group)
}
/**
 * get throws TimeoutException after ten seconds, and ExecutionException if the future completed
 * exceptionally.
 */
fun <T> CompletableFuture<T>.await(): T = get(10, TimeUnit.SECONDS)

/**
 * Every character outside printable ASCII (space to tilde), newlines included, becomes a middle
 * dot, so patch contents print on one line.
 */
fun RdPatch.show() = items.toString().replace(Regex("[^\\x20-\\x7e]"), "·")

/**
 * Each job gets the host and the arguments after the job name; a missing argument falls back to
 * the default given in getOrElse.
 */
val editorJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "editor-states" to { host, args ->
        host.hostEditors()
        val session = host.connectController()
        // The file's text is the first argument, hello by default. The !! fails if the opened
        // editor has no text control id.
        val id = openFor(session, textFile("states.txt", args.getOrElse(0) { "hello" })).editor().getTextControlId()!!
        // runCatching keeps a failure of getEditorStates as a value, so the job still prints. It
        // then reports whether the patch engine is left with an active patch.
        val states = runCatching { runBlocking { session.appSession.protocol.editorHostModel.getEditorStates.startSuspending(listOf(id)) } }
        println("getEditorStates($id): " + states.fold({ it.show() }, { "stops at the hidden descriptor data (ArgPacker): $it" }) +
                "; patch session open after: ${session.appSession.getEngine().hasActivePatch}")
    },
    "file-model" to { host, args ->
        val creators = host.lifetime.createNested()
        // Only the model creator is tied to creators, so terminating it later removes that creator
        // while the other registrations stay.
        host.hostEditors(creators)
        val fileHost = BackendFileEditorHost.getInstance(host.connectController())
        val file = textFile("model.txt", args.getOrElse(0) { "hello" })
        // Each call makes a new TextEditor for the same file and asks the file host to create its
        // model under the given id. On success it reports the model and whether the file host maps
        // the returned file editor id back to this editor; a failure is kept in the Result.
        val model = { id: Int ->
            val provider = TextEditorProvider()
            val editor = provider.createEditor(host.project, file)
            runCatching { runBlocking { fileHost.createEditorModelAsync(RdFileEditorId(id), file, provider, LifetimeDefinition(), FileEditorWithProvider(editor, provider), editor).await() } }
                .map { "${it.model}, synchronizer attached: ${fileHost.getEditor(it.fileEditorId) === editor}" }
        }
        // With the creator registered, getOrThrow rethrows if creation failed.
        println("model: ${model(100).getOrThrow()}")
        // Ending the nested lifetime unregisters the text editor model creator.
        creators.terminate()
        // A fresh id, 101, keeps this attempt apart from the model made under 100. exceptionOrNull
        // prints null if creation still succeeds.
        println("with no creator accepting: ${model(101).exceptionOrNull()}")
    },
    "open-file" to { host, args ->
        host.hostEditors()
        val session = host.connectController()
        val manager = GuestFileEditorManager.getInstance(session)
        val file = textFile("open.txt", args.getOrElse(0) { "hello" })
        val composite = openFor(session, file)
        val model = composite.clientModel()
        // One future per expected openWithFocus request: the first for this opening, the second
        // for opening the same file again.
        val requests = listOf(CompletableFuture<OpenWithFocusRequest>(), CompletableFuture())
        // Each non-null request completes the first future not yet done. A request arriving after
        // both are done finds none, and first throws.
        model.openWithFocus.advise(host.lifetime) { it?.let { requests.first { !it.isDone }.complete(it) } }
        println("composite ${model.compositeId} bound: file ${model.fileId}, editors ${model.editors}; client asked: ${requests[0].await()}")
        // Suspends until the manager's selection flow emits a non-null value.
        val selected = runBlocking { manager.selection.first { it != null } }!!
        // Compares the client id found for the composite's own editor with that of a TextEditor
        // made on the host outside any session.
        println("selected: ${selected.composite.file} in ${selected.fileEditorWithProvider.provider.editorTypeId}; client id of its editor: " +
                "${getClientIdByFileEditor(composite.allEditors.single())}, of a host editor: ${getClientIdByFileEditor(TextEditorProvider().createEditor(host.project, file))}")
        // Reopens the open file without focus. The next line waits up to ten seconds for a second
        // openWithFocus request.
        openFor(session, file, focus = false)
        println("opened again: client asked: ${requests[1].await()}")
        // A sibling path that is never written and is marked invalid.
        val none = VirtualFile(file.toNioPath.resolveSibling("missing.txt")).apply { isValid = false } // deleted
        val closed = openFor(session, none)
        // A future completed on the composite's termination is awaited, so the next line reads the
        // composite only after it has closed.
        CompletableFuture<Unit>().also { f -> closed.lifetime.onTermination { f.complete(Unit) } }.await()
        println("a file with no editor: closed, composite id left: ${closed.getCompositeId()}")
    },
    "undo" to { host, args ->
        host.hostEditors()
        val session = host.connectController()
        val composite = openFor(session, textFile("undo.txt", "hello"))
        val (editor, model) = composite.editor() to composite.clientModel()
        val request = session.appSession.protocol.undoModel.request
        // the client's undo and redo stack sizes, global and of the file, after its own undo or redo
        fun ask(undo: Boolean, undoSize: Int, redoSize: Int) = runBlocking {
            // Following the comment above, each list holds the global size, then the file's size.
            // The global sizes are always 0; the file's come from the arguments.
            val sizes = request.startSuspending(RdUndoRedoRequest(undo, model.editors.single().fileEditorId, listOf(model.fileId), listOf(0, undoSize), listOf(0, redoSize)))
            "client ${if (undo) "undo" else "redo"} -> ${sizes.show()}, text '${editor.document.text}'"
        }
        // With no argument, hello becomes hello world.
        type(host, editor, args.getOrElse(0) { " world" })
        println("typed: '${editor.document.text}'")
        // The calls run in order: an undo reporting file stacks undo 0 and redo 1, then a redo
        // with 1 and 0. Next comes an undo with 5 and 5, sizes that differ from the real stacks,
        // and last a redo with 0 and 0. Each prints the returned patch and the document text.
        listOf(ask(true, 0, 1), ask(false, 1, 0), "sizes differ: " + ask(true, 5, 5), ask(false, 0, 0)).forEach(::println)
        // The cast holds because hostEditors registered a BackendUndoManager for the project.
        val undoManager = UndoManager.getInstance(host.project) as BackendUndoManager
        // Requires exactly one document reference for the composite's single editor.
        val ref = undoManager.getDocRefs(session.appSession, composite.allEditors.single()).single().docRef
        // Two commands in the group typing, each appending "!": hello world becomes hello world!!.
        repeat(2) { type(host, editor, "!", "typing") }
        print("two merged commands: undo stack ${undoManager.getStackSize(ref, true)}")
        // The client's flush request; the next line prints the undo stack size again for
        // comparison.
        runBlocking { request.startSuspending(RdUndoFlushRequest()) }
        println(", after the client's flush: ${undoManager.getStackSize(ref, true)}")
    },
    "undo-spy" to { host, args ->
        host.hostEditors()
        val controller = host.connectController()
        // The host user answers yes to any question, so the guest's connection is admitted.
        Messages.hostUser = { _, _ -> Messages.YES }
        host.connect("guest", false, r("guest-1", true))
        // For the controller and the guest, a future completed by the first patch each receives.
        // Later patches call complete again, which does nothing on a done future.
        val patches = listOf(controller, host.session("guest")).associate { s ->
            s.clientId to CompletableFuture<RdPatch>().also { f -> s.appSession.protocol.patchEngineModel.patches.advise(host.lifetime) { f.complete(it) } }
        }
        // The document of a new file that no editor shows.
        val document = FileDocumentManager.getInstance().getDocument(textFile("spy.txt", "hello"))
        // Inserts at offset 0 inside a command in EditorActionUtil.EDIT_COMMAND_GROUP.
        edt { CommandProcessor.getInstance().executeCommand(host.project, { document.insertString(0, args.getOrElse(0) { ">" }) }, "Typing", EditorActionUtil.EDIT_COMMAND_GROUP) }
        // Waits up to ten seconds per client for its first patch.
        patches.forEach { (id, f) -> println("$id got ${f.await().show()}") }
    },
    "reopen" to { host, args ->
        host.hostEditors()
        val session = host.connectController()
        // A trailing * is stripped from the file name, while the whole argument, star included,
        // becomes the text, and the star sets the info's second argument. So b.txt* gives file
        // b.txt with text b.txt* and true.
        val infos = args.ifEmpty { listOf("a.txt", "b.txt*", "c.txt") }.map {
            FilesReopeningService.OpenedFileInfo(textFile(it.removeSuffix("*"), it), it.endsWith("*"))
        }
        // The reopening is tied to the host's lifetime and waits for the controller to open a
        // file.
        FilesReopeningService.getInstance(host.project).reopenFutureHostFileEditorsOnControllerFileOpened(host.lifetime, infos)
        val hostTabs = FileEditorManagerEx.getInstanceEx(host.project).openedFiles
        println("before the controller opens a file: ${hostTabs.size} open on the host")
        // fromFrontend marks this open as coming from the client, the event the reopening waits
        // for.
        openFor(session, textFile("controller.txt", "x"), fromFrontend = true)
        // Polls every 10 ms with no timeout, rereading the same object's size. It only ends if
        // that object reflects later openings and at least as many files as infos are open.
        while (hostTabs.size < infos.size) Thread.sleep(10)
        println("reopened on the host: " + hostTabs.joinToString { (file, options) -> "$file (preview tab: ${options.usePreviewTab})" })
    },
    "editor-bound" to { host, args ->
        host.hostEditors()
        // The subscription lasts for the host's lifetime and prints each editor bound for any
        // client.
        application.messageBus.subscribe(host.lifetime, BackendEditorHostListener.TOPIC, object : BackendEditorHostListener {
            override fun editorBound(lifetime: Lifetime, appSession: ClientAppSession, projectSession: ClientProjectSession?,
                                     textControlId: TextControlId, editorModel: TextControlModel, editor: Editor) =
                println("editor bound for ${appSession.clientId} in ${projectSession?.project?.getName()}: $textControlId, extensions ${editorModel.extensions}")
        })
        // The extension's text is computed when printed, so it shows the document length at that
        // moment, not at binding.
        BackendEditorExtensionsProvider.EP_NAME.registerExtension(object : BackendEditorExtensionsProvider {
            override fun getExtensions(session: ClientAppSession, editor: Editor) =
                listOf(object : TextControlExtension { override fun toString() = "length ${editor.document.textLength}" })
        }, host.lifetime)
        val editor = openFor(host.connectController(), textFile("bound.txt", args.getOrElse(0) { "hello" })).editor()
        // Prints the editor's text control id next to the one its synchronizer holds; the
        // synchronizer may be absent, giving null.
        println("text control id: ${editor.getTextControlId()}, of its synchronizer: ${BackendEditorHost.getSynchronizer(editor)?.textControlId}")
    },
)
