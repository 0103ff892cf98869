// The intentions' jobs: a client's Alt+Enter menu over an editor of a small file, and mod-commands run for a client;
// the host's intentions, and the client's side of the menu model.
package example

import com.intellij.codeInsight.hint.HintManager
import com.intellij.codeInsight.intention.*
import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo
import com.intellij.codeInspection.actions.RunInspectionIntention
import com.intellij.codeWithMe.ClientId
import com.intellij.modcommand.*
import com.intellij.openapi.actionSystem.*
import com.intellij.openapi.editor.ClientEditorManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.Iconable
import com.intellij.openapi.util.registry.Registry
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiUtilBase
import com.intellij.util.application
import com.jetbrains.ide.model.popups.*
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.editors.BackendEditorHost
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import com.jetbrains.rdserver.ui.intentions.BackendIntentionsHost
import com.jetbrains.rdserver.ui.intentions.RemoteModCommandExecutor
import kotlinx.coroutines.runBlocking
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.image.BufferedImage
import javax.swing.ImageIcon
import javax.swing.KeyStroke

// The host's intentions: the word at the caret uppercased (with an option for the whole file), a TODO line added (an
// action too, with an HTML preview), an inspection run (not for guests).
private fun wordAt(editor: Editor) = Regex("\\w+").findAll(editor.document.text).firstOrNull { editor.caretModel.offset in it.range.first..it.range.last + 1 }?.range

/**
 * Replaces the whole document with its uppercase form; the !! throws when no editor is given.
 */
class UppercaseAll : IntentionAction {
    override val text = "Uppercase the file"
    override fun invoke(project: Project, editor: Editor?, file: PsiFile) = editor!!.document.setText(editor.document.text.uppercase())
}

/**
 * The high-priority intention with an Alt+U shortcut, a blank 16x16 icon and UppercaseAll as its
 * one option.
 */
class UppercaseWord : IntentionActionWithOptions, PriorityAction, ShortcutProvider, Iconable {
    override val text = "Uppercase word"
    override val priority = PriorityAction.Priority.HIGH
    override val shortcut = CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.ALT_DOWN_MASK))
    override val options = listOf(UppercaseAll())
    override fun getIcon(flags: Int) = ImageIcon(BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB))
    /**
     * wordAt accepts caret offsets from a word's first index to one past its last. With "val
     * greeting = hello()" and caret 5, it finds greeting at 4..11.
     */
    override fun isAvailable(project: Project, editor: Editor?, file: PsiFile) = editor != null && wordAt(editor) != null
    override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
        val word = wordAt(editor!!)!!
        // The range is inclusive, so the replacement ends at last + 1: greeting becomes GREETING.
        editor.document.replaceString(word.first, word.last + 1, editor.document.text.substring(word).uppercase())
    }
}

/**
 * Both an intention and an action; its actionPerformed does nothing, and its preview is fixed
 * HTML.
 */
class AddTodo : AnAction(), IntentionAction {
    override val text = "Add TODO line"
    override fun actionPerformed(e: AnActionEvent) {}
    override fun generatePreview(project: Project, editor: Editor, file: PsiFile) = IntentionPreviewInfo.Html("<p>Adds <code>// TODO</code> above the line</p>")
    override fun invoke(project: Project, editor: Editor?, file: PsiFile) {
        val document = editor!!.document
        // lastIndexOf finds the newline before the caret, and +1 gives the start of the caret's
        // line. With caret 0 it searches from -1, gets -1, and inserts at 0.
        document.insertString(document.text.lastIndexOf('\n', editor.caretModel.offset - 1) + 1, "// TODO\n")
    }
}

/**
 * Prints the file's name instead of running an inspection.
 */
class RunSpelling : RunInspectionIntention() {
    override val text = "Run inspection 'Spelling'"
    override fun invoke(project: Project, editor: Editor?, file: PsiFile) = println("spelling inspected in ${file.name}")
}

fun Host.hostIntentions() {
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendIntentionsHost(), lifetime)
    listOf(UppercaseWord(), AddTodo(), RunSpelling()).forEach { IntentionManager.EP_INTENTION_ACTIONS.registerExtension(it, lifetime) }
    // Index 1 is AddTodo only while these three are the sole registered intentions, in this order.
    ActionManager.getInstance().registerAction("AddTodo", IntentionManager.EP_INTENTION_ACTIONS.extensionList[1] as AnAction)
}

/** An editor of a file of [text] (with a document on disk), caret at [offset], made for the client of [session]. */
fun editorFor(host: Host, session: RemoteProjectSessionImpl, text: String, offset: Int): EditorImpl {
    // Each call writes a new Main.kt in a new temporary directory.
    val file = textFile("Main.kt", text)
    val document = FileDocumentManager.getInstance().getDocument(file)
    PsiFile(host.project, file, document)
    // Assigning the session's client id makes the editor that client's.
    return EditorImpl(document).apply { caretModel.offset = offset; ClientEditorManager.assignClientId(this, session.clientId) }
}

/**
 * Example: "Uppercase word (icon 16x16, shortcut …, KIND, HIGH, submenu)", where absent parts are
 * dropped.
 */
fun RdPopupMenuModelItem.show(): String = "${text.parts.joinToString("") { it.text }} (" + listOfNotNull(
    icon?.let { "icon ${it.width}x${it.height}" }, shortcut?.let { "shortcut ${it.parts.joinToString("") { p -> p.text }}" }, actionId?.let { "action $it" },
    "$kind", priority?.let { "$it" }, "submenu".takeIf { hasSubmenu }).joinToString(", ") + ")"

/**
 * Newlines are escaped before the replace, so they show as \n instead of a dot.
 */
fun readable(text: String) = text.replace("\n", "\\n").replace(Regex("[^\\x20-\\x7e]"), "·")

/** The client's Alt+Enter menu over TEXT at OFFSET: shown, the first submenu expanded, each item previewed, the TODO item and the first option executed. */
internal fun altEnterJob(host: Host, args: List<String>) {
    host.hostIntentions()
    // Controller connects as the controller; any other name joins as a guest the host user admits.
    val client = args.getOrElse(2) { "controller" }
    val session = if (client == "controller") host.connectController() else host.guest(client)
    // The default caret offset 5 falls inside greeting.
    val editor = editorFor(host, session, args.getOrElse(0) { "val greeting = hello()" }, args.getOrElse(1) { "5" }.toInt())
    val model = session.appSession.protocol.intentionsModel
    // Binds the editor for the session and fires showIntentions with the result.
    model.showIntentions.fire(BackendEditorHost.getInstance(session.appSession).bindEditor(host.lifetime, session, editor))
    val menu = model.menu.value ?: return println("no menu")
    val items = menu.items.value!!.items
    println("menu (prepared: ${menu.isPrepared.value}):")
    items.forEach { println("  ${it.show()}") }
    // With the default registrations, the item with options is Uppercase word.
    val withOptions = items.firstOrNull { it.hasSubmenu }
    // Setting expandSubmenu with a new request, then reading that request's submenu, which must
    // already be set.
    val submenu = withOptions?.let { RdExpandSubmenuRequest(it.id).also(menu.expandSubmenu::set).submenu.value!! }
    println("submenu of ${withOptions?.show()}: ${submenu?.items?.value?.items?.map { it.show() }}")
    // single() requires each item's text to be one part.
    items.forEach { println("preview of ${it.text.parts.single().text}: ${runBlocking { menu.previewItem.startSuspending(it.id) }?.let { p -> readable("$p") }}") }
    val todo = items.firstOrNull { it.actionId == "AddTodo" } ?: return
    println("execute ${todo.text.parts.single().text}: ${runBlocking { menu.executeItem.startSuspending(todo.id) }}; file: ${readable(editor.document.text)}")
    // With the defaults, this is Uppercase the file.
    val option = submenu?.items?.value?.items?.firstOrNull() ?: return
    println("execute ${option.text.parts.single().text}: ${runBlocking { submenu.executeItem.startSuspending(option.id) }}; file: ${readable(editor.document.text)}")
    model.menu.set(null)
}

/** Mod-commands run for a client (its editor over "hello"): an update of the file, one after conflicts, an update of the system options in batch. */
internal fun modCommandJob(host: Host, args: List<String>) {
    // The remote executor becomes the application's ModCommandExecutor for the commands below.
    application.registerService(ModCommandExecutor::class.java, RemoteModCommandExecutor())
    val client = args.getOrElse(0) { "guest" }
    val session = if (client == "controller") host.connectController() else host.guest(client)
    Messages.hostUser = { title, message -> println("host user asked: $title: $message -> yes"); Messages.YES }
    val editor = editorFor(host, session, "hello", 0)
    val file = FileDocumentManager.getInstance().getFile(editor.document)!!
    // The context points at offset 0 of the editor's PSI file, which must exist.
    val context = ActionContext(host.project, PsiUtilBase.getPsiFileInEditor(editor, host.project)!!, 0)
    val executor = ModCommandExecutor.getInstance()
    fun interactive(command: ModCommand) {
        // Hiding all hints first makes the printed hints only those this command showed.
        HintManager.getInstance().hideAllHints()
        executor.executeInteractively(context, command, editor)
        println("$client interactive ${command.javaClass.simpleName}: file '${editor.document.text}', hints ${HintManager.getInstance().shownHints.map(::readable)}")
    }
    // Replaces hello with hello world.
    interactive(ModUpdateFileText(file, "hello", "hello world"))
    // Conflicts wrap a second update, from hello world to hello there. The hook set above answers
    // yes to any question asked.
    interactive(ModShowConflicts(listOf("'world' is used"), ModUpdateFileText(file, "hello world", "hello there")))
    val before = Registry.`is`("greeting.loud")
    // Runs in batch under the client's id, and the printed values show greeting.loud before and
    // after.
    val result = ClientId.withClientId(session.clientId) { executor.executeInBatch(context, ModUpdateSystemOptions(listOf("greeting.loud" to "true"))) }
    println("$client batch ModUpdateSystemOptions: ${readable("$result")}, greeting.loud $before -> ${Registry.`is`("greeting.loud")}")
}

val intentionJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "altenter" to ::altEnterJob,
    "modcommand" to ::modCommandJob,
)
