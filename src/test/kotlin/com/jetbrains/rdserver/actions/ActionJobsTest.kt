package com.jetbrains.rdserver.actions

import com.jetbrains.rd.actions.AccessRequirements
import com.jetbrains.rd.platform.codeWithMe.permissions.*
import com.jetbrains.rdserver.permissions.ClientPermissionManager
import example.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

/** Runs [job] of the example and gives what it printed (stdout, then stderr). */
fun Host.runJob(job: String, vararg args: String): Pair<String, String> {
    val (out, err) = ByteArrayOutputStream() to ByteArrayOutputStream()
    val (oldOut, oldErr) = System.out to System.err
    System.setOut(PrintStream(out, true)); System.setErr(PrintStream(err, true))
    try { jobs.getValue(job)(this, args.toList()) } finally { System.setOut(oldOut); System.setErr(oldErr) }
    return out.toString() to err.toString()
}

class ActionJobsTest {
    private val host = Host { }

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `access job - levels checked per kind, unknown kinds never pass, Owner only for the owner`() {
        val (out, _) = host.runJob("access", "ReadOnly", "FullAccess", "ReadOnly", "Disabled")
        assertTrue("controller (CONTROLLER): tool windows ReadOnly: true, terminal FullAccess + files ReadOnly: true, run Run: false, an unknown kind: false, owner: true" in out, out)
        assertTrue("guest (GUEST): tool windows ReadOnly: true, terminal FullAccess + files ReadOnly: true, run Run: false, an unknown kind: false, owner: false" in out, out)
    }

    @Test
    fun `a higher level grants the lower ones of its kind only, every listed level must hold`() {
        val session = host.guest("access-rules").appSession
        val manager = ClientPermissionManager.getInstance(session).apply { fileAccess = FileAccessLevel.FullAccess; runAccess = RunAccessLevel.Run }
        fun listed(vararg levels: com.jetbrains.rd.actions.AccessLevelMarker) = manager.areSatisfied(session, AccessRequirements.Listed(levels.toList()))
        assertTrue(listed(FileAccessLevel.ReadOnly, RunAccessLevel.Run))
        assertFalse(listed(RunAccessLevel.FullAccess))
        assertFalse(listed(FileAccessLevel.ReadOnly, TerminalAccessLevel.ReadOnly))
        assertTrue(listed())
    }

    @Test
    fun `registry job - registered actions sent but frontend-only ones, a changed action sent again`() {
        val (out, _) = host.runJob("action-registry", "Renamed")
        val (first, second) = out.lines().filter { "registerActions" in it }
        assertTrue("Greet: " in first && "Tools (group)" in first && "Label: Status: ok" in first && "Local" !in first, first)
        assertTrue(second.endsWith("registerActions: Greet: Renamed"), second)
    }

    @Test
    fun `requests job - children, update in the request's project, rearranged children, a custom component`() {
        val (out, _) = host.runJob("action-requests")
        assertTrue(Regex("children of Tools: Greet: \\w+, Label: Status: ok, dynamic#\\d+: Wave").containsMatchIn(out), out)
        assertTrue("update of Greet: PresentationModel(text=Greet in example," in out, out)
        assertTrue("rearrange Tools [Greet, Label]: [Label, Greet], [Label: Status: ok, Greet: Greet in example]" in out, out)
        assertTrue(Regex("component of Label: \\S*BeLabel@\\w+ Status: ok; of Greet: null").containsMatchIn(out), out)
    }

    @Test
    fun `expand job - the hidden cache labels match nothing, so the target group is logged missing`() {
        val (out, err) = host.runJob("expand-group", "Tools")
        assertTrue("expand Tools: AsyncActionGroupExpandResponse(presentations=[], children=[], inlineActions=[])" in out, out)
        assertTrue(Regex("ERROR \\[.*BackendAsyncActionHost] .*example.ReversedGroup").containsMatchIn(err), err)
        assertTrue("expand Nope: failed: java.lang.IllegalStateException: no action group Nope" in host.runJob("expand-group", "Nope").first)
    }

    @Test
    fun `timestamps job - project and status bar rebuilt, a closed project upgraded away by the validator`() {
        val (out, _) = host.runJob("timestamps", "gone")
        val (open, closed) = out.lines().filter { it.startsWith("request for project") }
        assertTrue("project: Project(example); status bar: BackendMockStatusBar(Project(example), " in open && "TextEditorImpl" in open, open)
        assertTrue(closed.startsWith("request for project gone: timestamps [StatusBarTimestampModel(") && "project: null;" in closed, closed)
    }
}
