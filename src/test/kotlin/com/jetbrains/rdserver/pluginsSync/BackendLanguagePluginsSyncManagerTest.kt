/*
 * Checks how the backend answers a client's plugin questions, first through the plugin-sync job's
 * printed lines and then by calling the installed-check handler directly. The job's exchange is
 * asserted in order: a query, an install the client asked for, the same query now answered true,
 * and a report of a plugin removed on the host. The second test pits a preinstalled plugin against
 * the manager's set of already checked plugins.
 */
package com.jetbrains.rdserver.pluginsSync

import com.intellij.ide.plugins.IdeaPluginDescriptor
import com.intellij.ide.plugins.PluginInstaller
import com.intellij.openapi.extensions.PluginId
import example.runJob
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BackendLanguagePluginsSyncManagerTest {
    @Test
    fun `a plugin installed on the client's request is reported, and one removed on the host is reported`() {
        assertEquals(
            listOf(
                "client asks: org.test.a on the backend? false",
                "client told: org.test.a installed on the backend",
                "client asks: org.test.a on the backend? true",
                "client told: org.example.client uninstalled on the backend",
            ),
            runJob("pluginsync", "org.test.a"),
        )
    }

    @Test
    fun `a plugin present from the start counts until it has been checked against a client`() {
        val id = PluginId.getId("org.test.preinstalled")
        PluginInstaller.preinstall(id)
        val handler = BackendLanguagePluginsSyncManagerRegisterIsPluginInstalledOnBackendHandlerClosure()
        try {
            runBlocking {
                assertTrue(handler(com.jetbrains.rd.util.lifetime.Lifetime.Eternal, id.idString))
                // Once the id is in the checked set, the same preinstalled plugin no longer
                // counts, so the handler flips from true to false.
                BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.add(id)
                assertFalse(handler(com.jetbrains.rd.util.lifetime.Lifetime.Eternal, id.idString))
            }
        } finally {
            // The set is reached through the class rather than an instance, so both the install
            // and the set entry are undone here even when an assertion fails; otherwise the next
            // test would start with them.
            PluginInstaller.uninstall(IdeaPluginDescriptor(id))
            BackendLanguagePluginsSyncManager.alreadyCheckedPlugins.remove(id)
        }
    }
}
