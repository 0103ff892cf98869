// Stand-in for the IDE platform's application mode: whether the IDE runs as a remote-development host,
// as its launcher sets it.
package com.intellij.idea

object AppMode {
    @Volatile
    private var remoteDevHost = false

    @JvmStatic
    fun setRemoteDevHost(value: Boolean) { remoteDevHost = value }

    @JvmStatic
    fun isRemoteDevHost(): Boolean = remoteDevHost
}
