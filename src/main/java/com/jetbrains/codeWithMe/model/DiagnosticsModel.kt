package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import com.jetbrains.rd.ide.model.RdProjectId
import java.util.UUID

/** The project's fingerprints. */
data class FingerprintsData(val fingerprints: List<String>)

/** A log file sent through the file transmission: its name and transmission id. */
data class LogFileData(val name: String, val uuid: UUID)

/** Diagnostics between the backend and a client: the client asks for the backend's logs and fingerprints; the backend asks for the client's logs. */
class DiagnosticsModel {
    /**
     * The project id may be null, and a null answer means there is no log file to send.
     */
    val collectLogs = RdCall<RdProjectId?, LogFileData?>()
    val getFingerprints = RdCall<Unit, FingerprintsData>()
    /**
     * A null answer means the client has no log file to send.
     */
    val getLog = RdCall<Unit, LogFileData?>()
}

/**
 * Created on first read, then shared by every reader of this protocol.
 */
val IProtocol.diagnosticsModel: DiagnosticsModel get() = getOrCreateExtension(DiagnosticsModel::class) { DiagnosticsModel() }
