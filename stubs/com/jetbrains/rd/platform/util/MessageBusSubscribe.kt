// Stand-in for the protocol platform's message-bus subscription for a lifetime (the stand-in bus holds it itself).
package com.jetbrains.rd.platform.util

import com.intellij.util.messages.MessageBus
import com.intellij.util.messages.Topic
import com.jetbrains.rd.util.lifetime.Lifetime

fun <L : Any> MessageBus.subscribe(lifetime: Lifetime, topic: Topic<L>, handler: L) = this.subscribe(lifetime, topic, handler)
