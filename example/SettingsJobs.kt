// The settings jobs: the host's settings pages served to a client's settings dialog; the example plays the client
// on the settings model of its protocol.
package example

import com.jetbrains.ide.model.uiautomation.BeDirectTransferControl
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rdserver.lux.services.LuxHostService
import java.awt.Window
import com.intellij.openapi.extensions.PluginId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.actionSystem.getData
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ConfigurationException
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.*
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.rd.platform.rdProjectId
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdserver.core.RemoteClientSessionListener
import com.jetbrains.rdserver.core.getProtocol
import com.jetbrains.rdserver.lux.util.isUnderDirectTransfer
import com.jetbrains.rdserver.options.BackendRemoteSettingsHostStarter
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.isComponentInModalWindowLikeContext
import java.awt.Component
import java.awt.Container
import java.awt.EventQueue
import java.awt.GraphicsEnvironment
import javax.swing.*

/** The IDE's check box setting, on an application-level page with a component above it. */
class CheckBoxConfigurable : SearchableConfigurable, Configurable.TopComponentProvider {
    // The committed setting; the check box holds the unsaved edit until apply copies it here, and
    // reset copies it back.
    var value = false
    // Null before createComponent and after disposeUIResources; the "settings" job reads it for
    // null to tell whether the page UI was disposed.
    var box: JCheckBox? = null
    override val id = "feature"
    override val displayName = "Feature"
    override fun createComponent() = JCheckBox("Enable the feature").also { box = it }
    // With no UI (box null) this is false, so a page whose component was not created reports no
    // pending change; otherwise the box state is compared with the committed value.
    override val isModified get() = box.let { it != null && it.isSelected != value }
    // Needs createComponent to have run first: with box null the !! throws NullPointerException.
    override fun apply() { value = box!!.isSelected }
    // The safe call makes reset do nothing once the UI is gone.
    override fun reset() { box?.isSelected = value }
    override fun disposeUIResources() { box = null }
    // Adds a left-side button and turns progress on through the controller, then returns the
    // centre label; describe(ConfigurableModel) prints these three parts as "top", "left" and
    // "progress".
    override fun getCenterComponent(controller: Configurable.TopComponentController): JComponent {
        controller.setLeftComponent(JButton("Restore defaults"))
        controller.showProgress(true)
        return JLabel("Scheme: Default")
    }
}

/** A text setting; a blank text is refused. */
class TextFieldConfigurable(override val id: String, override val displayName: String, var value: String) : SearchableConfigurable {
    /**
     * Same life cycle as the check box page: null until createComponent, null again after
     * disposeUIResources.
     */
    var field: JTextField? = null
    override fun createComponent() = JTextField(value).also { field = it }
    /**
     * Example: value "example" and the field holds "renamed", so this is true; after apply, value
     * is "renamed" and this is false again.
     */
    override val isModified get() = field.let { it != null && it.text != value }
    override fun apply() {
        val text = field!!.text
        // isBlank refuses " " as well as "", which is what the settings-page job types; the
        // exception carries a message and a title, and value keeps its old text because the
        // assignment below is skipped.
        if (text.isBlank()) throw ConfigurationException("$displayName may not be blank", "Cannot Save Settings")
        value = text
    }
    override fun reset() { field?.text = value }
    override fun disposeUIResources() { field = null }
}

/** A group of pages; it has no page of its own. */
class GroupConfigurable(override val id: String, override val displayName: String, vararg children: Configurable) : SearchableConfigurable, Configurable.Composite {
    /**
     * The varargs are copied into a new array and served as the group's sub-pages through
     * Configurable.Composite; in installSettings the name page is its only child.
     */
    override val configurables: Array<Configurable> = arrayOf(*children)
    /**
     * A null component: the group has no page content of its own.
     */
    override fun createComponent(): JComponent? = null
    /**
     * isModified is fixed at false and apply does nothing, so the group holds nothing to save.
     */
    override val isModified = false
    override fun apply() {}
}

/** The host's settings: its starter listens for client sessions (as a plugin declares it); a check box page of the IDE, a "Tools" group with a name page of the project. */
fun Host.installSettings(): Pair<CheckBoxConfigurable, TextFieldConfigurable> {
    // The starter is subscribed to the client-session topic for the host's lifetime, so it has to
    // be installed before a client connects; each job calls installSettings before
    // connectController.
    application.messageBus.subscribe(lifetime, RemoteClientSessionListener.TOPIC, BackendRemoteSettingsHostStarter())
    val feature = CheckBoxConfigurable()
    val name = TextFieldConfigurable("name", "Name", "example")
    // The check box page is registered at application level and the group at project level, both
    // ending with the host's lifetime.
    Configurable.APPLICATION_CONFIGURABLE.registerExtension(feature, lifetime)
    Configurable.PROJECT_CONFIGURABLE.registerExtension(GroupConfigurable("tools", "Tools", name), lifetime)
    // The two pages are returned so that jobs can read their committed values after the client
    // acts.
    return feature to name
}

/** The client's settings dialog on the settings model of its protocol. */
class SettingsClient(host: Host, session: ClientAppSession) {
    /**
     * Settings sessions are looked up in the model's map under this key, built from the host
     * project's id.
     */
    val key = RemoteSettingsSessionKey(host.project.rdProjectId)
    /**
     * The model comes from this client's own protocol, so each SettingsClient sees only its own
     * client's sessions.
     */
    val model = session.getProtocol().remoteSettingsModel

    /** The settings session the backend publishes (waits for one matching [predicate]). */
    fun awaitSession(predicate: (RemoteSettingsSession) -> Boolean = { true }): RemoteSettingsSession {
        // Polls up to 200 times, 25 ms apart (about five seconds), and returns the first session
        // under key that passes predicate; the default accepts any. settings-tree passes `it !==
        // first` to wait for a replacement object.
        repeat(200) { model.remoteSettingsSessions[key]?.takeIf(predicate)?.let { return it }; Thread.sleep(25) }
        // Reached only after all polls fail; error throws IllegalStateException naming the key.
        error("no settings session for $key")
    }

    /** Opens a page: puts its model, asks for its content and its top component. */
    fun open(session: RemoteSettingsSession, id: String) = ConfigurableModel().also {
        // The model is put into the session's map under the page id, and then its content and
        // top-component models are set; describe later reads
        // contentComponent.value?.content?.value from it.
        session.configurablesModels[id] = it
        it.contentComponent.set(ConfigurableComponent())
        it.topComponentModel.set(TopComponentModel())
    }
}

/**
 * Example: an info named "Name" whose parentId is "tools" prints "Name (in tools)"; one without a
 * parent prints just its name; the group names follow after "; groups: ".
 */
fun tree(session: RemoteSettingsSession) = session.configurablesInfos.joinToString { it.displayName + (it.parentId?.let { p -> " (in $p)" } ?: "") } +
        "; groups: " + session.groupInfos.joinToString { it.displayName }

/**
 * Names the value a maintainer would check for each Swing type; any other component prints only
 * its simple class name.
 */
fun swing(c: Component): String = when (c) {
    is JCheckBox -> "JCheckBox(${c.text}, selected ${c.isSelected})"
    is JTextField -> "JTextField(${c.text})"
    is JLabel -> "JLabel(${c.text})"
    is JButton -> "JButton(${c.text})"
    else -> c.javaClass.simpleName
}

/** The host window a direct-transfer control shows on the client (through Lux). */
fun hostWindow(control: BeDirectTransferControl): Window = LuxHostService.getInstance().getAdapter((control.window as LxLuxWindowRef).id)!!.window

/**
 * A lazy depth-first walk: each component comes before its children, and a non-container yields
 * only itself.
 */
private fun walk(c: Component): Sequence<Component> = sequenceOf(c) + ((c as? Container)?.components?.asSequence()?.flatMap(::walk) ?: emptySequence())

/**
 * For a direct-transfer control the host window behind it is walked and only check boxes, text
 * fields, labels and buttons are listed; any other control, null included, goes to show.
 */
fun describe(control: BeControl?): String =
    if (control is BeDirectTransferControl) "direct transfer: ${walk(hostWindow(control)).filter { it is JCheckBox || it is JTextField || it is JLabel || it is JButton }.joinToString { swing(it) }}" else show(control)

/**
 * The content part comes first; a top part is appended only when a top component exists, and its
 * controller model is then read with !!, so a top component without one throws.
 */
fun describe(model: ConfigurableModel): String = when (val content = model.contentComponent.value?.content?.value) {
    is BeControlConfigurableComponentContent -> describe(content.control)
    is EmptyConfigurableComponentContent -> "empty"
    // Content not yet set by the host prints as "none".
    null -> "none"
} + (model.topComponentModel.value?.topComponent?.value?.let { top ->
    val controller = model.topComponentModel.value!!.topComponentControllerModel.value!!
    "; top: ${describe(top)}, left: ${describe(controller.leftComponent.value)}, progress ${controller.showProgress.value}"
} ?: "")

/**
 * Assumes the page content is a BeControl content holding a direct-transfer control; otherwise a
 * cast throws ClassCastException.
 */
fun <T : Component> ConfigurableModel.find(type: Class<T>): T {
    val window = hostWindow((contentComponent.value!!.content.value as BeControlConfigurableComponentContent).control as BeDirectTransferControl)
    // The first match in the walk's order; first() throws NoSuchElementException when the window
    // has none of that type.
    return walk(window).filterIsInstance(type).first()
}

/** The client's input reaching the host's component, on the event thread. */

fun headless() = GraphicsEnvironment.isHeadless().also { if (it) println("needs a display: run under xvfb-run -a") }

val settingsJobs: Map<String, (Host, List<String>) -> Unit> = mapOf(
    "settings-tree" to { host, args ->
        // example settings-tree [GUEST]: the tree for the controller and a guest; a plugin brings a page
        host.installSettings()
        // The controller connects first, after the settings pages are installed, so the starter
        // sees its session.
        val controller = SettingsClient(host, host.connectController().appSession)
        val guestId = args.getOrElse(0) { "guest" }
        // Any host prompt raised by the guest's connection is answered Yes.
        Messages.hostUser = { _, _ -> Messages.YES }
        // The false flag marks the guest as not the controller.
        host.connect(guestId, false, r("$guestId-1", true))
        val guest = SettingsClient(host, host.session(guestId).appSession)
        // The first session object is kept so that its replacement can be told apart by identity.
        val first = controller.awaitSession()
        println("controller's settings: ${tree(first)}")
        println("$guestId's settings: ${tree(guest.awaitSession())}")
        // A new application page is registered, and then a plugin load is published on the bus,
        // which the code expects to mark the published session for disposal.
        Configurable.APPLICATION_CONFIGURABLE.registerExtension(TextFieldConfigurable("markdown", "Markdown", "preview"), host.lifetime)
        application.messageBus.syncPublisher(DynamicPluginListener.TOPIC).pluginLoaded(IdeaPluginDescriptor(PluginId("Markdown")))
        // Waits up to 200 × 25 ms for plannedToDispose; once it is true, the remaining iterations
        // only check the flag and no longer sleep.
        repeat(200) { if (!first.plannedToDispose.value) Thread.sleep(25) }
        // The === check tells whether the map still holds that same session object.
        println("plugin loaded: planned to dispose ${first.plannedToDispose.value}, still published ${controller.model.remoteSettingsSessions[controller.key] === first}")
        // Letting it go is what the awaitSession call below waits on, with a predicate that
        // accepts only a different object.
        first.canBeDisposed.set(true)
        println("the client lets it go: rebuilt: ${tree(controller.awaitSession { it !== first })}")
    },
    "settings-page" to { host, args ->
        // example settings-page [TEXT]: the pages served; the client types TEXT into the name page, checks, applies, resets
        if (headless()) return@to
        val (feature, name) = host.installSettings()
        val client = SettingsClient(host, host.connectController().appSession)
        val remote = client.awaitSession()
        // Pages are opened by configurable id: "feature" and "name" are the page ids, "tools" the
        // group's.
        val featurePage = client.open(remote, "feature")
        val namePage = client.open(remote, "name")
        println("feature page: ${describe(featurePage)}")
        println("name page: ${describe(namePage)}")
        println("tools page: ${describe(client.open(remote, "tools"))}")
        // The text field in the host window that the name page is shown through.
        val field = namePage.find(JTextField::class.java)
        println("name field under direct transfer ${field.isUnderDirectTransfer}, in a modal-like window ${isComponentInModalWindowLikeContext(field)}")
        // Fires checkIsModified on each page before reading isModified; the list is in the order
        // feature, name.
        fun modified() = listOf(featurePage, namePage).map { it.checkIsModified.fire(); it.isModified.value }
        // Swing components are touched on the event thread.
        onEdt { field.text = args.getOrElse(0) { "renamed" } }
        println("typed: modified ${modified()}")
        // Only the name page's apply is fired; the feature page keeps its committed value.
        namePage.apply.fire()
        println("name page applied: name ${name.value}, modified ${modified()}")
        onEdt { field.text = "draft" }
        // reset copies the committed value back over "draft".
        namePage.reset.fire()
        println("typed and reset: field ${field.text}, modified ${modified()}")
        // Prints each page the client is asked to show, from here until the host's lifetime ends.
        remote.selectConfigurable.advise(host.lifetime) { println("client asked to show page $it") }
        // The Settings object comes from the field's data context; !! throws if there is none.
        val settings = Settings.KEY.getData(DataManager.getDataContext(field))!!
        // Selecting a page on the host, so the advise above shows whether the client is asked to
        // follow.
        settings.select(settings.find(CheckBoxConfigurable::class.java)!!)
        // The search text is set from the client's side.
        remote.searchFilter.set("enable")
        // Two empty event-thread calls, so that work queued by the filter, and work that work
        // queues, has run before the spotlight is read.
        repeat(2) { onEdt {} }
        // Comparing with true makes a missing property count as false.
        println("search 'enable': spotlighted ${featurePage.find(JCheckBox::class.java).getClientProperty("settings.spotlight") == true}, name field ${field.getClientProperty("settings.spotlight") == true}")
        // From here on, a host message is printed with its title and answered OK, so the refusal
        // of a blank name shows up in the output.
        Messages.hostUser = { title, message -> println("host user shown: $title: $message"); Messages.OK }
        // A single space is blank, so the apply below takes the ConfigurationException path.
        onEdt { field.text = " " }
        // runCatching keeps any exception from firing apply from ending the job; it is printed
        // instead.
        println("blank name applied: " + runCatching { namePage.apply.fire() }.fold({ "shown" }, { "stops at the hidden bundle key: $it" }))
        // An id that matches no page.
        println("unknown page: " + runCatching { client.open(remote, "missing") }.fold({ "error label" }, { "stops at the hidden bundle key: $it" }))
        // The committed values: the blank name should have been refused, so name keeps what the
        // earlier apply stored.
        println("values: feature ${feature.value}, name ${name.value}")
    },
    "settings" to { host, args ->
        // example settings [TEXT]: the client opens both pages, checks the box, types TEXT; OK, applies each page, Cancel
        if (headless()) return@to
        val (feature, name) = host.installSettings()
        val client = SettingsClient(host, host.connectController().appSession)
        val remote = client.awaitSession()
        // Both pages are opened before the client edits them; pages[0] is the check box page and
        // pages[1] the name page.
        val pages = listOf(client.open(remote, "feature"), client.open(remote, "name"))
        // Both edits are made in one event-thread turn.
        onEdt { pages[0].find(JCheckBox::class.java).isSelected = true; pages[1].find(JTextField::class.java).text = args.getOrElse(0) { "renamed" } }
        // "disposed" only when both page UIs are gone.
        fun values() = "feature ${feature.value}, name ${name.value}; page UIs ${if (feature.box == null && name.field == null) "disposed" else "open"}"
        // remote.apply is the dialog's OK; any exception it throws is caught and printed with the
        // values.
        println("OK: " + runCatching { remote.apply.fire() }.fold({ "applied" }, { "stops at the hidden descriptor data of its clock (its method slot is empty): $it" }) + "; ${values()}")
        // Then each page's own apply is fired, which copies its UI value into the page.
        pages.forEach { it.apply.fire() }
        println("each page applied: ${values()}")
        // Cancel comes last, after the values were applied.
        remote.cancel.fire()
        println("Cancel: ${values()}")
    },
)
