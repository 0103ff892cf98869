/*
 * Package-level logger, created under the ForwardingTask class name.
 */
package com.jetbrains.rdserver.portForwarding.impl

import com.intellij.openapi.diagnostic.Logger

val log: Logger = Logger.getInstance(ForwardingTask::class.java)
