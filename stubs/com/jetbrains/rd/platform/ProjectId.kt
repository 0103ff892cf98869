// Stand-in for the protocol platform's project id: a project is known to clients by its name.
package com.jetbrains.rd.platform

import com.intellij.openapi.project.Project
import com.jetbrains.rd.ide.model.RdProjectId

fun Project.getRdProjectId(): RdProjectId = RdProjectId(getName())

val Project.rdProjectId: RdProjectId @JvmName("rdProjectIdOf") get() = getRdProjectId()
