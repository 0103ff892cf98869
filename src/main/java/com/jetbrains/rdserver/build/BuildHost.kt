package com.jetbrains.rdserver.build

import com.intellij.build.BuildProgressListener
import com.intellij.build.events.BuildEvent
import com.intellij.openapi.client.ClientProjectSession
import com.jetbrains.rd.ide.model.buildModel
import com.jetbrains.rdserver.core.protocolModel

/** Hands the events of the project's builds to the client as models. */
class BuildHost(private val session: ClientProjectSession) : BuildProgressListener {
    override fun onEvent(buildId: Any, event: BuildEvent) {
        // Fired on the session's protocol model as each event arrives; the build id goes with
        // every event.
        session.protocolModel.buildModel.events.fire(event.toProtocolModel(session.project, buildId))
    }
}
