/*
 * Tests the alt-enter intentions menu offered to clients. The first two tests read the text lines
 * printed by the scripted "altenter" job. The others build the menu model on a controller
 * session's editor and call its execute, preview and expand-submenu endpoints directly. Each test
 * owns a Host whose lifetime ends after the test.
 */
package com.jetbrains.rdserver.ui.intentions

import com.intellij.codeInsight.intention.impl.CachedIntentions
import com.intellij.codeInsight.intention.impl.IntentionActionWithTextCaching
import com.intellij.openapi.editor.EditorFactory
import com.intellij.openapi.project.DumbService
import com.intellij.psi.util.PsiUtilBase
import com.jetbrains.ide.model.popups.RdExpandSubmenuRequest
import com.jetbrains.ide.model.popups.RdPopupMenuItemKind.*
import com.jetbrains.ide.model.popups.intentionsModel
import com.jetbrains.rdserver.editors.BackendEditorHost
import example.*
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class AltEnterMenuTest {
    private val host = Host {}

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `the client's menu shows the intentions at the caret, expands options, previews and executes them`() {
        // Item lines are indented by two spaces. The details in parentheses give icon size,
        // shortcut, kind, priority and whether the item has a submenu.
        val lines = runJob("altenter")
        assertTrue("  Uppercase word (icon 16x16, shortcut Alt+U, Intention, HIGH, submenu)" in lines, "$lines")
        // The submenu line lists its options in brackets with their kind, here the file-wide
        // option.
        assertTrue(lines.any { it.startsWith("submenu of Uppercase word") && it.endsWith("[Uppercase the file (Other)]") }, "$lines")
        assertTrue("preview of Uppercase word: RdIntentionPreviewDiff(fileName=Main.kt, originalText=val greeting = hello(), modifiedText=val GREETING = hello())" in lines, "$lines")
        assertTrue(lines.last().endsWith("file: // TODO\\nVAL GREETING = HELLO()"), "$lines")
    }

    @Test
    fun `a guest's menu leaves out running inspections and the intentions not available at the caret`() {
        // The same arguments are run once with the guest name someGuest and once without it. Only
        // the indented item lines of the guest's run are kept.
        val guest = runJob("altenter", "fun main() = run()", "12", "someGuest").filter { it.startsWith("  ") }
        assertEquals(listOf("  Add TODO line (action AddTodo, Intention)"), guest)
        // The run without a guest name still lists the spelling inspection.
        assertTrue("  Run inspection 'Spelling' (Intention)" in runJob("altenter", "fun main() = run()", "12"))
    }

    @Test
    fun `each cached kind of action becomes the item's kind`() {
        val session = host.connectController()
        val editor = editorFor(host, session, "x", 0)
        val cached = CachedIntentions(host.project, PsiUtilBase.getPsiFileInEditor(editor, host.project)!!, editor)
        // The same action is added once to each of the four cached lists, so the kinds of the
        // resulting items follow the list order.
        listOf(cached.errorFixes, cached.inspectionFixes, cached.gutters, cached.notifications).forEach { it.add(IntentionActionWithTextCaching(UppercaseAll(), 0)) }
        val items = AltEnterMenu(session, editor).createModel(host.lifetime, cached).items.value!!.items
        assertEquals(listOf(ErrorFix, InspectionFix, Gutter, Notification), items.map { it.kind })
    }

    @Test
    fun `nothing runs for an unknown item, in dumb mode, on a released editor, or on a closed menu`() {
        host.hostIntentions()
        val session = host.connectController()
        val editor = editorFor(host, session, "val a = 1", 4)
        val model = session.appSession.protocol.intentionsModel
        // bindEditor gives the client-side id of the editor, and firing showIntentions with it
        // publishes the menu in model.menu.
        model.showIntentions.fire(BackendEditorHost.getInstance(session.appSession).bindEditor(host.lifetime, session, editor))
        val menu = model.menu.value!!
        val first = menu.items.value!!.items.first()
        runBlocking {
            // For the unknown id -1, execute still completes with true, while preview gives null.
            assertTrue(menu.executeItem.startSuspending(-1))
            assertNull(menu.previewItem.startSuspending(-1))
            // In dumb mode a real item neither executes (false) nor previews (null).
            DumbService.getInstance(host.project).isDumb = true
            assertFalse(menu.executeItem.startSuspending(first.id))
            assertNull(menu.previewItem.startSuspending(first.id))
            DumbService.getInstance(host.project).isDumb = false
            // After the editor is released, execute answers true, yet the text check below shows
            // the document unchanged.
            EditorFactory.getInstance().releaseEditor(editor)
            assertTrue(menu.executeItem.startSuspending(first.id))
        }
        assertEquals("val a = 1", editor.document.text)
        // Expanding an unknown id leaves submenu empty. Once model.menu is cleared, even the real
        // first item expands to nothing.
        assertNull(RdExpandSubmenuRequest(-1).also(menu.expandSubmenu::set).submenu.value)
        model.menu.set(null)
        assertNull(RdExpandSubmenuRequest(first.id).also(menu.expandSubmenu::set).submenu.value)
    }
}
