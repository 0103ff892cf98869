package com.jetbrains.rdserver.lux.adapter

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.Disposer
import com.jetbrains.rd.ide.model.LxFrame
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.util.LuxFlushAwareAlarm
import java.awt.Color
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.image.BufferedImage

/**
 * The graphics a bound window paints into for a connection: paint passes draw into a back buffer;
 * a flush sends the buffer's image to the client as the panel's next frame.
 */
class LuxGraphicsAdapter(val connection: LuxHostConnection, private val adapter: LuxComponentAdapter, private val model: LxPanel) {
    /**
     * The buffer is replaced whenever the window's size or scale changes.
     */
    var backBuffer: BufferedImage = newBuffer()
        private set
    private var color: Color? = null
    private var background: Color? = null
    private var font: Font? = null
    private var graphicsConfiguration: GraphicsConfiguration? = null
    private var drawOperations = 0
    private var disposed = false

    /** The flush watchdog; it reads its settings from hidden descriptor data as its class loads, so it may be missing. */
    private val flushAlarm: LuxFlushAwareAlarm? = try {
        LuxFlushAwareAlarm(adapter)
    } catch (e: LinkageError) {
        // Class load failures wrap the real error as their cause, so the cause is logged when
        // there is one.
        LOG.warn("flush watchdog not started: ${e.cause ?: e}")
        null
    }

    /** The buffer's size: the window's, at the scale of the client screen's configuration. */
    private fun bufferSize(): Pair<Int, Int> {
        val size = adapter.window.size
        val scale = graphicsConfiguration?.defaultTransform?.scaleX ?: 1.0
        // A 801×600 window at scale 1.25 gives ceil(1001.25) × ceil(750) = 1002 × 750. A
        // zero-sized window still gets 1 × 1, since BufferedImage rejects 0.
        return Math.ceil(size.width * scale).toInt().coerceAtLeast(1) to Math.ceil(size.height * scale).toInt().coerceAtLeast(1)
    }

    private fun newBuffer(): BufferedImage = bufferSize().let { (w, h) -> BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB) }

    /** A graphics for one paint pass into the back buffer, which follows the window's size and scale. */
    fun createGraphics(): Graphics2D {
        // A new buffer loses what was painted before; each call counts as one draw operation.
        if (bufferSize() != backBuffer.width to backBuffer.height) backBuffer = newBuffer()
        drawOperations++
        return backBuffer.createGraphics().also { g ->
            graphicsConfiguration?.let { g.transform(it.defaultTransform) }
            // Each new graphics starts with defaults, so the stored color, background and font are
            // carried over.
            color?.let { g.color = it }
            background?.let { g.background = it }
            font?.let { g.font = it }
        }
    }

    /**
     * The temporary graphics is disposed once the metrics are taken.
     */
    fun getFontMetrics(font: Font): FontMetrics = backBuffer.createGraphics().run { getFontMetrics(font).also { dispose() } }

    fun setColor(c: Color) { color = c }
    fun setBackground(c: Color) { background = c }
    fun setFont(f: Font) { font = f }

    fun setGraphicsConfiguration(gc: GraphicsConfiguration) { graphicsConfiguration = gc }

    fun drawOperationsCollected(): Int = drawOperations

    fun clear() { drawOperations = 0 }

    /** Sends what was painted since the last flush. */
    fun flush() {
        // Nothing is sent after dispose, or when no pass painted since the last flush.
        if (disposed || drawOperations == 0) return
        // A copy is sent, so later passes into the back buffer do not change the image in flight.
        val image = BufferedImage(backBuffer.width, backBuffer.height, BufferedImage.TYPE_INT_ARGB)
        image.createGraphics().apply { drawImage(backBuffer, 0, 0, null); dispose() }
        val id = connection.sendImage(image)
        // The frame carries the number of passes painted since the last flush.
        model.frames.fire(LxFrame(id, image.width, image.height, drawOperations))
        drawOperations = 0
        // The watchdog is told only after a frame was actually sent.
        flushAlarm?.notifyFlush()
    }

    fun dispose() {
        // Set before the watchdog is disposed, so a later flush sends nothing.
        disposed = true
        flushAlarm?.let { Disposer.dispose(it) }
    }

    companion object {
        private val LOG = Logger.getInstance(LuxGraphicsAdapter::class.java)
    }
}
