// Stand-in for the protocol's Lux model (host windows shown on a client): each client's panels by window id,
// the panels' properties, signals and calls, and the images sent to the client.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdEndpoint
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.ISource
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.Signal
import java.util.concurrent.ConcurrentHashMap

/** The Lux model's optional property: empty until set; advising it gives the value once set, then each change. */
class LxOptProperty<T : Any> : ISource<T> {
    private val changes = Signal<T>()

    @Volatile
    var valueOrNull: T? = null
        private set

    fun set(newValue: T) {
        if (valueOrNull == newValue) return
        valueOrNull = newValue
        changes.fire(newValue)
    }

    override fun advise(lifetime: Lifetime, handler: (T) -> Unit) {
        if (!lifetime.isAlive) return
        changes.advise(lifetime, handler)
        valueOrNull?.let(handler)
    }
}

enum class LuxLayoutSource { Frontend, Backend }

sealed class LxWindowRef
class LxIdeFrameRef : LxWindowRef() { override fun toString() = "LxIdeFrameRef" }
class LxNonLuxWindowRef : LxWindowRef() { override fun toString() = "LxNonLuxWindowRef" }
data class LxLuxWindowRef(val id: Int) : LxWindowRef()

data class LxPoint(val x: Int, val y: Int)
data class LxSize(val width: Int, val height: Int)
data class LxCursor(val type: Int)
data class LxRectangle(val x: Int, val y: Int, val width: Int, val height: Int)
/** A client screen: its bounds and scale. */
data class LxGraphicsConfig(val bounds: LxRectangle, val scale: Double)

enum class LxMouseEventType { Pressed, Released, Clicked, Moved, Dragged }
enum class LxKeyEventType { Pressed, Released, Typed }
sealed class LxEvent
data class LxMouseEvent(val type: LxMouseEventType, val x: Int, val y: Int, val button: Int = 1, val clickCount: Int = 1, val modifiers: Int = 0) : LxEvent()
data class LxKeyEvent(val type: LxKeyEventType, val keyCode: Int, val keyChar: Char, val modifiers: Int = 0) : LxEvent()

open class LxLocalComponent
data class LxLocalComponentId(val id: Int)

/** A painted frame of a panel: the cached image the client draws and how many draw operations made it. */
data class LxFrame(val imageId: Int, val width: Int, val height: Int, val drawOperations: Int)
class LxImage(val width: Int, val height: Int, val argb: IntArray)

class LxPanel(val location: String) {
    val position = LxOptProperty<LxPoint>()
    val size = LxOptProperty<LxSize>()
    val preferredSize = LxOptProperty<LxSize>()
    val visible = LxOptProperty<Boolean>()
    val cursor = LxOptProperty<LxCursor>()
    val graphicsConfiguration = LxOptProperty<LxGraphicsConfig>()
    val inputLocation = Property<LxRectangle?>(null)
    val events = Signal<LxEvent>()
    val unprocessedKeyEvents = Signal<LxKeyEvent>()
    val requestRepaint = RdEndpoint<Unit, Unit>()
    val frames = Signal<LxFrame>()
    val localComponents = ConcurrentHashMap<LxLocalComponentId, LxLocalComponent>()

    override fun toString() = "LxPanel($location)"
}

class LuxModel {
    val panels = ConcurrentHashMap<Int, LxPanel>()
    val images = ConcurrentHashMap<Int, LxImage>()
    val imagesRemoved = Signal<List<Int>>()
}

val IProtocol.luxModel: LuxModel get() = getOrCreateExtension(LuxModel::class) { LuxModel() }
