// Stand-in for the IDE platform's project: a name and a base folder.
package com.intellij.openapi.project

class Project(private val name: String, val basePath: String?) {
    /**
     * Never true here, unlike a closed platform project.
     */
    val isDisposed: Boolean = false

    fun getName(): String = name
    override fun toString() = "Project($name)"

    private val services = java.util.concurrent.ConcurrentHashMap<Class<*>, Any>()

    /** Puts in the project's service of [serviceClass]: the host does, as its plugins declare them. */
    fun <T : Any> registerService(serviceClass: Class<T>, service: T) { services[serviceClass] = service }

    /** The registered service, else one instance per class in this project, made from a constructor taking the project or none. */
    fun <T : Any> getService(serviceClass: Class<T>): T = serviceClass.cast(services.computeIfAbsent(serviceClass) {
        val constructor = it.declaredConstructors.firstOrNull { c -> c.parameterTypes.contentEquals(arrayOf(Project::class.java)) } ?: it.getDeclaredConstructor()
        constructor.isAccessible = true
        if (constructor.parameterCount == 1) constructor.newInstance(this) else constructor.newInstance()
    })
}
