// Stand-in for the protocol platform's process watcher: polls the system (/proc) for the TCP ports a
// process and its descendants listen on, and tells the handler of each new one while the lifetime lives.
package com.jetbrains.rd.platform.codeWithMe.portForwarding.processWatcher

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ListeningPortHandler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import kotlinx.coroutines.delay
import java.io.File
import java.nio.file.Files

class PortForwardingProcessWatcher private constructor(private val pid: Long, private val handler: ListeningPortHandler) {
    suspend fun startWatch(lifetime: Lifetime) {
        val reported = HashSet<Int>()
        while (lifetime.isAlive) {
            val process = ProcessHandle.of(pid).orElse(null)?.takeIf { it.isAlive } ?: return
            val pids = listOf(pid) + process.descendants().map { it.pid() }.toList()
            for (port in listeningPorts(pids)) {
                if (reported.add(port)) handler.onListeningPort(port)
            }
            delay(200)
        }
    }

    private fun listeningPorts(pids: List<Long>): Set<Int> {
        val inodes = pids.flatMap { File("/proc/$it/fd").listFiles()?.toList() ?: emptyList() }
            .mapNotNull { runCatching { Files.readSymbolicLink(it.toPath()).toString() }.getOrNull() }
            .mapNotNull { SOCKET.matchEntire(it)?.groupValues?.get(1) }
            .toSet()
        // Lines of /proc/net/tcp*: sl local_address rem_address st ... inode; state 0A is LISTEN
        return listOf("/proc/net/tcp", "/proc/net/tcp6").map(::File).filter { it.exists() }
            .flatMap { it.readLines().drop(1) }
            .map { it.trim().split(Regex("\\s+")) }
            .filter { it.size > 9 && it[3] == "0A" && it[9] in inodes }
            .map { it[1].substringAfterLast(':').toInt(16) }
            .toSet()
    }

    companion object {
        private val SOCKET = Regex("socket:\\[(\\d+)]")

        fun create(pid: Long, handler: ListeningPortHandler): PortForwardingProcessWatcher = PortForwardingProcessWatcher(pid, handler)
    }
}
