/*
 * Describes a client screen to AWT as a graphics configuration with a raster device of its own,
 * ARGB colour models, a uniform scale transform and the screen's bounds. Two configurations are
 * equal when their bounds and scale match.
 */
package com.jetbrains.rdserver.lux.awt.graphics

import java.awt.GraphicsConfiguration
import java.awt.GraphicsDevice
import java.awt.Rectangle
import java.awt.Transparency
import java.awt.geom.AffineTransform
import java.awt.image.ColorModel
import java.awt.image.DirectColorModel

/** The configuration of a client's screen: its bounds and scale. */
class LuxGraphicsConfiguration(private val screenBounds: Rectangle, val scale: Double) : GraphicsConfiguration() {
    /**
     * The device lists this configuration as its only one and as its default.
     */
    private val device = object : GraphicsDevice() {
        override fun getType() = TYPE_RASTER_SCREEN
        override fun getIDstring() = "lux-screen-$screenBounds"
        override fun getConfigurations() = arrayOf<GraphicsConfiguration>(this@LuxGraphicsConfiguration)
        override fun getDefaultConfiguration() = this@LuxGraphicsConfiguration
    }

    override fun getDevice(): GraphicsDevice = device
    override fun getColorModel(): ColorModel = ColorModel.getRGBdefault()
    /**
     * Opaque requests get a 24-bit RGB model without alpha; all others get the default ARGB model.
     */
    override fun getColorModel(transparency: Int): ColorModel =
        if (transparency == Transparency.OPAQUE) DirectColorModel(24, 0xff0000, 0x00ff00, 0x0000ff) else ColorModel.getRGBdefault()
    /**
     * With a scale of 2.0, each user-space unit covers two device pixels on each axis.
     */
    override fun getDefaultTransform(): AffineTransform = AffineTransform.getScaleInstance(scale, scale)
    override fun getNormalizingTransform(): AffineTransform = AffineTransform()
    /**
     * Returns a copy, so changing the result leaves the stored bounds unchanged.
     */
    override fun getBounds(): Rectangle = Rectangle(screenBounds)

    /**
     * Compares by value, and hashCode is built from the same two fields, so equal configurations
     * hash alike.
     */
    override fun equals(other: Any?) = other is LuxGraphicsConfiguration && other.screenBounds == screenBounds && other.scale == scale
    override fun hashCode() = screenBounds.hashCode() * 31 + scale.hashCode()
    override fun toString() = "LuxGraphicsConfiguration($screenBounds, scale $scale)"
}
