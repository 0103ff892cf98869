// Stand-in for the browser library's message router: takes queries from pages and hands them to its handlers.
package org.cef.browser

import org.cef.handler.CefMessageRouterHandler

abstract class CefMessageRouter(messageRouterConfig: CefMessageRouterConfig?) {
    class CefMessageRouterConfig

    abstract fun dispose()
    abstract fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean
    abstract fun removeHandler(handler: CefMessageRouterHandler): Boolean
    abstract fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?)
}
