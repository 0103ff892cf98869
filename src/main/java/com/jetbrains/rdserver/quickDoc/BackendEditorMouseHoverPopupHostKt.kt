@file:JvmName("BackendEditorMouseHoverPopupHostKt")

package com.jetbrains.rdserver.quickDoc

import com.intellij.openapi.diagnostic.Logger

private var cachedString: String? = null

internal val logger = run {
  // a string that is already set gets reset to empty once, before the logger is created
  if (cachedString != null) {
    cachedString = ""
  }
  Logger.getInstance(BackendEditorMouseHoverPopupHost::class.java)
}
