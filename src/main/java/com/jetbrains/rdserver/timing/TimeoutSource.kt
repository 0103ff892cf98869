/*
 * Declares a contract exposing active, idle and busy values, with one setter per timeout taking a
 * Long duration.
 */
package com.jetbrains.rdserver.timing

import com.intellij.platform.split.connection.v.v.Y
import com.intellij.platform.split.connection.v.v.i

public interface TimeoutSource: i {
    public val active: Y
    public val idle: Y
    public val busy: Y

    public fun setActiveTimeout(duration: Long)
    public fun setBusyTimeout(duration: Long)
    public fun setIdleTimeout(duration: Long)
}
