/*
 * Tests backend popups and balloons mirrored into the client's uiPopupsModel, where activePopups
 * holds popups and beBalloons holds balloons. Some tests read the lines that the scripted
 * chooserJob, popupShowJob and balloonJob append to printed. Others create popups on a controller
 * session and play the client's part by setting a result or removing the entry. The Host lifetime
 * ends after each test.
 */
package com.jetbrains.rdserver.ui.popup

import com.intellij.notification.impl.NotificationsManagerImpl
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.ui.popup.Balloon
import com.intellij.openapi.wm.impl.status.InfoAndProgressPanel
import com.intellij.ui.awt.RelativePoint
import com.jetbrains.rd.ide.model.BePopupPositionScreenPointContext
import com.jetbrains.rd.ide.model.uiPopupsModel
import com.jetbrains.rdserver.lux.util.DIRECT_TRANSFER_KEY
import com.jetbrains.rdserver.ui.popup.settings.BeLuxPopupContentProvider
import com.jetbrains.rdserver.ui.popup.settings.BePopupSettings
import com.jetbrains.rdserver.ui.popup.settings.RdBalloonSettings
import example.Host
import example.balloonJob
import example.chooserJob
import example.popupShowJob
import example.flushEventThread
import example.poll
import com.jetbrains.ide.model.uiautomation.DialogResult
import javax.swing.JTable
import javax.swing.JTree
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.awt.Point
import javax.swing.JLabel
import javax.swing.JPanel

class PopupsTest {
    private val host = Host {}
    /**
     * An ordered event log. Assertions index into it, printed[1] or printed[2], for the position
     * context line, so the order of entries matters.
     */
    private val printed = mutableListOf<String>()

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `the item the client chooses reaches the chosen callback and its close disposes the popup`() {
        // The client picks "gamma" from three items; the callback appends the job's lines to
        // printed.
        chooserJob(host, "gamma", listOf("alpha", "beta", "gamma")) { printed.add(it) }
        assertTrue(printed.any { it.startsWith("client shows popup") && "title Choose" in it && "Label(gamma)" in it }, "$printed")
        // The last two lines show the callback got the chosen item before the popup was disposed.
        assertEquals(listOf("item chosen: gamma", "popup disposed: true"), printed.takeLast(2))
    }

    @Test
    fun `a table chooser the client cancels chooses nothing, a tree chooser it accepts chooses the selected node, both disposed`() {
        val session = host.connectController().appSession
        // Row 1, "b", is selected in the table.
        val table = JTable(arrayOf(arrayOf<Any>("a"), arrayOf<Any>("b")), arrayOf("name")).apply { setRowSelectionInterval(1, 1) }
        // This JTree constructor hides its root, so row 1 is "y".
        val tree = JTree(arrayOf("x", "y")).apply { setSelectionRow(1) }
        // The table chooser is cancelled and the tree chooser accepted, so only the tree's "chosen
        // y" reaches printed.
        for ((builder, result) in listOf(BackendBePopupChooserBuilder<Any>(session, table) to DialogResult.CANCEL, BackendBePopupChooserBuilder<Any>(session, tree) to DialogResult.OK)) {
            val popup = builder.setItemChosenCallback { it: Any -> printed.add("chosen $it") }.createPopup()
            popup.showInFocusCenter()
            val models = session.protocol.uiPopupsModel.activePopups
            // Showing one popup must create exactly one entry; single() fails otherwise.
            val (id, model) = models.entries.entries.single()
            // Setting the result and then removing the entry plays the client's close.
            // flushEventThread lets the backend react before disposal is checked.
            model.result.set(result)
            models.remove(id)
            flushEventThread()
            assertTrue(popup.isDisposed())
        }
        assertEquals(listOf("chosen y"), printed)
    }

    @Test
    fun `a popup at a point gets its screen point, a resize is sent, the client's close cancels it and runs the final runnable`() {
        popupShowJob(host, "point") { printed.add(it) }
        // printed[1] is the position context line, so it is checked alone and left out of the list
        // comparison below.
        assertTrue("BePopupPositionScreenPointContext(x=110, y=70, position=null)" in printed[1], "$printed")
        // The client's close reports ok false, then the final runnable runs, then the popup is
        // disposed with its binding released.
        assertEquals(listOf("popup: before shown", "client told to resize: BeControlSizeCustom(width=320, height=200)",
                            "popup: closed, ok false", "final runnable ran", "popup disposed: true, bound false"), printed.filterIndexed { i, _ -> i != 1 })
    }

    @Test
    fun `each way of showing a popup gives the client its position context`() {
        // Each show mode maps to the start of the context text expected after "BePopupPosition" in
        // its position line.
        val contexts = mapOf("screen" to "ScreenPointContext(x=300, y=400", "focus" to "FocusContext", "data" to "DataContextContext",
                             "window" to "ActiveWindowContext(projectId=RdProjectId(value=example))", "editor" to "EditorContext(editorId=TextControlId",
                             "anchor" to "EditorAnchorContext(anchor=BeEditorAnchor(line=1, column=4",
                             "component" to "ComponentContext(relativePoint=BePopupRelativePoint(componentId=UIElementId(id=1), componentAnchor=CENTER")
        for ((mode, context) in contexts) {
            // The log is cleared for each mode, so printed[1] belongs to the current run.
            printed.clear()
            popupShowJob(host, mode) { printed.add(it) }
            assertTrue("BePopupPosition$context" in printed[1], "$mode: $printed")
        }
    }

    @Test
    fun `a data context's component under direct transfer places the popup under it on the screen`() {
        val session = host.connectController().appSession
        // The panel sits at x 10, y 20 with height 30, so the popup goes under it at (10, 20 + 30)
        // = (10, 50).
        val owner = JPanel().apply { setBounds(10, 20, 50, 30); putClientProperty(DIRECT_TRANSFER_KEY, true) }
        // The data context answers only the context component key, returning the marked panel.
        BackendBeAbstractPopup(BePopupSettings(session), BeLuxPopupContentProvider(JLabel("x")))
            .showInBestPositionFor(DataContext { if (it == PlatformCoreDataKeys.CONTEXT_COMPONENT.name) owner else null })
        assertEquals(BePopupPositionScreenPointContext(10, 50), session.protocol.uiPopupsModel.activePopups.entries.values.single().context)
    }

    @Test
    fun `a shown popup the host disposes is removed from the client and runs its final runnable`() {
        val session = host.connectController().appSession
        val popup = BackendBeAbstractPopup(BePopupSettings(session), BeLuxPopupContentProvider(JLabel("x")))
        popup.setFinalRunnable { printed.add("final runnable ran") }
        popup.showInFocusCenter()
        // Disposing on the host removes the client entry at once, but the final runnable is waited
        // for with poll.
        popup.dispose()
        assertTrue(session.protocol.uiPopupsModel.activePopups.entries.isEmpty())
        assertEquals(listOf("final runnable ran"), poll { printed.toList().takeIf { it.isNotEmpty() } })
    }

    @Test
    fun `a balloon at a gutter line gets the line, the client's hide closes it with its result`() {
        // With "ok", the client's hide reports success.
        balloonJob(host, "gutter", "ok") { printed.add(it) }
        assertTrue("BePopupPositionEditorGutterContext(line=3, column=0, editorId=TextControlId(documentId=RdDocumentId(value=1), value=1), position=above)" in printed[2], "$printed")
        assertEquals(listOf("balloon: before shown", "balloon shown (topic)"), printed.take(2))
        // The balloon closes with ok true, and no balloon entries remain.
        assertEquals(listOf("balloon: closed, ok true", "balloon disposed: true, entries left: 0"), printed.takeLast(2))
    }

    @Test
    fun `the client's removal of a balloon's entry hides it without OK`() {
        // With "remove", the client deletes the entry instead of hiding it, so the close reports
        // ok false.
        balloonJob(host, "anchor", "remove") { printed.add(it) }
        assertTrue("EditorAnchorContext(anchor=BeEditorAnchor(line=2, column=1" in printed[2], "$printed")
        assertEquals(listOf("balloon: closed, ok false", "balloon disposed: true, entries left: 0"), printed.takeLast(2))
    }

    @Test
    fun `fake and notification balloons, a second show and a hidden target are not shown to the client`() {
        val session = host.connectController().appSession
        val balloons = session.protocol.uiPopupsModel.beBalloons
        val target = RelativePoint(JPanel(), Point())
        // Either flag on the content marks the balloon as one that is not sent to the client.
        for (flag in listOf(InfoAndProgressPanel.FAKE_BALLOON, NotificationsManagerImpl.NOTIFICATION_BALLOON_FLAG)) {
            RdBalloon(session, RdBalloonSettings(JLabel().apply { putClientProperty(flag, true) })).show(target, Balloon.Position.below)
        }
        // A balloon whose target component is invisible is not sent either.
        RdBalloon(session, RdBalloonSettings(JLabel())).show(RelativePoint(JPanel().apply { isVisible = false }, Point()), Balloon.Position.below)
        assertEquals(0, balloons.entries.size)
        val balloon = RdBalloon(session, RdBalloonSettings(JLabel()))
        // Showing the same balloon twice leaves a single entry.
        repeat(2) { balloon.show(target, Balloon.Position.below) }
        assertEquals(1, balloons.entries.size)
        assertFalse(balloon.wasFadedOut())
        balloon.hide()
        // hide disposes the balloon, removes its entry and marks it faded out.
        assertTrue(balloon.isDisposed() && balloons.entries.isEmpty() && balloon.wasFadedOut())
    }
}
