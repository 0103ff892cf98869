// Issue 9's jobs: logs, fingerprints, build events and console links; the example plays the host and its clients.
package example

import com.intellij.build.DefaultBuildDescriptor
import com.intellij.build.FilePosition
import com.intellij.build.events.MessageEvent
import com.intellij.build.events.impl.*
import com.intellij.codeWithMe.asContextElement
import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.execution.filters.Filter
import com.intellij.execution.filters.HyperlinkInfo
import com.intellij.idea.AppMode
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.TextAttributes
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.codeWithMe.model.diagnosticsModel
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.*
import com.jetbrains.rdserver.build.BuildHost
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.diagnostics.BackendDiagnosticsHost
import com.jetbrains.rdserver.diagnostics.collectLogsBackend
import com.jetbrains.rdserver.filters.BackendConsoleFilterHost
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import kotlinx.coroutines.runBlocking
import java.awt.Color
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/** The host runs as a remote-development host with a log folder of a few files, its diagnostics bound to each client's model. */
fun Host.diagnostics() {
    // Marks the process as a remote-development host before the diagnostics listener is
    // registered.
    AppMode.setRemoteDevHost(true)
    // A fresh temp folder, deleted with its contents when the host's lifetime ends.
    val home = Files.createTempDirectory("rdserver-example").toFile().also { lifetime.onTermination { it.deleteRecursively() } }
    val logs = File(home, "log")
    // mkdirs makes log and log/threadDumps in one call, before files are written into them.
    File(logs, "threadDumps").mkdirs()
    // Two log files in all: idea.log and threadDumps/dump.txt.
    File(logs, "idea.log").writeText("host started\n")
    File(logs, "threadDumps/dump.txt").writeText("main thread\n")
    // The log and system paths point into the temp folder, so collected logs and the fingerprint
    // file come from there.
    PathManager.setLogPath(logs.path)
    PathManager.setSystemPath(File(home, "system").path)
    // Binds diagnostics to each client's model as the client connects.
    PerClientProtocolExtListenerManager.EP_NAME.registerExtension(BackendDiagnosticsHost.ModelListener(), lifetime)
}

/** The client answers the backend's ask for its logs with a zip of [files], sent through the file transmission; with none, it has no logs. */
fun answerLogs(session: RemoteProjectSessionImpl, vararg files: String) {
    val protocol = session.appSession.protocol
    // Answers every getLog call the same way for this session.
    protocol.diagnosticsModel.getLog.set { _, _ ->
        RdTask<LogFileData?>().apply {
            // With no files, the task completes with null.
            if (files.isEmpty()) return@apply set(null)
            // A random UUID identifies this transfer; the name is the session's name plus
            // -logs.zip.
            val request = FileTransmissionRequest("${session.name}-logs.zip", UUID.randomUUID())
            set(LogFileData(request.name, request.uuid))
            val zip = ByteArrayOutputStream().also { out ->
                ZipOutputStream(out).use { z -> files.forEach { z.putNextEntry(ZipEntry(it)); z.write("${session.name}: $it\n".toByteArray()) } }
            }
            // The bytes go to the backend through the client-to-backend transmission signal.
            protocol.fileTransmissionModel.fromClient.fire(FileTransmission(request, zip.toByteArray()))
        }
    }
}

/**
 * Reads entry names until nextEntry returns null and sorts them, so the output does not depend on
 * zip order.
 */
fun zipEntries(zip: ByteArray): List<String> =
    ZipInputStream(zip.inputStream()).use { z -> generateSequence { z.nextEntry?.name }.toList().sorted() }

/** Links `File.kt:12` positions (following one completes [followed]); highlights "warning" with [warning]. */
class PositionFilterProvider(private val followed: CompletableFuture<String>, private val warning: TextAttributes) : ConsoleFilterProvider {
    override fun getDefaultFilters(project: Project): Array<Filter> = arrayOf(object : Filter {
        override fun applyFilter(line: String, entireLength: Int): Filter.Result? {
            // This is the line's offset within the whole text, and match offsets are shifted by
            // it. With entireLength 30 and a 10-character line, start is 20.
            val start = entireLength - line.length
            // Matches a name ending in .kt, a colon and digits, like Main.kt:12, capturing the
            // name and the number.
            val links = Regex("([\\w.-]+\\.kt):(\\d+)").findAll(line).map { m ->
                Filter.ResultItem(start + m.range.first, start + m.range.last + 1, object : HyperlinkInfo {
                    override fun navigate(project: Project) { followed.complete("${m.groupValues[1]} line ${m.groupValues[2]} in ${project.getName()}") }
                })
            }
            // Highlights carry the warning attributes and no link.
            val highlights = Regex("warning").findAll(line).map { Filter.ResultItem(start + it.range.first, start + it.range.last + 1, null, warning) }
            // Returns null when the line has neither links nor highlights.
            return (links + highlights).toList().takeIf { it.isNotEmpty() }?.let { Filter.Result(it) }
        }
    })
}

val diagnosticsJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "collect-logs" to { host, args ->
        // example collect-logs yes|no: the controller collects the logs, with the other clients' or not
        host.diagnostics()
        // The controller connects first; the two guests below answer log requests.
        val controller = host.connectController()
        // alice:laptop answers with two entries; bob answers with none, so his answer is null.
        answerLogs(host.guest("alice:laptop"), "client.log", "ui/ui.log")
        answerLogs(host.guest("bob"))
        // Runs as the controller; yes includes the other clients' logs.
        val zip = runBlocking(controller.clientId.asContextElement()) { collectLogsBackend(host.project, args.getOrElse(0) { "yes" } == "yes") }
        // Prints the zip's name and its sorted entry names.
        println("collectLogsBackend: ${zip.name}: ${zipEntries(zip.readBytes())}")
        zip.delete()
    },
    "get-logs" to { host, args ->
        // example get-logs controller|GUEST yes|no: the client asks for the backend's logs; a guest's ask goes to the host user
        host.diagnostics()
        // "controller" picks the controller; any other value joins a guest of that name.
        val clientId = args.getOrElse(0) { "guest" }
        val session = if (clientId == "controller") host.connectController() else host.guest(clientId)
        val answer = args.getOrElse(1) { "yes" }
        // Replaces the host user's dialog: it prints the question and answers OK for yes and
        // Cancel otherwise.
        Messages.hostUser = { title, message -> println("host user asked: $title: $message -> $answer"); if (answer == "yes") Messages.OK else Messages.CANCEL }
        val protocol = session.appSession.protocol
        val received = CompletableFuture<FileTransmission>()
        // The first transmission to the client completes received.
        protocol.fileTransmissionModel.toClient.advise(host.lifetime) { received.complete(it) }
        // Waits up to 30 seconds for the result; get throws TimeoutException beyond that.
        val result = protocol.diagnosticsModel.collectLogs.start(host.lifetime, RdProjectId(host.project.getName())).result.get(30, SECONDS)
        println("$clientId asked for the backend's logs: $result")
        // A transmission is awaited only when the result is not null.
        if (result != null) received.get(10, SECONDS).let { println("$clientId received ${it.request}: ${zipEntries(it.content)}") }
    },
    "fingerprints" to { host, args ->
        // example fingerprints FP...: the fingerprint file holds FP...; the client asks for them
        host.diagnostics()
        // Writes the args as a JSON array in the system folder. Backslashes are escaped before
        // quotes so a quote's new backslash is not doubled, so a"b becomes a\"b. With no args, the
        // file holds [].
        File(PathManager.getSystemPath(), "fingerprints.json").apply { parentFile.mkdirs() }
            .writeText(args.joinToString(", ", "[", "]") { """{"fingerprint": "${it.replace("\\", "\\\\").replace("\"", "\\\"")}", "kind": "project"}""" })
        val session = host.connectController()
        // Prints the fingerprints returned for the request, waiting up to ten seconds.
        println("fingerprints: " + session.appSession.protocol.diagnosticsModel.getFingerprints.start(host.lifetime, Unit).result.get(10, SECONDS))
    },
    "build-events" to { host, _ ->
        // example build-events: a small build's events handed to the client
        val session = host.connectController()
        // Prints every build event the client model receives.
        session.appSession.protocol.solution.buildModel.events.advise(host.lifetime) { println(it) }
        // A real file, so the error's file position refers to something on disk.
        val source = File.createTempFile("Main", ".kt").apply { deleteOnExit() }
        // Build id build-1, started at time 1000; every event below is sent under that id.
        val descriptor = DefaultBuildDescriptor("build-1", "Build example", host.project.basePath!!, 1000L).apply { isActivateToolWindowWhenFailed = true }
        val buildHost = session.getService(BuildHost::class.java)
        // Each event is handed to the build host in list order, from the start through compile,
        // output, progress, messages and a note to the failed finish.
        listOf(
            StartBuildEventImpl(descriptor, "build started"),
            StartEventImpl("compile", "build-1", 1001L, "compile"),
            OutputBuildEventImpl("compile", "compiling 2 files", true),
            ProgressBuildEventImpl("compile", "build-1", 1002L, "compiling", 2, 1, "files"),
            FileMessageEventImpl("compile", MessageEvent.Kind.ERROR, "compiler", "unresolved reference", "in Main.kt", FilePosition(source, 11, 4)),
            MessageEventImpl(null, MessageEvent.Kind.WARNING, "compiler", "no parent", null),
            object : AbstractBuildEvent("note", "build-1", 1003L, "a note") {},
            FinishEventImpl("compile", "build-1", 1004L, "compile", SkippedResultImpl()),
            FinishBuildEventImpl("build-1", null, 1005L, "build failed", FailureResultImpl()),
        ).forEach { buildHost.onEvent("build-1", it) }
    },
    "console-filter" to { host, args ->
        // example console-filter Console|StackTrace|All TEXT...: the client asks for the links and highlights in TEXT (\n ends a line), then follows the first link
        val session = host.connectController()
        val warning = TextAttributes(Color.ORANGE)
        // The global scheme gets the warning attributes under EXAMPLE_WARNING, and the same object
        // goes to the filter.
        EditorColorsManager.getInstance().globalScheme.setAttributes(TextAttributesKey.createTextAttributesKey("EXAMPLE_WARNING"), warning)
        val followed = CompletableFuture<String>()
        // The provider is registered before the filter host is created for the session.
        ConsoleFilterProvider.FILTER_PROVIDERS.registerExtension(PositionFilterProvider(followed, warning), host.lifetime)
        session.getService(BackendConsoleFilterHost::class.java)
        // Lets queued event-thread work finish before the client asks.
        flushEventThread()
        val model = session.appSession.protocol.solution.filterProviderModel
        // Defaults to Console; any name outside FilterKind makes valueOf throw.
        val kind = FilterKind.valueOf(args.getOrElse(0) { "Console" })
        // Every arg after the kind is joined with spaces, and a literal \n becomes a line break.
        val text = args.drop(1).joinToString(" ").replace("\\n", "\n")
        // Waits up to ten seconds for the items.
        val items = model.applyFilter.start(host.lifetime, FilterContext(text, kind)).result.get(10, SECONDS)
        println("${items.size} link(s) and highlight(s)")
        // Offsets index the whole text, so substring shows each match, e.g. 'Main.kt:12' or
        // 'warning'.
        items.forEach { println("'${text.substring(it.startOffset, it.endOffset)}': $it") }
        // Only the first link is followed; with no link, nothing is followed.
        items.filterIsInstance<FilterHyperlinkModel>().firstOrNull()?.let {
            model.navigate.fire(FilterNavigationContext(text, kind, it))
            // Waits for navigate to complete followed.
            println("followed: " + followed.get(10, SECONDS))
        }
    },
)
