/*
 * A singleton function object whose every call returns a new Any instance.
 */
package com.jetbrains.rdserver.ui.modalDialogs

object DialogConverterCompanionClickRealButtonInlinedGetExtendedClosure : () -> Any {
  override fun invoke(): Any {
    return Any()
  }
}
