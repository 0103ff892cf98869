package com.jetbrains.rdserver.lux.services

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.client.ClientAppSession
import com.intellij.util.application
import com.jetbrains.rd.ide.model.LuxModel
import com.jetbrains.rd.ide.model.LxImage
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.luxModel
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.core.RemoteAppSessionImpl
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxGraphicsAdapter
import java.awt.image.BufferedImage
import java.util.concurrent.CopyOnWriteArrayList

/** A client's connection to the host windows shown on it: their panels and the images sent to draw them. */
class LuxHostConnection(val lifetime: Lifetime, val session: ClientAppSession) {
    val model: LuxModel = session.getProtocol().luxModel

    val isControllerConnection: Boolean get() = session.isController

    /** Puts the adapter's panel on the client for [lifetime] and gives the graphics it paints into. */
    fun bindAdapter(lifetime: Lifetime, adapter: LuxComponentAdapter, panel: LxPanel): LuxGraphicsAdapter {
        // addUnique takes each adapter id only once. The entry is removed when [lifetime] ends.
        model.panels.addUnique(lifetime, adapter.luxId, panel)
        return LuxGraphicsAdapter(this, adapter, panel)
    }

    /** Puts the image in the shared cache and sends it to the client under the cache's id. */
    fun sendImage(image: BufferedImage): Int {
        val id = LuxHostService.getInstance().imageCache.put(image)
        // Pixels are sent as ARGB ints, row by row. A 3×2 image sends 6 values.
        model.images[id] = LxImage(image.width, image.height, image.getRGB(0, 0, image.width, image.height, null, 0, image.width))
        return id
    }

    fun removeItemsFromCache(items: List<Int>) {
        // Only ids still in the client's map count as removed. If none are, no event is fired.
        val removed = items.filter { model.images.remove(it) != null }
        if (removed.isNotEmpty()) model.imagesRemoved.fire(removed)
    }

    override fun toString() = "LuxHostConnection(${session.clientId})"

    /** Opens a client's connection as its app session starts; the controller's is attached to the host service. */
    class SessionListener : RemoteClientSessionListener {
        override fun beforeAppSessionInitialized(lifetime: Lifetime, appSession: RemoteAppSessionImpl) {
            val connection = LuxHostConnection(lifetime, appSession)
            instances.add(connection)
            // The connection leaves the list as its session's lifetime ends.
            lifetime.onTermination { instances.remove(connection) }
            if (connection.isControllerConnection) {
                // Attached later on the event thread in any modality, so an open modal dialog does
                // not hold it back.
                application.invokeLater({ LuxHostService.getInstance().attachConnection(connection) }, ModalityState.any())
            }
        }
    }

    companion object {
        /**
         * Copy-on-write, so readers walk a snapshot while sessions add and remove connections.
         */
        private val instances = CopyOnWriteArrayList<LuxHostConnection>()

        /**
         * The first controller connection in the order added, or null when none is open.
         */
        val controllerInstance: LuxHostConnection? get() = instances.firstOrNull { it.isControllerConnection }

        fun getAllInstances(): List<LuxHostConnection> = instances.toList()
    }
}
