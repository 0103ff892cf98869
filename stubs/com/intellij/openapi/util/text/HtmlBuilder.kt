// Stand-in for the IDE platform's HTML builder: text appended escaped, chunks as they are, wrapped in an element.
package com.intellij.openapi.util.text

open class HtmlChunk private constructor(private val html: String) {
    class Element internal constructor(val tag: String, val children: String) : HtmlChunk("<$tag>$children</$tag>")

    override fun toString() = html

    companion object {
        @JvmStatic
        fun raw(html: String): HtmlChunk = HtmlChunk(html)

        @JvmStatic
        fun html(): Element = Element("html", "")
    }
}

class HtmlBuilder {
    private val content = StringBuilder()

    fun append(text: String): HtmlBuilder = apply {
        text.forEach { content.append(when (it) { '<' -> "&lt;"; '>' -> "&gt;"; '&' -> "&amp;"; '"' -> "&quot;"; else -> it }) }
    }

    fun append(chunk: HtmlChunk): HtmlBuilder = apply { content.append(chunk) }

    fun br(): HtmlBuilder = apply { content.append("<br/>") }

    fun wrapWith(element: HtmlChunk.Element): HtmlChunk.Element = HtmlChunk.Element(element.tag, element.children + content)

    override fun toString() = content.toString()
}
