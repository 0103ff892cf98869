// Stand-in for the IDE platform's persistent state of components: the state interface, the marks naming a component's
// file, and the store keeping an application service's state in that file under the config folder (Java
// serialization), read when the service is created and written when the application saves its settings.
package com.intellij.openapi.components

import com.intellij.openapi.application.PathManager
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

interface PersistentStateComponent<T : Any> {
    fun getState(): T?
    fun loadState(state: T)
}

annotation class State(val storages: Array<Storage>)

annotation class Storage(val value: String)

object ComponentStore {
    private fun file(component: Any): File? = component.javaClass.getAnnotation(State::class.java)
        ?.takeIf { component is PersistentStateComponent<*> }?.let { File(PathManager.getConfigPath(), "options/" + it.storages[0].value) }

    @Suppress("UNCHECKED_CAST")
    fun loadState(component: Any) {
        val file = file(component)?.takeIf { it.isFile } ?: return
        (component as PersistentStateComponent<Any>).loadState(ObjectInputStream(file.inputStream()).use { it.readObject() })
    }

    fun saveState(component: Any) {
        val file = file(component) ?: return
        val state = (component as PersistentStateComponent<*>).getState() ?: return
        file.parentFile.mkdirs()
        // Writes Java serialization, unlike the IDE, which stores component state as XML.
        ObjectOutputStream(file.outputStream()).use { it.writeObject(state) }
    }
}
