// Stand-in for the protocol library's registry of the modality each protocol entity's messages are pumped in.
package com.jetbrains.rd.protocol

import com.intellij.openapi.application.ModalityState
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.concurrent.ConcurrentHashMap

class PermittedModalityProtocolEntities private constructor() {
    private val modalities = ConcurrentHashMap<Any, ModalityState>()

    fun setModalityForPumping(lifetime: Lifetime, entity: Any, modality: ModalityState) {
        modalities[entity] = modality
        lifetime.onTermination { modalities.remove(entity) }
    }

    companion object {
        private val instance = PermittedModalityProtocolEntities()

        @JvmStatic
        fun getInstance() = instance
    }
}
