// Stand-in for the protocol's project id model: a project as clients know it.
package com.jetbrains.rd.ide.model

data class RdProjectId(val value: String)
