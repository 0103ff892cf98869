package com.jetbrains.rdserver.status

import com.intellij.openapi.wm.WidgetPresentation
import com.jetbrains.rdserver.actions.runJob
import example.Host
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class BackendStatusBarHostTest {
    private val host = Host { }

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    @Test
    fun `status bar job - texts and each new icon of a widget reach the client`() {
        val (out, _) = host.runJob("status-bar", "16", "16", "24", "24", "16")
        assertTrue("client's widget Git: shortcut Ctrl+Alt+G, tooltip Git branch, icons pushed: " +
                   "[IconModel(width=16, height=16), IconModel(width=24, height=24), IconModel(width=16, height=16)]" in out, out)
    }

    @Test
    fun `outside a status bar host's work the widget is not asked`() {
        val widget = object : WidgetPresentation {
            override suspend fun getShortcutText(): String = fail("asked")
        }
        assertNull(runBlocking { BackendStatusBarHostUpdateFromClosure(widget)(this) })
    }
}
