/*
 * Captures a nullable value at construction and returns that same reference on every invocation.
 */
package com.jetbrains.rdserver.ui.modalDialogs

class DialogConverterConvertButtonsLambdaInlinedExtendClosure10x1(
  value: Any?,
) : () -> Any? {
  private val value: Any? = value

  override fun invoke(): Any? {
    return this.value
  }
}
