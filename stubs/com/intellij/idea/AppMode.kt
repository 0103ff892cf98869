// Stand-in for the IDE platform's start mode: whether the IDE runs as a remote-development host, as
// whoever boots it says.
package com.intellij.idea

object AppMode {
    @Volatile
    private var remoteDevHost = false

    @JvmStatic
    fun isRemoteDevHost(): Boolean = remoteDevHost

    @JvmStatic
    fun setRemoteDevHost(value: Boolean) { remoteDevHost = value }
}
