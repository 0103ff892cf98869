package com.jetbrains.codeWithMe.model

import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.framework.impl.RdCall
import java.util.UUID

/** The port-forwarding part of a client's model: the backend asks the controller to confirm a reverse forward. */
class PortForwardingModel {
    /**
     * True means the controller agreed to the reverse forward, and false means it refused.
     */
    val askReverseForwardingConfirmation = RdCall<Int, Boolean>()
}

/**
 * Created on first read, then the same instance for every reader of this protocol.
 */
val IProtocol.portForwardingModel: PortForwardingModel get() = getOrCreateExtension(PortForwardingModel::class) { PortForwardingModel() }

/** What the client sends for an action that needs the port-forwarding suggestion it was shown. */
data class SuggestionTimestampModel(val suggestionId: UUID)
