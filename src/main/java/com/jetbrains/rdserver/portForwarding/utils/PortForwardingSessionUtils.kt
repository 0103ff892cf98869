package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import com.jetbrains.rd.util.lifetime.Lifetime
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object PortForwardingSessionUtils {
    /** What the backend handed to clients under an id (port-forwarding suggestions), for their actions to get back. */
    val sessionsMap: MutableMap<UUID, Any> = ConcurrentHashMap()

    /** Keeps [suggestion] under a new id while [lifetime] lives. */
    fun addSuggestion(lifetime: Lifetime, suggestion: Suggestion): UUID {
        // A random id, so clients cannot guess another suggestion's key.
        val id = UUID.randomUUID()
        sessionsMap[id] = suggestion
        // Removed when the lifetime ends, so the map holds only live suggestions.
        lifetime.onTermination { sessionsMap.remove(id) }
        return id
    }
}
