// Stand-in for the generated language plugin sync model between a client and the backend.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.RdCall
import com.jetbrains.rd.util.reactive.Signal

class PluginSyncModel {
    val isPluginInstalledOnClient = RdCall<String, Boolean>()
    val installOnBackendFinished = Signal<String>()
    val uninstallOnBackendFinished = Signal<String>()
    val isPluginInstalledOnBackend = RdCall<String, Boolean>()
    val installOnBackend = RdCall<String, Unit>()
}

val IProtocol.pluginSyncModel: PluginSyncModel get() = getOrCreateExtension(PluginSyncModel::class) { PluginSyncModel() }
