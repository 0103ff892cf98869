// Stand-in for the IDE platform's project: a name and a base folder.
package com.intellij.openapi.project

class Project(private val name: String, val basePath: String?) {
    @Volatile
    var isDisposed: Boolean = false

    fun getName(): String = name
    override fun toString() = "Project($name)"

    private val services = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    /** Puts in the project's service of [serviceClass]: the host does, as its plugins declare them. */
    fun <T : Any> registerService(serviceClass: Class<T>, service: T) { services[serviceClass] = service }

    /** The registered service, else one instance per class in this project, created on first use. */
    fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.computeIfAbsent(serviceClass) {
        it.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
    })
}
