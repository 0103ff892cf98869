package com.jetbrains.rdserver.sshAgentProxy

import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream

/** Makes the local endpoints an SSH agent is served on, each named by a key (a socket path, a pipe name). */
interface SshAgentIpcFactory {
  /**
   * Whether an endpoint named by this key is already present.
   */
  fun exists(key: String): Boolean
  fun generateKey(): String
  fun create(key: String): SshAgentIpc
}

/** A local endpoint that requesters of the agent connect to, one at a time. */
interface SshAgentIpc {
  /** What it is known of the requester connected now; null when nothing is. */
  val requesterProcessInfo: String?
  val key: String

  fun open()
  fun isOpen(): Boolean
  /** Waits for the next requester; throws [java.nio.channels.ClosedChannelException] once the endpoint is closed. */
  fun accept(): Streams
  /** Closes the endpoint and the connection being served. */
  fun close()
  /** Removes what the endpoint left behind. */
  fun cleanup()

  /** The streams of one requester's connection; closing it ends the connection. */
  class Streams(val inputStream: InputStream, val outputStream: OutputStream, private val connection: Closeable) : Closeable {
    // Closing these streams closes only the connection passed in, not the two streams on their
    // own.
    override fun close() = connection.close()
  }
}
