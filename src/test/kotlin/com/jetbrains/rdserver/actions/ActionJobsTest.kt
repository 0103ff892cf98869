/*
 * Tests the backend's action hosting, mostly through job scripts run by runJob. Each job test
 * asserts on lines of the script's printed output: access levels per client kind, the action
 * registry sent to the client, action requests, group expansion and data-context timestamps. The
 * last test builds its own host, registers a timestamp validator under the host's lifetime, and
 * terminates that lifetime in finally.
 */
package com.jetbrains.rdserver.actions

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformDataKeys
import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.codeWithMe.model.SuggestionTimestampModel
import com.jetbrains.rd.ide.model.ActionTimestampSetModel
import com.jetbrains.rd.ide.model.ProjectTimestampModel
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.ide.model.StatusBarTimestampModel
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingDataKeys
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rdserver.portForwarding.utils.PortForwardingSessionUtils
import example.Host
import example.clientModel
import example.hostActions
import example.hostEditors
import example.openFor
import example.runJob
import example.textFile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ActionJobsTest {
    @Test
    fun `access job - a level at or above the required one of its kind, unknown kinds never pass, Owner only for the owner`() {
        // The four arguments feed the access script, whose printed checks are compared for the
        // controller and for the guest.
        val out = runJob("access", "ReadOnly", "FullAccess", "FullAccess", "Disabled").toString()
        // The two expected lines differ only in the owner check, which passes for the controller
        // alone. An unknown kind fails for both, as does Run.
        assertTrue("controller (CONTROLLER): tool windows ReadOnly: true, terminal FullAccess + files ReadOnly: true, run Run: false, an unknown kind: false, owner: true" in out, out)
        assertTrue("guest (GUEST): tool windows ReadOnly: true, terminal FullAccess + files ReadOnly: true, run Run: false, an unknown kind: false, owner: false" in out, out)
    }

    @Test
    fun `registry job - registered actions sent but frontend-only ones, a changed action sent again`() {
        // Only registerActions lines are kept. The first is the initial registration; the second
        // is the resend after the argument renames Greet.
        val (first, second) = runJob("action-registry", "Renamed").filter { "registerActions" in it }
        // The frontend-only action Local must be absent from the registration.
        assertTrue("Greet: " in first && "Tools (group)" in first && "Label: Status: ok" in first && "Local" !in first, first)
        assertTrue(second.endsWith("registerActions: Greet: Renamed"), second)
    }

    @Test
    fun `requests job - children, update in the request's project, rearranged children, a custom component`() {
        val out = runJob("action-requests").toString()
        // The dynamic child's number is assigned at run time, so the regex accepts any digits.
        assertTrue(Regex("children of Tools: Greet: \\w+, Label: Status: ok, dynamic#\\d+: Wave").containsMatchIn(out), out)
        assertTrue("update of Greet: PresentationModel(text=Greet in example," in out, out)
        // Rearranging swaps Greet and Label. The second list gives the rearranged children's
        // presentations, with Greet updated in the example project.
        assertTrue("rearrange Tools [Greet, Label]: [Label, Greet], [Label: Status: ok, Greet: Greet in example]" in out, out)
        // Label's component prints as a BeLabel with a varying identity, hence the regex; Greet
        // has no component.
        assertTrue(Regex("component of Label: \\S*BeLabel@\\w+ Status: ok; of Greet: null").containsMatchIn(out), out)
    }

    @Test
    fun `expand job - the hidden cache labels match nothing, so the target group is logged missing`() {
        // err = true lets the output carry the logged error checked below.
        val out = runJob("expand-group", "Tools", err = true).toString()
        // Expanding Tools still answers, but with an empty response.
        assertTrue("expand Tools: AsyncActionGroupExpandResponse(presentations=[], children=[], inlineActions=[])" in out, out)
        assertTrue(Regex("ERROR \\[.*BackendAsyncActionHost] .*example.ReversedGroup").containsMatchIn(out), out)
        // An unknown group fails the request with IllegalStateException, printed as its answer.
        assertTrue("expand Nope: failed: java.lang.IllegalStateException: no action group Nope" in runJob("expand-group", "Nope").toString())
    }

    @Test
    fun `timestamps job - project, status bar and suggestion from the project's providers, no project nor status bar for one not open`() {
        // Two requests are printed: one for the open example project and one for the project named
        // by the argument gone, which is not open.
        val (open, closed) = runJob("timestamps", "gone").filter { it.startsWith("request for project") }
        assertTrue("project: Project(example); STATUS_BAR: BackendMockStatusBar(Project(example), " in open && "TextEditorImpl" in open, open)
        assertTrue(open.endsWith("PortForwardingSuggestion: Suggestion(portNumber=8080)"), open)
        // For the project that is not open, project and status bar resolve to null, while the
        // suggestion still resolves.
        assertEquals("request for project gone: project: null; STATUS_BAR: null; PortForwardingSuggestion: Suggestion(portNumber=8080)", closed)
    }

    @Test
    fun `a validator's upgrade is the set the providers rebuild from the request's data, without one the request's set stands`() {
        val host = Host {}
        try {
            host.hostActions()
            host.hostEditors()
            val session = host.connectController()
            // Opening a text file yields the file editor whose id the status bar timestamp refers
            // to.
            val fileEditorId = openFor(session, textFile("status.txt", "hello")).clientModel().editors.single().fileEditorId
            // One timestamp per data key: the project, the status bar of that editor, and a port
            // forwarding suggestion added under the host's lifetime.
            val model = ActionTimestampSetModel(mapOf(CommonDataKeys.PROJECT.name to ProjectTimestampModel(RdProjectId("example")),
                PlatformDataKeys.STATUS_BAR.name to StatusBarTimestampModel(fileEditorId),
                PortForwardingDataKeys.SUGGESTION.name to SuggestionTimestampModel(PortForwardingSessionUtils.addSuggestion(host.lifetime, Suggestion(1)))))
            var actual: ActionTimestampSet? = null
            // Only the action Upgraded is upgraded, and the actual set the validator receives is
            // recorded; any other action gets null.
            BackendActionTimestampValidator.EP.registerExtension(object : BackendActionTimestampValidator {
                override fun validate(session: ClientAppSession, actionId: String, requestSet: ActionTimestampSet, actualSet: ActionTimestampSet) =
                    if (actionId == "Upgraded") TimestampUpgradeResult(actualSet.also { actual = it }) else null
            }, host.lifetime)
            ClientId.withClientId(session.clientId) {
                // Without an upgrade, Greet's set holds the request's own models in map order.
                assertEquals(model.timestamps.values.toList(), ActionTimestampSet.create(session.appSession, "Greet", model).timestamps.map { it.model })
                // For Upgraded, create returns the very set handed to the validator.
                assertSame(ActionTimestampSet.create(session.appSession, "Upgraded", model), actual)
            }
            // The set rebuilt by the providers holds the same models as the request.
            assertEquals(model.timestamps.values.toList(), actual!!.timestamps.map { it.model })
        } finally {
            host.lifetime.terminate()
        }
    }
}
