/*
 * Builds the host's configurable tree into lookup and wire data in one pass at construction. A
 * depth-first walk records each configurable under its id and adds an info row naming its parent.
 * For every composite it also adds a group row before walking into the children. The id map and
 * both lists are filled in init, and callers then read them.
 */
package com.jetbrains.rdserver.options

import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.ConfigurableGroupInfo
import com.jetbrains.codeWithMe.model.ConfigurableInfo

/** The host's configurables as one settings session shows them: the IDE's, then the project's; a composite is a group. */
internal class BackendConfigurablesStorage(project: Project?) {
    companion object {
        /**
         * A searchable configurable's own id wins; any other is keyed by its class name, so two
         * unsearchable instances of one class share an id.
         */
        fun idOf(configurable: Configurable): String = (configurable as? SearchableConfigurable)?.id ?: configurable.javaClass.name
    }

    /** The configurables at the top of the tree. */
    val configurables: Array<Configurable> = (Configurable.APPLICATION_CONFIGURABLE.extensionList +
                                             (if (project != null) Configurable.PROJECT_CONFIGURABLE.extensionList else emptyList())).toTypedArray()

    private val byId = LinkedHashMap<String, Configurable>()
    val configurablesInfos = ArrayList<ConfigurableInfo>()
    val groupInfos = ArrayList<ConfigurableGroupInfo>()

    init {
        fun add(configurable: Configurable, parentId: String?) {
            val id = idOf(configurable)
            // A duplicate id overwrites the earlier entry, so lookup returns the one walked last,
            // while both still get an info row.
            byId[id] = configurable
            configurablesInfos.add(ConfigurableInfo(id, configurable.displayName, parentId))
            if (configurable is Configurable.Composite) {
                groupInfos.add(ConfigurableGroupInfo(id, configurable.displayName))
                configurable.configurables.forEach { add(it, id) }
            }
        }
        configurables.forEach { add(it, null) }
    }

    fun getConfigurable(id: String): Configurable? = byId[id]
}
