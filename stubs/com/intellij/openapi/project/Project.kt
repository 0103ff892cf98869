// Stand-in for the IDE platform's project: a name and a base folder.
package com.intellij.openapi.project

class Project(private val name: String, val basePath: String?) {
    @Volatile
    var isDisposed: Boolean = false

    fun getName(): String = name
    override fun toString() = "Project($name)"

    private val services = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    /** The project's service: the implementation the host registered, else one made from a constructor taking the project. */
    fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.computeIfAbsent(serviceClass) {
        it.getDeclaredConstructor(Project::class.java).apply { isAccessible = true }.newInstance(this)
    })

    /** Registers the host's implementation of a project service (as a plug-in descriptor would). */
    fun <T : Any> registerService(serviceClass: Class<T>, implementation: T) {
        services[serviceClass] = implementation
    }
}
