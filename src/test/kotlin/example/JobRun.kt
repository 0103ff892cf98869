package example

import com.intellij.openapi.ui.Messages
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Runs [block], then lets the event thread catch up; the lines it printed (with those to stderr if [err]). */
fun printed(err: Boolean = false, block: () -> Unit): List<String> {
    val out = ByteArrayOutputStream()
    val old = System.out to System.err
    // Auto-flush means every println reaches the buffer before it is read.
    System.setOut(PrintStream(out, true)); if (err) System.setErr(PrintStream(out, true))
    // Streams are restored in finally, so a failing block does not leave System.out redirected.
    try { block(); flushEventThread() } finally { System.setOut(old.first); System.setErr(old.second) }
    // Blank lines are dropped, so a trailing newline adds no empty entry.
    return out.toString().lines().filter { it.isNotBlank() }
}

/** Runs [job] on [host] (ended after) with [args]; the lines it printed (with those to stderr if [err]). */
fun runJob(job: String, vararg args: String, host: Host = Host {}, err: Boolean = false): List<String> =
    try { printed(err) { jobs.getValue(job)(host, args.toList()) } } finally { Messages.hostUser = null; host.lifetime.terminate() }
