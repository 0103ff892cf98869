// Stand-in for the IDE platform's point relative to a component.
package com.intellij.ui.awt

import java.awt.Component
import java.awt.Point
import javax.swing.SwingUtilities

class RelativePoint(val component: Component, val point: Point) {
    val originalComponent: Component get() = component
    val originalPoint: Point get() = point

    /** The point on the screen: the component's location added up along its parents. */
    val screenPoint: Point get() = Point(point).also { SwingUtilities.convertPointToScreen(it, component) }

    override fun toString() = "RelativePoint(${component.javaClass.simpleName}, ${point.x},${point.y})"
}
