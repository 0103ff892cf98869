// Stand-in for the protocol platform's service base: a service owning a lifetime that lasts while it lives.
package com.jetbrains.rd.platform.util.idea

import com.jetbrains.rd.util.lifetime.LifetimeDefinition

abstract class LifetimedService {
    val serviceLifetime = LifetimeDefinition()
}
