// Stand-in for the IDE platform's shortcut to the application.
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

val application: Application get() = ApplicationManager.getApplication()

@JvmName("applicationInstance")
fun getApplication(): Application = ApplicationManager.getApplication()
