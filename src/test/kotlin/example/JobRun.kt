package example

import com.intellij.openapi.ui.Messages
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Runs [job] on a fresh host with [args]; the lines it printed. */
fun runJob(job: String, vararg args: String): List<String> {
    val host = Host {}
    val out = ByteArrayOutputStream()
    val old = System.out
    System.setOut(PrintStream(out, true))
    try {
        jobs.getValue(job)(host, args.toList())
        flushEventThread()
    } finally {
        System.setOut(old)
        Messages.hostUser = null
        host.lifetime.terminate()
    }
    return out.toString().lines().filter { it.isNotBlank() }
}
