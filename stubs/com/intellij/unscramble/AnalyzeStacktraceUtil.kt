// Stand-in for the IDE platform's stack trace analysis: the extension point of stack trace filters.
package com.intellij.unscramble

import com.intellij.execution.filters.Filter
import com.intellij.openapi.extensions.ExtensionPointName

object AnalyzeStacktraceUtil {
    @JvmField
    val EP_NAME = ExtensionPointName<Filter>("")
}
