/*
 * Checks, through the lines printed by the "notify" job, that a guest's notification is added on
 * the client, finishes there without showing on the host, then expires and is removed. A local
 * notification shows on the host.
 */
package com.jetbrains.rdserver.ui.notification

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class GuestNotificationRouterTest {
    @Test
    fun `a guest's notification goes to the client and expires there`() {
        val lines = runJob("notify", "guest").filter { it.startsWith("client") || it.startsWith("shown") }
        assertEquals(listOf("client: Add Build: finished", "shown on host: false", "client: expired true", "client: Remove"), lines)
    }

    @Test
    fun `the host's own notification stays on the host`() {
        assertEquals(listOf("shown on host: true"), runJob("notify", "local"))
    }
}
