package com.jetbrains.rdserver.actions

import example.runJob
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ActionJobsTest {
    @Test
    fun `access job - a level at or above the required one of its kind, unknown kinds never pass, Owner only for the owner`() {
        val out = runJob("access", "ReadOnly", "FullAccess", "FullAccess", "Disabled").toString()
        assertTrue("controller (CONTROLLER): tool windows ReadOnly: true, terminal FullAccess + files ReadOnly: true, run Run: false, an unknown kind: false, owner: true" in out, out)
        assertTrue("guest (GUEST): tool windows ReadOnly: true, terminal FullAccess + files ReadOnly: true, run Run: false, an unknown kind: false, owner: false" in out, out)
    }

    @Test
    fun `registry job - registered actions sent but frontend-only ones, a changed action sent again`() {
        val (first, second) = runJob("action-registry", "Renamed").filter { "registerActions" in it }
        assertTrue("Greet: " in first && "Tools (group)" in first && "Label: Status: ok" in first && "Local" !in first, first)
        assertTrue(second.endsWith("registerActions: Greet: Renamed"), second)
    }

    @Test
    fun `requests job - children, update in the request's project, rearranged children, a custom component`() {
        val out = runJob("action-requests").toString()
        assertTrue(Regex("children of Tools: Greet: \\w+, Label: Status: ok, dynamic#\\d+: Wave").containsMatchIn(out), out)
        assertTrue("update of Greet: PresentationModel(text=Greet in example," in out, out)
        assertTrue("rearrange Tools [Greet, Label]: [Label, Greet], [Label: Status: ok, Greet: Greet in example]" in out, out)
        assertTrue(Regex("component of Label: \\S*BeLabel@\\w+ Status: ok; of Greet: null").containsMatchIn(out), out)
    }

    @Test
    fun `expand job - the hidden cache labels match nothing, so the target group is logged missing`() {
        val out = runJob("expand-group", "Tools", err = true).toString()
        assertTrue("expand Tools: AsyncActionGroupExpandResponse(presentations=[], children=[], inlineActions=[])" in out, out)
        assertTrue(Regex("ERROR \\[.*BackendAsyncActionHost] .*example.ReversedGroup").containsMatchIn(out), out)
        assertTrue("expand Nope: failed: java.lang.IllegalStateException: no action group Nope" in runJob("expand-group", "Nope").toString())
    }

    @Test
    fun `timestamps job - project and status bar rebuilt, a closed project upgraded away by the validator`() {
        val (open, closed) = runJob("timestamps", "gone").filter { it.startsWith("request for project") }
        assertTrue("project: Project(example); status bar: BackendMockStatusBar(Project(example), " in open && "TextEditorImpl" in open, open)
        assertTrue(closed.startsWith("request for project gone: timestamps [StatusBarTimestampModel(") && "project: null;" in closed, closed)
    }
}
