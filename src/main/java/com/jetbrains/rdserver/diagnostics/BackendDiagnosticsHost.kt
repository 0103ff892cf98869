package com.jetbrains.rdserver.diagnostics

import com.intellij.codeWithMe.asContextElement
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.project.Project
import com.intellij.platform.util.progress.ProgressReporter
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.DiagnosticsModel
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.codeWithMe.model.diagnosticsModel
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.platform.codeWithMe.fileTransmission.FileTransmissionHost
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.protocol.PerClientProtocolExtListenerManager
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch

/** A client's diagnostics on the backend: answers the client's calls for the backend's logs and fingerprints, and asks the client for its logs. */
class BackendDiagnosticsHost private constructor(private val session: ClientAppSession) {
    /**
     * Throws ClassCastException for a session that is not a RemoteAppSessionImpl.
     */
    private val lifetime = (session as RemoteAppSessionImpl).lifetime
    private val model = session.getProtocol().diagnosticsModel

    init {
        // listening for the files the client sends before asking for any
        session.transmissionHost()
        // Each collection runs in the client's lifetime scope under its client id, so it is
        // cancelled when that lifetime ends.
        model.collectLogs.set { _, projectId ->
            RdTask<LogFileData?>().also { task ->
                lifetime.coroutineScope.launch(session.clientId.asContextElement()) { task.set(getLogsFromBackend(projectId, session)) }
            }
        }
        // Answered at once, with no coroutine.
        model.getFingerprints.set { _, _ -> RdTask<FingerprintsData>().also { it.set(getFingerprints()) } }
    }

    /** The client's logs: the file it sends for them, or null when it has none. */
    suspend fun getLog(): LogFileData? = model.getLog.start(lifetime, Unit).result.await()

    /** Binds the host once a client's protocol creates its diagnostics model. */
    class ModelListener : PerClientProtocolExtListenerManager.Listener {
        override fun extensionCreated(lifetime: Lifetime, session: RemoteProjectSessionImpl, extension: Any) {
            // Getting the instance is what binds the handlers for this client.
            if (extension is DiagnosticsModel) getInstance(session.appSession)
        }
    }

    companion object {
        /**
         * One host per protocol: the first call creates it and binds its handlers, later calls
         * return the same one.
         */
        fun getInstance(session: ClientAppSession): BackendDiagnosticsHost =
            session.getProtocol().getOrCreateExtension(BackendDiagnosticsHost::class) { BackendDiagnosticsHost(session) }
    }
}

internal fun ClientAppSession.transmissionHost(): FileTransmissionHost = FileTransmissionHost.getInstance(getProtocol())

/** Waits for the log file the client sends for [log]. */
internal suspend fun transmitLog(log: LogFileData, name: String, session: ClientAppSession): File =
    session.transmissionHost().receiveFileAsync(FileTransmissionRequest(log.name, log.uuid)).await()

/** A client's logs, its name, and what went wrong when they could not be had. */
internal suspend fun collectSessionLogs(reporter: ProgressReporter, session: ClientAppSession): Triple<File?, String, String?> =
    reporter.itemStep(session.name) {
        try {
            Triple(getLogsFromClient(session), session.name, null)
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            Triple(null, session.name, t.toString())
        }
    }

/** The backend's log folder at the zip's root, each client's logs under its own name. */
internal fun zipLogs(project: Project?, zippedLogsFile: File, userLogs: List<Triple<File?, String, String?>>) {
    Compressor.Zip(zippedLogsFile).use { zip ->
        zip.addDirectory("", File(PathManager.getLogPath()))
        archiveUserLogs(userLogs, UniqueNameGenerator(), zip)
    }
}
