package com.jetbrains.rdserver.options

import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurableGroup
import com.intellij.openapi.options.UnnamedConfigurable
import com.intellij.openapi.options.ex.Settings
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.RemoteProjectSessionImpl
import com.jetbrains.rdserver.lux.util.createDirectTransferComponent
import com.jetbrains.rd.ide.model.Solution
import kotlinx.coroutines.CoroutineScope
import javax.swing.JComponent

/** Starts the settings host of each client's project session once the session is initialized. */
class BackendRemoteSettingsHostStarter : RemoteClientSessionListener {
    override fun projectSessionInitialized(lifetime: Lifetime, projectSession: RemoteProjectSessionImpl, solution: Solution) {
        // Makes one settings host per client project session, with that session's lifetime.
        BackendRemoteSettingsHost(lifetime, projectSession.project, projectSession.appSession).bind()
    }
}

/** The first refresh of the host's settings session, on the event thread. */
internal class BackendRemoteSettingsHostBindClosure1x1(private val host: BackendRemoteSettingsHost) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = host.requestRefresh()
}

/** A plugin loaded or unloaded changes the configurables: the settings session is refreshed. */
internal class BackendRemoteSettingsHostBindClosure1x2(private val host: BackendRemoteSettingsHost) : DynamicPluginListener {
    override fun pluginLoaded(pluginDescriptor: IdeaPluginDescriptor) = host.requestRefresh()
    /**
     * Also called when a plugin is updated; isUpdate doesn't change the refresh.
     */
    override fun pluginUnloaded(pluginDescriptor: IdeaPluginDescriptor, isUpdate: Boolean) = host.requestRefresh()
}

/** The group of all the configurables of a settings session. */
internal class BackendRemoteSettingsHostCreateNewSessionGroupClosure2x1(private val storage: BackendConfigurablesStorage) : ConfigurableGroup {
    /**
     * Read through on each call, so the group gives the storage's array.
     */
    override val configurables: Array<Configurable> get() = storage.configurables
}

/** The settings a page's UI reaches through its data context: other pages are selected on the client, and applied with the session. */
internal class BackendRemoteSettingsHostCreateNewSessionMySettingsClosure2x1(private val remoteSession: RemoteSettingsSession,
                                                                             private val host: BackendRemoteSettingsHost,
                                                                             private val unnamedConfigurables: MutableSet<UnnamedConfigurable>,
                                                                             groups: List<ConfigurableGroup>) : Settings(groups) {
    /**
     * Selection happens on the client. Only the id, as idOf gives it, is sent.
     */
    override fun select(configurable: Configurable) = remoteSession.selectConfigurable.fire(BackendConfigurablesStorage.idOf(configurable))

    /**
     * A configurable whose component is returned here is remembered in unnamedConfigurables. A
     * null component adds nothing.
     */
    override fun getConfigurableWithInitializedUiComponent(configurable: Configurable, initializeUiComponentIfNotYet: Boolean): JComponent? =
        host.getComponent(configurable, initializeUiComponentIfNotYet)?.also { unnamedConfigurables.add(configurable) }
}

/** The controller a top component puts its left component (transferred directly) and its progress in. */
internal class BackendRemoteSettingsHostCreateComponentComponentControllerClosure(private val model: TopComponentControllerModel,
                                                                                  private val lifetime: Lifetime,
                                                                                  private val host: BackendRemoteSettingsHost) : Configurable.TopComponentController {
    /**
     * The left component is moved to the client as a direct transfer for [lifetime]. Null clears
     * it on the client.
     */
    override fun setLeftComponent(component: JComponent?) =
        model.leftComponent.set(component?.let { createDirectTransferComponent(lifetime, host.session, it) })

    /**
     * true shows the progress on the client and false hides it.
     */
    override fun showProgress(start: Boolean) = model.showProgress.set(start)
}

/** The configurable as a provider of a component above its page, if it is one. */
internal fun asTopComponentProvider(configurable: Configurable): Configurable.TopComponentProvider? = configurable as? Configurable.TopComponentProvider
