package com.jetbrains.codeWithMe.model

import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import com.jetbrains.rd.util.reactive.ViewableMap

// The settings model a client's settings dialog works on: one settings session per project (null: the IDE's own).

data class RemoteSettingsSessionKey(val projectId: RdProjectId?)

/** A settings page in the tree: its id, name, and the id of the group it is in (null at the top). */
data class ConfigurableInfo(val id: String, val displayName: String, val parentId: String?)

/** A group of the settings tree: its id and name. */
data class ConfigurableGroupInfo(val id: String, val displayName: String)

/**
 * One session per key, so there is at most one for each project and one for the IDE itself.
 */
class RemoteSettingsModel {
    val remoteSettingsSessions = ViewableMap<RemoteSettingsSessionKey, RemoteSettingsSession>()
}

val IProtocol.remoteSettingsModel: RemoteSettingsModel get() = getOrCreateExtension(RemoteSettingsModel::class) { RemoteSettingsModel() }

/** The tree of one settings dialog; the client puts a page's model in [configurablesModels] when it opens the page. */
class RemoteSettingsSession(val configurablesInfos: List<ConfigurableInfo>, val groupInfos: List<ConfigurableGroupInfo>) {
    /**
     * Empty until the client opens pages, and a page that was never opened has no model here.
     */
    val configurablesModels = ViewableMap<String, ConfigurableModel>()
    /** The dialog's OK and Cancel. */
    val apply = Signal<Unit>()
    val cancel = Signal<Unit>()
    /** Fired by the backend with the id of a page the client is to show. */
    val selectConfigurable = Signal<String>()
    /** The client's search text, spotlighted on the pages. */
    val searchFilter = Property("")
    /** Set by the backend when the session is to be rebuilt; the client answers with [canBeDisposed] once it has let go. */
    val plannedToDispose = Property(false)
    /**
     * Starts false. The handshake runs plannedToDispose from the backend first, then canBeDisposed
     * from the client.
     */
    val canBeDisposed = Property(false)
}

/**
 * The controls of one page. The three signals carry no payload, and isModified starts false until
 * set.
 */
class ConfigurableModel {
    val apply = Signal<Unit>()
    val reset = Signal<Unit>()
    val checkIsModified = Signal<Unit>()
    val isModified = Property(false)
    /** Put by the client to get the page's component; [topComponentModel] to get the component above it. */
    val contentComponent = Property<ConfigurableComponent?>(null)
    val topComponentModel = Property<TopComponentModel?>(null)
}

class ConfigurableComponent {
    /**
     * Null until content is known, then either a control or the explicit empty case.
     */
    val content = Property<ConfigurableComponentContent?>(null)
}

/**
 * Sealed, so a when over the content is exhaustive with the two cases below.
 */
sealed class ConfigurableComponentContent
class BeControlConfigurableComponentContent(val control: BeControl) : ConfigurableComponentContent()
class EmptyConfigurableComponentContent : ConfigurableComponentContent()

/**
 * Both parts start null, and either may be set without the other.
 */
class TopComponentModel {
    val topComponentControllerModel = Property<TopComponentControllerModel?>(null)
    val topComponent = Property<BeControl?>(null)
}

class TopComponentControllerModel {
    val leftComponent = Property<BeControl?>(null)
    /**
     * Starts false, so no progress shows until it is set.
     */
    val showProgress = Property(false)
}
