// Stand-in for the IDE platform's application: runs its event-thread work on AWT's event thread, keeps
// one service instance per class (created on first use, its saved state loaded) and an application-level message bus.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentStore
import com.intellij.util.messages.MessageBus
import java.awt.EventQueue
import java.util.concurrent.ConcurrentHashMap

class Application {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    val messageBus: MessageBus = MessageBus()

    val isDispatchThread: Boolean get() = EventQueue.isDispatchThread()

    fun invokeLater(runnable: Runnable) = EventQueue.invokeLater(runnable)

    /**
     * The modality state is ignored here, unlike the IDE, which holds the runnable until that
     * state allows it.
     */
    fun invokeLater(runnable: Runnable, state: ModalityState) = EventQueue.invokeLater(runnable)

    fun <T : Any> getService(serviceClass: Class<T>): T =
        serviceClass.cast(services.computeIfAbsent(serviceClass) {
            it.getDeclaredConstructor().apply { isAccessible = true }.newInstance().also(ComponentStore::loadState)
        })

    /** Puts in the application's service of [serviceClass]: the host does, as its plugins declare them. */
    fun <T : Any> registerService(serviceClass: Class<T>, service: T) { services[serviceClass] = service.also(ComponentStore::loadState) }

    /** Writes each service's state to the config folder, as the IDE does before it exits. */
    fun saveSettings() = services.values.forEach(ComponentStore::saveState)
}

object ApplicationManager {
    private val application = Application()

    @JvmStatic
    fun getApplication(): Application = application
}
