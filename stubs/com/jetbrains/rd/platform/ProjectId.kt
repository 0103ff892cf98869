// Stand-in for the protocol platform's project id: a project is known to clients by its name, and found again
// among those clients have open.
package com.jetbrains.rd.platform

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId

fun RdProjectId.toProject(): Project? = ClientSessionsManager.getAppSessions(ClientKind.ALL)
    .flatMap { it.projectSessions }.map { it.project }.firstOrNull { it.getName() == value }

fun Project.getRdProjectId(): RdProjectId = RdProjectId(getName())

val Project.rdProjectId: RdProjectId @JvmName("rdProjectIdOf") get() = getRdProjectId()

/** The id a project is known by on the protocol. */
fun getOrCreateRdProjectId(project: Project): RdProjectId = project.getRdProjectId()
