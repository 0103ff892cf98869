/*
 * Serves the agent on a Windows named pipe through Kernel32 calls made over JNA. One pipe instance
 * at a time is held in pipe. accept creates it when needed, waits in ConnectNamedPipe and wraps
 * the handle in blocking streams. Closing those streams disconnects the instance and frees it, so
 * the next accept creates another. close clears the open flag, and calls that fail after that
 * report ClosedChannelException rather than a Windows error.
 */
package com.jetbrains.rdserver.sshAgentProxy

import com.sun.jna.Native
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.Win32Exception
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.nio.channels.ClosedChannelException
import java.util.UUID

/** The agent endpoint as a Windows named pipe, through the Windows API (JNA): the key is the pipe's name. */
class WindowsNamedPipeSshAgentIpcFactory : SshAgentIpcFactory {
  override fun exists(key: String): Boolean =
    Kernel32.INSTANCE.WaitNamedPipe(key, 1) || Native.getLastError() != WinError.ERROR_FILE_NOT_FOUND

  override fun generateKey(): String = "\\\\.\\pipe\\rd-ssh-agent-" + UUID.randomUUID()

  override fun create(key: String): SshAgentIpc = WindowsNamedPipeSshAgentIpc(key)

  private class WindowsNamedPipeSshAgentIpc(override val key: String) : SshAgentIpc {
    private val kernel32 = Kernel32.INSTANCE
    @Volatile private var open = false
    /** The pipe instance waiting for a requester or serving one. */
    @Volatile private var pipe: WinNT.HANDLE? = null

    override val requesterProcessInfo: String?
      get() = WinDef.ULONGByReference().takeIf { id -> pipe?.let { kernel32.GetNamedPipeClientProcessId(it, id) } == true }?.let { "pid ${it.value}" }

    override fun open() {
      pipe = createInstance()
      open = true
    }

    override fun isOpen(): Boolean = open

    private fun createInstance(): WinNT.HANDLE = kernel32.CreateNamedPipe(
      key, WinBase.PIPE_ACCESS_DUPLEX, WinBase.PIPE_TYPE_BYTE or WinBase.PIPE_READMODE_BYTE or WinBase.PIPE_WAIT or WinBase.PIPE_REJECT_REMOTE_CLIENTS,
      WinBase.PIPE_UNLIMITED_INSTANCES, BUFFER_SIZE, BUFFER_SIZE, 0, null,
    ).also { if (it == WinBase.INVALID_HANDLE_VALUE) throw Win32Exception(Native.getLastError()) }

    override fun accept(): SshAgentIpc.Streams {
      if (!open) throw ClosedChannelException()
      val handle = pipe ?: createInstance().also { pipe = it }
      // ERROR_PIPE_CONNECTED means a requester connected between creation and this call, which
      // counts as success.
      if (!kernel32.ConnectNamedPipe(handle, null) && Native.getLastError() != WinError.ERROR_PIPE_CONNECTED) check(Native.getLastError())
      // close wakes a waiting connect by connecting to the pipe itself, so a connect can succeed
      // after close; this check turns that case into ClosedChannelException.
      if (!open) throw ClosedChannelException()
      val input = object : InputStream() {
        // Masking to 0..255 keeps a byte of 0xFF from being read as -1, the end of stream.
        override fun read(): Int = ByteArray(1).let { if (read(it, 0, 1) < 0) -1 else it[0].toInt() and 0xff }
        override fun read(b: ByteArray, off: Int, len: Int): Int {
          if (len == 0) return 0
          val buffer = ByteArray(len)
          val read = IntByReference()
          if (!kernel32.ReadFile(handle, buffer, len, read, null)) {
            // A broken pipe means the requester hung up, which is end of stream while the endpoint
            // is open; after close, check reports it as closed instead.
            if (Native.getLastError() == WinError.ERROR_BROKEN_PIPE && open) return -1
            check(Native.getLastError())
          }
          System.arraycopy(buffer, 0, b, off, read.value)
          return read.value
        }
      }
      val output = object : OutputStream() {
        override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)
        override fun write(b: ByteArray, off: Int, len: Int) {
          // The range is copied because this WriteFile takes a whole array starting at index 0.
          if (!kernel32.WriteFile(handle, b.copyOfRange(off, off + len), len, IntByReference(), null)) check(Native.getLastError())
        }
      }
      return SshAgentIpc.Streams(input, output, Closeable {
        // Clearing pipe first makes the next accept create a fresh instance; flushing before
        // disconnecting lets the requester read the last reply.
        pipe = null
        kernel32.FlushFileBuffers(handle)
        kernel32.DisconnectNamedPipe(handle)
        kernel32.CloseHandle(handle)
      })
    }

    /** Fails with [ClosedChannelException] once the endpoint is closed, else with the Windows error. */
    private fun check(error: Int): Nothing = if (!open) throw ClosedChannelException() else throw Win32Exception(error)

    override fun close() {
      if (!open) return
      open = false
      val handle = pipe ?: return
      // Wakes the instance waiting for a requester by connecting to it; when none waits, ends the requester being served.
      val wake = kernel32.CreateFile(key, WinNT.GENERIC_READ or WinNT.GENERIC_WRITE, 0, null, WinNT.OPEN_EXISTING, 0, null)
      if (wake != WinBase.INVALID_HANDLE_VALUE) kernel32.CloseHandle(wake) else kernel32.DisconnectNamedPipe(handle)
    }

    override fun cleanup() {
      // A pipe goes away with its last handle.
      pipe?.let { kernel32.CloseHandle(it) }
      pipe = null
    }
  }

  private companion object {
    const val BUFFER_SIZE = 64 * 1024
  }
}
