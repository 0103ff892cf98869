// Stand-in for the platform's service base with a lifetime of its own.
package com.jetbrains.rd.platform.util.idea

import com.jetbrains.rd.util.lifetime.LifetimeDefinition

abstract class LifetimedService {
    val serviceLifetime = LifetimeDefinition()
}
