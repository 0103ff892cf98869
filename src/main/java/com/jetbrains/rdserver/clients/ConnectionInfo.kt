package com.jetbrains.rdserver.clients

/** Who opens a connection: the client's id, where it connects from, its name, and whether it is the controller. */
data class ConnectionInfo(
    val clientId: String,
    val endpoint: String,
    val name: String,
    val isController: Boolean,
)
