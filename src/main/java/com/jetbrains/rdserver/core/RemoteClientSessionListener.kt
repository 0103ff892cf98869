/*
 * Callbacks on an application-level topic for each step of a client session's start; each has an
 * empty default, so a listener overrides only the steps it needs.
 */
package com.jetbrains.rdserver.core

import com.intellij.util.messages.Topic
import com.jetbrains.rd.ide.model.Solution
import com.jetbrains.rd.util.lifetime.Lifetime

/** Told of each step of a client's session start, in order. */
interface RemoteClientSessionListener {
    fun beforeAppSessionInitialized(lifetime: Lifetime, appSession: RemoteAppSessionImpl) {}
    fun projectSessionCreated(lifetime: Lifetime, projectSession: RemoteProjectSessionImpl) {}
    fun projectSessionInitialized(lifetime: Lifetime, projectSession: RemoteProjectSessionImpl, solution: Solution) {}

    companion object {
        /**
         * Not broadcast to child buses; only subscribers on the application bus hear it.
         */
        @Topic.AppLevel
        val TOPIC = Topic(RemoteClientSessionListener::class.java, Topic.BroadcastDirection.NONE, true)
    }
}
