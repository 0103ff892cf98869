/*
 * Tests the remote settings host from a client's side. SettingsClient wraps a connected session's
 * model, awaits its settings session and opens pages by id. installSettings registers the host's
 * configurables and returns the feature and name ones, so the tests can check their stored values.
 * Fields are changed in onEdt and page actions are fired on the page models. Dialog answers come
 * from Messages.hostUser, which is reset after each test together with the host lifetime.
 */
package com.jetbrains.rdserver.options

import com.intellij.openapi.extensions.PluginId
import com.intellij.ide.DataManager
import com.intellij.ide.plugins.DynamicPluginListener
import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.openapi.actionSystem.getData
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.ex.Settings
import com.intellij.openapi.ui.Messages
import com.intellij.platform.split.connection.S.r
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.ide.model.uiautomation.BeDirectTransferControl
import example.hostWindow
import com.jetbrains.rdserver.lux.util.DIRECT_TRANSFER_KEY
import com.jetbrains.rdserver.ui.converters.utils.ComponentConverterUtil.isComponentInModalWindowLikeContext
import example.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import javax.swing.JCheckBox
import javax.swing.JTextField

class BackendRemoteSettingsHostTest {
    private val host = Host { }
    /**
     * The pair's first is the configurable with the check box, the second the one with the text
     * field.
     */
    private val configurables = host.installSettings()
    private val feature = configurables.first
    private val name = configurables.second

    @AfterEach
    fun stop() {
        Messages.hostUser = null
        host.lifetime.terminate()
    }

    /**
     * Each call connects a new controller, so each test gets its own settings client.
     */
    private fun controller() = SettingsClient(host, host.connectController().appSession)

    @Test
    fun `the controller gets the host's pages and groups, a guest none, and a loaded plugin rebuilds the tree once the client lets go`() {
        val client = controller()
        // Answers YES to any host dialog raised while the guest connects.
        Messages.hostUser = { _, _ -> Messages.YES }
        host.connect("s-guest", false, r("s-guest-1", true))
        val first = client.awaitSession()
        assertEquals("Feature, Tools, Name (in tools); groups: Tools", tree(first))
        // A guest's session lists no pages and no groups.
        assertEquals("; groups: ", tree(SettingsClient(host, host.session("s-guest").appSession).awaitSession()))

        // Registers a new page, then publishes a plugin unload so the tree is rebuilt.
        Configurable.APPLICATION_CONFIGURABLE.registerExtension(TextFieldConfigurable("plugin", "Plugin", "x"), host.lifetime)
        val unloaded = { application.messageBus.syncPublisher(DynamicPluginListener.TOPIC).pluginUnloaded(IdeaPluginDescriptor(PluginId("p")), false) }
        unloaded()
        // The first unload marks the session as planned to dispose.
        poll { first.plannedToDispose.value.takeIf { it } }
        unloaded()  // the session is already planned to dispose: it stays until the client lets go
        // Lets pending event thread work run before checking that the session is unchanged.
        onEdt {}
        assertSame(first, client.model.remoteSettingsSessions[client.key])
        // Once the client allows disposal, a new session appears with the plugin page in its tree.
        first.canBeDisposed.set(true)
        assertEquals("Feature, Plugin, Tools, Name (in tools); groups: Tools", tree(client.awaitSession { it !== first }))
    }

    @Test
    fun `a page is transferred directly with its top component, and is-modified, apply, reset, settings and search reach the host`() {
        val client = controller()
        val remote = client.awaitSession()
        val featurePage = client.open(remote, "feature")
        val namePage = client.open(remote, "name")
        // The feature page and its top component are transferred directly; the top part also holds
        // the scheme label and, on the left, a restore button.
        assertEquals("direct transfer: JCheckBox(Enable the feature, selected false); top: direct transfer: " +
                     "JLabel(Scheme: Default), left: direct transfer: JButton(Restore defaults), progress true", describe(featurePage))
        // A group page with no content of its own gets the empty content.
        assertTrue(client.open(remote, "tools").contentComponent.value!!.content.value is EmptyConfigurableComponentContent)
        val field = namePage.find(JTextField::class.java)
        // The field is marked for direct transfer and counts as being in a modal-like window
        // context.
        assertTrue(field.getClientProperty(DIRECT_TRANSFER_KEY) == true && isComponentInModalWindowLikeContext(field))

        onEdt { field.text = "renamed" }
        // isModified is updated only when checkIsModified is fired.
        namePage.checkIsModified.fire()
        assertTrue(namePage.isModified.value)
        namePage.apply.fire()
        assertEquals("renamed", name.value)
        onEdt { field.text = "draft" }
        // Reset brings the field back to the applied value, dropping the draft.
        namePage.reset.fire()
        assertEquals("renamed", field.text)

        val selected = ArrayList<String>()
        remote.selectConfigurable.advise(host.lifetime) { selected.add(it) }
        val settings = Settings.KEY.getData(DataManager.getDataContext(field))!!
        // Selecting a configurable on the host sends its id to the client.
        settings.select(settings.find(CheckBoxConfigurable::class.java)!!)
        assertEquals(listOf("feature"), selected)

        val box = featurePage.find(JCheckBox::class.java)
        remote.searchFilter.set("ENABLE")
        // The upper-case filter still spotlights the matching check box; polling waits until the
        // property is set.
        poll { box.getClientProperty(BackendSpotlightsManager.SPOTLIGHT_KEY) }
        remote.searchFilter.set("")
        // An empty filter removes the spotlight again.
        poll { true.takeIf { box.getClientProperty(BackendSpotlightsManager.SPOTLIGHT_KEY) == null } }

        // The host window holding the directly transferred name page.
        val window = hostWindow((namePage.contentComponent.value!!.content.value as com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent).control as BeDirectTransferControl)
        // Clearing the content ends the transfer, removing the mark and disposing that window.
        namePage.contentComponent.set(null)
        assertNull(field.getClientProperty(DIRECT_TRANSFER_KEY))
        assertFalse(window.isDisplayable)
    }

    @Test
    fun `an unknown page gets an error label, and a refused apply is shown to the host user`() {
        val client = controller()
        val remote = client.awaitSession()
        assertTrue(describe(client.open(remote, "missing")).startsWith("Label(!"))  // the error label: its hidden key answers the bundle's "!key!"
        val shown = ArrayList<String>()
        // Records each host dialog as title and message, and answers OK.
        Messages.hostUser = { title, message -> shown.add("$title: $message"); Messages.OK }
        val namePage = client.open(remote, "name")
        // A blank name is refused when the page is applied.
        onEdt { namePage.find(JTextField::class.java).text = " " }
        namePage.apply.fire()
        assertEquals(listOf("Cannot Save Settings: <html>!T!<br/>Name may not be blank</html>"), shown)
        // The stored name keeps its earlier value.
        assertEquals("example", name.value)
    }

    @Test
    fun `OK stops at the clock's hidden descriptor before applying, and Cancel disposes the opened pages' UIs`() {
        val client = controller()
        val remote = client.awaitSession()
        val pages = listOf(client.open(remote, "feature"), client.open(remote, "name"))
        onEdt { pages[0].find(JCheckBox::class.java).isSelected = true }
        // Firing OK throws here, and the checks below show that nothing was applied.
        assertTrue("Method.invoke" in assertThrows<NullPointerException> { remote.apply.fire() }.message!!)
        assertFalse(feature.value)
        assertNotNull(feature.box)
        // Cancel keeps the stored value and disposes the opened pages' UIs, clearing both the box
        // and the field.
        remote.cancel.fire()
        assertFalse(feature.value)
        assertNull(feature.box)
        assertNull(name.field)
    }
}
