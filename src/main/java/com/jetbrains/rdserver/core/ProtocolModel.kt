/*
 * Accessors that reach a client's protocol and, through it, a project session's root Solution
 * model.
 */
package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.ide.model.Solution

val ClientAppSession.protocol: IProtocol get() = getProtocol()

/** The root model of a client's project session. */
fun getProtocolModel(session: ClientProjectSession): Solution = session.appSession.getProtocol().solution

/**
 * The JvmName avoids a JVM signature clash with getProtocolModel, which takes the same parameter.
 */
val ClientProjectSession.protocolModel: Solution @JvmName("protocolModelOf") get() = getProtocolModel(this)
