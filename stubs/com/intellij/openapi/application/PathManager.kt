// Stand-in for the IDE platform's paths: the config, log and system folders, set by whoever boots the IDE.
package com.intellij.openapi.application

import java.io.File

object PathManager {
    private val base = File(System.getProperty("java.io.tmpdir"), "rdserver")

    @Volatile
    private var configPath = File(base, "config").path

    @Volatile
    private var logPath = File(base, "log").path

    @Volatile
    private var systemPath = File(base, "system").path

    @JvmStatic
    fun getConfigPath(): String = configPath

    @JvmStatic
    fun setConfigPath(path: String) { configPath = path }

    @JvmStatic
    fun getLogPath(): String = logPath

    @JvmStatic
    fun setLogPath(path: String) { logPath = path }

    @JvmStatic
    fun getSystemPath(): String = systemPath

    @JvmStatic
    fun setSystemPath(path: String) { systemPath = path }
}
