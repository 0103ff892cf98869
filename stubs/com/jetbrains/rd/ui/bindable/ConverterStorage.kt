// Stand-in for the protocol library's store of the host components behind the models a client shows: per client,
// each component under the data id of its model.
package com.jetbrains.rd.ui.bindable

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.jetbrains.rd.ide.model.BeAbstractPopup
import com.jetbrains.rd.util.lifetime.Lifetime
import java.awt.Component
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ConverterStorage private constructor() {
    private val components = ConcurrentHashMap<Int, Component>()

    /** Keeps [component] under its model's data id (given one if it has none) while [lifetime] lives. */
    fun storeComponent(component: Component, model: BeAbstractPopup, lifetime: Lifetime) {
        val id = model.dataId.valueOrNull ?: ids.incrementAndGet().also { model.dataId.set(it) }
        components[id] = component
        lifetime.onTermination { components.remove(id, component) }
    }

    fun tryGetComponentByDataId(dataId: Int): Component? = components[dataId]

    companion object {
        private val ids = AtomicInteger()

        @JvmStatic
        fun getInstance(session: ClientAppSession): ConverterStorage = session.service()

        /** The data id the client knows [component] by; null if it shows no model of it. */
        @JvmStatic
        fun getComponentId(component: Component?, session: ClientAppSession): Int? =
            getInstance(session).components.entries.firstOrNull { it.value === component }?.key
    }
}
