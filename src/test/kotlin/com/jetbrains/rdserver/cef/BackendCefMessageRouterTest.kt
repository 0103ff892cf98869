/*
 * Tests the backend's CEF message router. Queries are offered to the added handlers; the first
 * that takes a query answers it through its callback, and cancelling a pending query tells its
 * handler. These handlers take a query when the request starts with their prefix, and log each
 * cancel as name, frame url and query id.
 */
package com.jetbrains.rdserver.cef

import com.jetbrains.rd.ide.model.*
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback
import org.cef.handler.CefMessageRouterHandler
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import java.util.concurrent.CancellationException

class BackendCefMessageRouterTest {
    private val router = BackendCefMessageRouter(null)
    private val browser = CefBrowser(1, "http://127.0.0.1/")
    private val canceled = ArrayList<String>()

    private fun handler(name: String, prefix: String, answer: (String, CefQueryCallback) -> Unit = { _, _ -> }) = object : CefMessageRouterHandler {
        override fun onQuery(browser: CefBrowser, frame: CefFrame?, queryId: Long, request: String, persistent: Boolean, callback: CefQueryCallback) =
            request.startsWith(prefix).also { if (it) answer(request, callback) }
        override fun onQueryCanceled(browser: CefBrowser, frame: CefFrame?, queryId: Long) { canceled += "$name ${frame?.url} $queryId" }
    }

    /**
     * Every query has id 7 and a frame whose url logs as page, hence "hold page 7" below.
     */
    private fun query(request: String) = RdCefQuery(7, request, false, RdCefFrame("main", "", "page"))

    @Test
    fun `the first handler that takes a query answers it`(): Unit = runBlocking {
        router.addHandler(handler("echo", "echo:") { r, cb -> cb.success(r.removePrefix("echo:")) }, false)
        router.addHandler(handler("fail", "fail:") { _, cb -> cb.failure(404, "no such page") }, false)
        // echo:!hi also starts with echo:, yet the uppercase answer wins, so the true flag puts
        // loud ahead of echo.
        router.addHandler(handler("loud", "echo:!") { r, cb -> cb.success(r.uppercase()) }, true)
        assertEquals(RdCefQuerySuccess("hi"), router.handleQuery(browser, query("echo:hi")))
        assertEquals(RdCefQuerySuccess("ECHO:!HI"), router.handleQuery(browser, query("echo:!hi")))
        assertEquals(RdCefQueryFailure(404, "no such page"), router.handleQuery(browser, query("fail:x")))
    }

    @Test
    fun `a query no handler takes, or whose pending answer the router cancels, gets the failure answer`(): Unit = runBlocking {
        // With no handler taking the query, the answer is a failure with code -1 and no message.
        assertEquals(RdCefQueryFailure(-1, null), router.handleQuery(browser, query("nobody")))
        val hold = handler("hold", "hold:")
        // Each round cancels the pending query a different way: by removing the handler, or by
        // cancelPending, first for another browser (which must leave it pending) and then for this
        // browser and handler.
        for (cancel in listOf({ router.removeHandler(hold); Unit }, { router.cancelPending(CefBrowser(2, "other"), null); router.cancelPending(browser, hold) })) {
            router.addHandler(hold, false)
            // UNDISPATCHED runs handleQuery up to its suspension at once, so the handler holds the
            // query before cancel runs.
            val pending = async(start = CoroutineStart.UNDISPATCHED) { router.handleQuery(browser, query("hold:x")) }
            cancel()
            val answer = pending.await() as RdCefQueryFailure
            assertEquals(-1, answer.errorCode)
            assertNotNull(answer.errorMessage)
        }
        // Each round's cancel reached the handler once; the call for the other browser added
        // nothing.
        assertEquals(listOf("hold page 7", "hold page 7"), canceled)
    }

    @Test
    fun `a query the client abandons tells its handler and ends cancelled`(): Unit = runBlocking {
        router.addHandler(handler("hold", "hold:"), false)
        val pending = async(start = CoroutineStart.UNDISPATCHED) { router.handleQuery(browser, query("hold:x")) }
        // Cancelling the caller's coroutine stands for the client abandoning the query.
        pending.cancel()
        assertTrue(runCatching { pending.await() }.exceptionOrNull() is CancellationException)
        // The handler is told of the abandoned query exactly once.
        assertEquals(listOf("hold page 7"), canceled)
    }
}
