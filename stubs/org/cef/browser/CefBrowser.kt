// Stand-in for the browser library's browser and frame: a browser id and the page frames it shows.
package org.cef.browser

open class CefBrowser(val identifier: Int, val url: String) {
    override fun toString() = "CefBrowser($identifier, $url)"
}

/**
 * Identifier and name are dropped here, unlike JCEF's frame, which exposes both.
 */
class CefFrame(identifier: String, name: String, val url: String)
