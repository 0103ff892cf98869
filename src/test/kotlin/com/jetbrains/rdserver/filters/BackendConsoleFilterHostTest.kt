package com.jetbrains.rdserver.filters

import com.intellij.execution.filters.ConsoleFilterProvider
import com.intellij.openapi.editor.colors.EditorColorsManager
import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.editor.markup.TextAttributes
import com.jetbrains.rd.ide.model.*
import example.Host
import example.PositionFilterProvider
import example.flushEventThread
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.awt.Color
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS

class BackendConsoleFilterHostTest {
    private val host = Host { }
    private val followed = CompletableFuture<String>()

    @AfterEach
    fun stop() { host.lifetime.terminate() }

    private fun model(warning: TextAttributes): FilterProviderModel {
        ConsoleFilterProvider.FILTER_PROVIDERS.registerExtension(PositionFilterProvider(followed, warning), host.lifetime)
        val session = host.connectController()
        session.getService(BackendConsoleFilterHost::class.java)
        flushEventThread()
        return session.appSession.protocol.filterProviderModel
    }

    private fun FilterProviderModel.apply(text: String, kind: FilterKind) =
        applyFilter.start(host.lifetime, FilterContext(text, kind)).result.get(10, SECONDS).map { "${it::class.simpleName} ${text.substring(it.startOffset, it.endOffset)}" }

    @Test
    fun `the console filters' links and highlights come back with their offsets and a followed link navigates`() {
        val warning = TextAttributes(Color(1, 2, 3))
        EditorColorsManager.getInstance().globalScheme.setAttributes(TextAttributesKey.createTextAttributesKey("TEST_WARNING"), warning)
        val model = model(warning)
        val text = "at A.kt:1\r\nwarning at B.kt:22"
        assertEquals(listOf("FilterHyperlinkModel A.kt:1", "FilterHyperlinkModel B.kt:22", "FilterHighlighterModel warning"), model.apply(text, FilterKind.All))
        val link = model.applyFilter.start(host.lifetime, FilterContext(text, FilterKind.Console)).result.get(10, SECONDS)[1] as FilterHyperlinkModel
        model.navigate.fire(FilterNavigationContext(text, FilterKind.Console, link))
        assertEquals("B.kt line 22 in example", followed.get(10, SECONDS))
        // stack trace filters only: the console's are left out
        assertEquals(emptyList<String>(), model.apply(text, FilterKind.StackTrace))
    }

    @Test
    fun `a highlight whose attributes no scheme key has is dropped`() {
        assertEquals(listOf("FilterHyperlinkModel C.kt:5"), model(TextAttributes(Color(9, 9, 9))).apply("warning C.kt:5", FilterKind.Console))
    }
}
