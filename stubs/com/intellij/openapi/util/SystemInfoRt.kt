// Stand-in for the IDE platform's operating-system facts: read from the JVM's os.name.
package com.intellij.openapi.util

object SystemInfoRt {
    private val osName = System.getProperty("os.name")

    @JvmField val isWindows: Boolean = osName.startsWith("Windows", ignoreCase = true)
    @JvmField val isUnix: Boolean = !isWindows
}
