// Stand-in for the IDE platform's text attributes: a foreground colour, equal when it is.
package com.intellij.openapi.editor.markup

import java.awt.Color

/**
 * Holds only the foreground, unlike the platform's mutable attributes.
 */
data class TextAttributes(val foregroundColor: Color?)
