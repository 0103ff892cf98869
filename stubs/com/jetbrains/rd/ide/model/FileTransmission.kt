// Stand-in for the generated file transmission and project id models: a file goes over as its request
// (name and id) with its bytes, either way.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Signal
import java.util.UUID

data class RdProjectId(val value: String)

data class FileTransmissionRequest(val name: String, val uuid: UUID)

class FileTransmission(val request: FileTransmissionRequest, val content: ByteArray)

class FileTransmissionModel {
    val toClient = Signal<FileTransmission>()
    val fromClient = Signal<FileTransmission>()
}

val IProtocol.fileTransmissionModel: FileTransmissionModel
    get() = getOrCreateExtension(FileTransmissionModel::class) { FileTransmissionModel() }
