package com.jetbrains.rdserver.portForwarding.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** Finds what uses a port on this machine, from lsof. */
object LsofInfoUtil {
    /** The ids of the processes that have a socket on [port] (listening on it or connected to it). */
    suspend fun getPidsUsingPort(port: Int): List<Int> {
        // -t prints only process ids, and -n and -P skip host and port name lookups.
        val output = withContext(Dispatchers.IO, LsofInfoUtilGetPidsUsingPortOutputClosure("lsof -t -n -P -i :$port"))
        // Lines that are blank or not numbers are skipped, and a pid seen on several sockets is
        // kept once; no output gives an empty list.
        return output.lines().mapNotNull { it.trim().toIntOrNull() }.distinct()
    }

    /** Runs [command] and gives what it printed; a command still running after one minute is stopped. */
    internal fun getOutputInOneMinute(command: String): String {
        // The command is split on single spaces, so no argument may contain one.
        val process = ProcessBuilder(command.split(" ")).redirectError(ProcessBuilder.Redirect.DISCARD).start()
        // Read on another thread, so a full output pipe cannot stall the process while waitFor
        // blocks.
        val output = CompletableFuture.supplyAsync { process.inputStream.bufferedReader().readText() }
        if (!process.waitFor(1, TimeUnit.MINUTES)) {
            process.destroyForcibly()
        }
        // After a forced stop, the read has one more second before it throws TimeoutException.
        return output.get(1, TimeUnit.SECONDS)
    }
}
