// Stand-in for the protocol library's registry of the modality each protocol entity's messages are pumped in:
// nothing here pumps messages, so it keeps none.
package com.jetbrains.rd.protocol

import com.intellij.openapi.application.ModalityState
import com.jetbrains.rd.util.lifetime.Lifetime

class PermittedModalityProtocolEntities private constructor() {
    fun setModalityForPumping(lifetime: Lifetime, entity: Any, modality: ModalityState) {}

    companion object {
        private val instance = PermittedModalityProtocolEntities()

        @JvmStatic
        fun getInstance() = instance
    }
}
