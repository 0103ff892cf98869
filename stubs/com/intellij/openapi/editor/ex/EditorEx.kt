// Stand-in for the IDE platform's extended editor interface.
package com.intellij.openapi.editor.ex

import com.intellij.openapi.editor.Editor

interface EditorEx : Editor
