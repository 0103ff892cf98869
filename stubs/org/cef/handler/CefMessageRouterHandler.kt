// Stand-in for the browser library's query handler: takes a page's query (returns true) and answers through the callback.
package org.cef.handler

import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback

interface CefMessageRouterHandler {
    fun onQuery(browser: CefBrowser, frame: CefFrame?, queryId: Long, request: String, persistent: Boolean, callback: CefQueryCallback): Boolean
    fun onQueryCanceled(browser: CefBrowser, frame: CefFrame?, queryId: Long)
}
