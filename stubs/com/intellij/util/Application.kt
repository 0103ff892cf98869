// Stand-in for the IDE platform's shortcut to the application.
package com.intellij.util

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager

val application: Application get() = ApplicationManager.getApplication()

@JvmName("getApplicationFun")
fun getApplication(): Application = ApplicationManager.getApplication()
