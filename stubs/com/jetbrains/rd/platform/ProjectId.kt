// Stand-in for the platform's project id lookup: the project of that name among those clients have open.
package com.jetbrains.rd.platform

import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId

fun RdProjectId.toProject(): Project? = ClientSessionsManager.getAppSessions(ClientKind.ALL)
    .flatMap { it.projectSessions }.map { it.project }.firstOrNull { it.getName() == value }
