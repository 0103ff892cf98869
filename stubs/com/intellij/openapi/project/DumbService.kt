// Stand-in for the IDE platform's dumb mode: while the project indexes, only dumb-aware things may run.
package com.intellij.openapi.project

interface DumbAware

class DumbService(project: Project) {
    /**
     * Set by hand here; the platform's follows indexing.
     */
    @Volatile
    var isDumb: Boolean = false

    fun isUsableInCurrentContext(o: Any?): Boolean = !isDumb || o is DumbAware

    companion object {
        @JvmStatic
        fun getInstance(project: Project): DumbService = project.getService(DumbService::class.java)
    }
}
