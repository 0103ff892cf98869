// Stand-in for the IDE platform's image utilities: an image made for a graphics configuration.
package com.intellij.util.ui

import java.awt.GraphicsConfiguration
import java.awt.image.BufferedImage

object ImageUtil {
    /**
     * Ignores gc, so no HiDPI-scaled image is made as the platform may.
     */
    @JvmStatic
    fun createImage(gc: GraphicsConfiguration?, width: Int, height: Int, type: Int): BufferedImage = BufferedImage(width, height, type)
}
