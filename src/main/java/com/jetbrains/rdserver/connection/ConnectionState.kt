package com.jetbrains.rdserver.connection

/** The decision on a client's connection. */
enum class ConnectionState { ACCEPTED, USER_DECLINED, GUEST_LIMIT_REACHED, PASSWORD_REQUIRED }
