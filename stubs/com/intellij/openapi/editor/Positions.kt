// Stand-in for the IDE platform's editor positions: logical (in the document's lines) and visual (as shown).
package com.intellij.openapi.editor

data class LogicalPosition(val line: Int, val column: Int, val leansForward: Boolean = false)

data class VisualPosition(val line: Int, val column: Int, val leansRight: Boolean = false)
