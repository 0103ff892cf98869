// Stand-in for the platform's project ids on the protocol: one id per project, made on first use.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId
import java.util.concurrent.ConcurrentHashMap

private val projectIds = ConcurrentHashMap<Project, RdProjectId>()

fun getOrCreateRdProjectId(project: Project): RdProjectId = projectIds.computeIfAbsent(project) { RdProjectId(projectIds.size + 1) }
