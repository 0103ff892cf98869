// Stand-in for the IDE platform's actions, the event they are performed with, and action groups.
package com.intellij.openapi.actionSystem

abstract class AnAction {
    abstract fun actionPerformed(e: AnActionEvent)
    val templatePresentation: Presentation = Presentation()
    /** Sets the event's presentation for the context the event carries. */
    open fun update(e: AnActionEvent) {}
}

/**
 * Every argument has a default here, while the platform's event must be given its data context,
 * place, presentation and action manager.
 */
class AnActionEvent(val presentation: Presentation = Presentation(), val dataContext: DataContext = DataContext { null }, val place: String = "")

abstract class ActionGroup : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {}
    abstract fun getChildren(e: AnActionEvent?): Array<AnAction>
    /** The visible children reordered as the group wants them shown. */
    open fun postProcessVisibleChildren(visibleChildren: List<AnAction>): List<AnAction> = visibleChildren
}

open class DefaultActionGroup : ActionGroup() {
    private val actions = java.util.concurrent.CopyOnWriteArrayList<AnAction>()

    fun addAll(vararg actions: AnAction) { this.actions.addAll(actions) }
    fun removeAll() = actions.clear()
    override fun getChildren(e: AnActionEvent?): Array<AnAction> = actions.toTypedArray()
}

/** What an action shows: stored properties, each change told to the listeners. */
class Presentation {
    private val changes = java.beans.PropertyChangeSupport(this)
    private val clientProperties = java.util.concurrent.ConcurrentHashMap<com.intellij.openapi.util.Key<*>, Any>()
    private fun <T> prop(initial: T) = kotlin.properties.Delegates.observable(initial) { p, old, new -> changes.firePropertyChange(p.name, old, new) }
    var text: String? by prop(null)
    var description: String? by prop(null)
    var isEnabled: Boolean by prop(true)
    var isVisible: Boolean by prop(true)
    var icon: javax.swing.Icon? by prop(null)

    fun addPropertyChangeListener(listener: java.beans.PropertyChangeListener) = changes.addPropertyChangeListener(listener)
    fun removePropertyChangeListener(listener: java.beans.PropertyChangeListener) = changes.removePropertyChangeListener(listener)
    /**
     * Nothing here stores a client property, so this always returns null and clone copies an empty
     * map, while the platform's Presentation also has putClientProperty to set them.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getClientProperty(key: com.intellij.openapi.util.Key<T>): T? = clientProperties[key] as T?
    fun clone(): Presentation = Presentation().also { it.text = text; it.description = description; it.isEnabled = isEnabled; it.isVisible = isVisible; it.icon = icon; it.clientProperties.putAll(clientProperties) }
}

class Separator : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {}
}

class EmptyAction : AnAction() {
    override fun actionPerformed(e: AnActionEvent) {}
}

object PlatformDataKeys {
    @JvmField val STATUS_BAR: DataKey<com.intellij.openapi.wm.StatusBar> = DataKey.create("STATUS_BAR")
}
