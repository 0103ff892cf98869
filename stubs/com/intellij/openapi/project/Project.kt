// Stand-in for the IDE platform's project: a name and a base folder.
package com.intellij.openapi.project

class Project(private val name: String, val basePath: String?) {
    @Volatile
    var isDisposed: Boolean = false

    fun getName(): String = name
    override fun toString() = "Project($name)"
}
