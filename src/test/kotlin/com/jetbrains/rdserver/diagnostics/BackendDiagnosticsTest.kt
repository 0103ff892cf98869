/*
 * Tests log collection and fingerprints on a host that has diagnostics set up. collectLogsBackend
 * is called directly, with the controller's client id in the coroutine context. askForLogs instead
 * drives the protocol's collectLogs call and watches both the file transmission model and the temp
 * directory for the sent zip. Messages.hostUser supplies the host user's answer to any dialog. It
 * is reset after each test, and the host lifetime is terminated then too.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.ui.Messages
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.diagnosticsModel
import com.jetbrains.rd.ide.model.FileTransmission
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.ide.model.fileTransmissionModel
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import example.Host
import example.answerLogs
import example.diagnostics
import example.poll
import example.printed
import example.zipEntries
import kotlinx.coroutines.runBlocking
import com.intellij.codeWithMe.asContextElement
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS

class BackendDiagnosticsTest {
    private val host = Host { }.apply { diagnostics() }
    /**
     * Entries that every zip ends with, in this order, taken from the backend itself.
     */
    private val backendLogs = listOf("idea.log", "threadDumps/dump.txt")

    @AfterEach
    fun stop() {
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    @Test
    fun `the backend's logs are zipped with each other client's under its own sanitized name, a failing client only reported in the log`() {
        val controller = host.connectController()
        // These two guests' names differ only by ':' versus '/', so both sanitize to dana_pc and
        // the second gets the _2 suffix.
        answerLogs(host.guest("dana:pc"), "client.log")
        answerLogs(host.guest("dana/pc"), "client.log")
        // This guest answers with no log file and is the client expected to fail.
        answerLogs(host.guest("eve"))
        // Runs collection with the controller's client id in the coroutine context; withClients
        // decides whether guests are asked for their logs.
        fun collect(withClients: Boolean) = runBlocking(controller.clientId.asContextElement()) { collectLogsBackend(host.project, withClients) }
        lateinit var zip: File
        // Captures standard error during collection, so the failing client's ERROR line can be
        // checked.
        val log = printed(err = true) { zip = collect(true) }
        assertTrue(log.any { it.startsWith("ERROR") && "eve" in it }, "$log")
        // Client entries come first, each under its own directory, followed by the backend's.
        assertEquals(listOf("dana_pc/client.log", "dana_pc_2/client.log") + backendLogs, zipEntries(zip.readBytes()))
        // Without clients, the zip holds only the backend's entries.
        assertEquals(backendLogs, zipEntries(collect(false).readBytes()))
    }

    /**
     * Asks for the backend's logs over the session's protocol. The dialog answers with answer, and
     * each dialog message is appended to asked. Returns the collectLogs result and, when that
     * result is not null, the transmitted file. Before returning, it polls until no new temp file
     * of the sent size is left.
     */
    private fun askForLogs(session: RemoteProjectSessionImpl, answer: Int, asked: MutableList<String>): Pair<Any?, FileTransmission?> {
        Messages.hostUser = { _, message -> asked.add(message); answer }
        val protocol = session.appSession.protocol
        val received = CompletableFuture<FileTransmission>()
        protocol.fileTransmissionModel.toClient.advise(host.lifetime) { received.complete(it) }
        val temp = File(System.getProperty("java.io.tmpdir"))
        // Snapshot of the temp directory before the call, so files created by the call can be told
        // apart.
        val before = temp.list()!!.toSet()
        // A null result means the request was refused; no transmission is then awaited and the
        // pair's second is null.
        val result = protocol.diagnosticsModel.collectLogs.start(host.lifetime, RdProjectId("example")).result.get(30, SECONDS)
        // the zip sent (a new temp file of the sent size) is deleted once sent
        return result to result?.let { received.get(10, SECONDS).also { sent -> poll<Any> { temp.listFiles()!!.none { it.name !in before && it.length() == sent.content.size.toLong() }.takeIf { it } } } }
    }

    @Test
    fun `a guest gets the backend's logs only on the host user's OK, the owner without asking, the zip deleted once sent`() {
        val asked = mutableListOf<String>()
        val guest = host.guest("frank")
        // A guest's request raises one dialog, and Cancel yields neither a result nor a file.
        assertEquals(null to null, askForLogs(guest, Messages.CANCEL, asked))
        assertEquals(1, asked.size)
        val (answer, file) = askForLogs(guest, Messages.OK, asked)
        // The returned data names the same file name and uuid as the transmitted request.
        assertEquals(answer.toString(), "LogFileData(name=${file!!.request.name}, uuid=${file.request.uuid})")
        assertEquals(backendLogs, zipEntries(file.content))
        assertEquals(2, asked.size)
        // The controller gets the logs even though the dialog would answer Cancel, and asked stays
        // at 2, so no dialog was raised.
        assertEquals(backendLogs, zipEntries(askForLogs(host.connectController(), Messages.CANCEL, asked).second!!.content))
        assertEquals(2, asked.size)
    }

    @Test
    fun `the fingerprints come from the fingerprint file, none when it is missing`() {
        val model = host.connectController().appSession.protocol.diagnosticsModel
        // With no fingerprints file, an empty list comes back.
        assertEquals(FingerprintsData(emptyList()), model.getFingerprints.start(host.lifetime, Unit).result.get(10, SECONDS))
        // Writes two entries whose keys come in different orders; only the fingerprint values
        // return, in file order.
        File(PathManager.getSystemPath(), "fingerprints.json").apply { parentFile.mkdirs() }
            .writeText("""[{"fingerprint": "a1", "kind": "x"}, {"kind": "y", "fingerprint": "b2"}]""")
        assertEquals(FingerprintsData(listOf("a1", "b2")), model.getFingerprints.start(host.lifetime, Unit).result.get(10, SECONDS))
    }
}
