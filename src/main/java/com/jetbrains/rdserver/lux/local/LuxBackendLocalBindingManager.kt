package com.jetbrains.rdserver.lux.local

import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import java.awt.Component
import java.awt.Container

/** A host component that the client draws with a local component of its own. */
interface LuxLocalComponentProvider {
    fun createLocalComponent(): LxLocalComponent
}

/** Binds the client's local counterparts of the components in a bound window. */
object LuxBackendLocalBindingManager {
    /** Adds a local component to the client's panel, for the binding's lifetime, for each provider in the window. */
    fun bindLocalComponentsIfNeeded(lifetime: Lifetime, adapter: LuxComponentAdapter) {
        // Walks depth first, each component before its children. A window holding a panel with a
        // label gives window, panel, label.
        fun walk(component: Component): Sequence<Component> = sequenceOf(component) + ((component as? Container)?.components?.asSequence()?.flatMap(::walk) ?: emptySequence())
        // The window itself is visited too, so it can also be a provider.
        walk(adapter.window).filterIsInstance<LuxLocalComponentProvider>().forEach {
            adapter.addLocalComponent(lifetime, it.createLocalComponent())
        }
    }
}
