// Stand-in for the generated project id model: a project as clients know it, by its name.
package com.jetbrains.rd.ide.model

data class RdProjectId(val value: String)
