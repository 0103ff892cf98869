// Stand-in for the protocol platform's shared Lux image cache: keeps the latest images by id, drops the
// oldest past its capacity and tells its listeners which ids went.
package com.jetbrains.rd.platform.codeWithMe.lux

import java.awt.image.BufferedImage
import java.util.concurrent.CopyOnWriteArrayList

object LuxImageCache {
    class Backend(private val capacity: Int = 16) {
        private val images = LinkedHashMap<Int, BufferedImage>()
        private val listeners = CopyOnWriteArrayList<(List<Int>) -> Unit>()
        private var nextId = 1

        fun onItemsRemoved(listener: (List<Int>) -> Unit) { listeners.add(listener) }

        fun put(image: BufferedImage): Int {
            val (id, dropped) = synchronized(this) {
                val id = nextId++
                images[id] = image
                id to images.keys.take((images.size - capacity).coerceAtLeast(0)).onEach { images.remove(it) }
            }
            if (dropped.isNotEmpty()) listeners.forEach { it(dropped) }
            return id
        }
    }
}
