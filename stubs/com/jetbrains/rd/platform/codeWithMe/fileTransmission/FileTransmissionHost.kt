// Stand-in for the platform's file transmission over a client's protocol: sends a file's bytes to the
// client, and keeps each file the client sends (as a temp file) for whoever waits for its id.
package com.jetbrains.rd.platform.codeWithMe.fileTransmission

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.FileTransmission
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.fileTransmissionModel
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.File
import java.util.UUID
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

class FileTransmissionHost private constructor(protocol: IProtocol) {
    private val model = protocol.fileTransmissionModel
    private val received = ConcurrentHashMap<UUID, CompletableFuture<File>>()

    init {
        model.fromClient.advise(Lifetime.Eternal) { (arrival(it.request.uuid)).complete(it.save()) }
    }

    private fun arrival(uuid: UUID) = received.computeIfAbsent(uuid) { CompletableFuture() }

    private fun FileTransmission.save(): File =
        File.createTempFile("transmitted", ".tmp").also { it.writeBytes(content) }

    fun sendFileAsync(file: File, request: FileTransmissionRequest): CompletableFuture<Unit> =
        CompletableFuture.supplyAsync { model.toClient.fire(FileTransmission(request, file.readBytes())) }

    /** The file the client sends under [request]'s id, once it has arrived. */
    fun receiveFileAsync(request: FileTransmissionRequest): CompletableFuture<File> =
        arrival(request.uuid).whenComplete { _, _ -> received.remove(request.uuid) }

    companion object {
        fun getInstance(protocol: IProtocol): FileTransmissionHost =
            protocol.getOrCreateExtension(FileTransmissionHost::class) { FileTransmissionHost(protocol) }
    }
}
