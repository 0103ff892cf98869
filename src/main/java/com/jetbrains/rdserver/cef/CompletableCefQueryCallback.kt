package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import com.jetbrains.rd.ide.model.RdCefQuerySuccess
import kotlinx.coroutines.CompletableDeferred
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback

internal val LOG = Logger.getInstance(BackendCefMessageRouter::class.java)

/** A query's cancellation by the router (its handler removed, or its pending queries cancelled). */
class OurCancellationException(message: String) : Exception(message)

/** The callback a handler answers a query through; the answer completes [await]. */
class CompletableCefQueryCallback(val browser: CefBrowser) : CefQueryCallback {
    // Completes only once: after success, failure or cancel, later calls leave the first answer in
    // place.
    private val answer = CompletableDeferred<RdCefQueryResponse>()

    override fun success(response: String) { answer.complete(RdCefQuerySuccess(response)) }

    override fun failure(errorCode: Int, errorMessage: String) { answer.complete(RdCefQueryFailure(errorCode, errorMessage)) }

    // A caller in await gets OurCancellationException thrown rather than a response.
    fun cancel(message: String) { answer.completeExceptionally(OurCancellationException(message)) }

    suspend fun await(): RdCefQueryResponse = answer.await()
}

/** The browser frame the model describes. */
fun fromModel(frame: RdCefFrame?): CefFrame? = frame?.let { CefFrame(it.identifier, it.name, it.url) }
