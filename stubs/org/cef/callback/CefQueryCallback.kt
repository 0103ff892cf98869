// Stand-in for the browser library's query callback: the handler's answer to a query.
package org.cef.callback

interface CefQueryCallback {
    fun success(response: String)
    fun failure(errorCode: Int, errorMessage: String)
}
