// Stand-in for the IDE platform's editor and document: an editor shows a document's text.
package com.intellij.openapi.editor

class Document(var text: String)

open class Editor(val document: Document)
