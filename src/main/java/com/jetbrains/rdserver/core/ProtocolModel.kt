package com.jetbrains.rdserver.core

import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.framework.IProtocol

/** The protocol of the client the project session serves, which holds its models. */
val ClientProjectSession.protocolModel: IProtocol get() = appSession.getProtocol()
