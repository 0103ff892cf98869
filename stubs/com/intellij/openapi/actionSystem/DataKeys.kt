// Stand-in for the IDE platform's common data keys.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import java.awt.Component

object PlatformCoreDataKeys {
    @JvmField val CONTEXT_COMPONENT = DataKey.create<Component>("contextComponent")
}

object CommonDataKeys {
    @JvmField val PROJECT = DataKey.create<Project>("project")
}
