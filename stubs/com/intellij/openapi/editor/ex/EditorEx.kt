// Stand-in for the IDE platform's extended editor interface.
package com.intellij.openapi.editor.ex

import com.intellij.openapi.editor.Editor

interface EditorEx : Editor

/** The gutter component of an editor. */
abstract class EditorGutterComponentEx : javax.swing.JComponent() {
    abstract val editor: Editor
}
