// Stand-in for the generated solution model: the root model of a client's protocol.
package com.jetbrains.rd.ide.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.util.reactive.Property

class Solution(val protocol: IProtocol) {
    val isLoaded = Property(false)
}
