/*
 * Checks from the client-settings job's printed lines that the per-client settings storage becomes
 * ready only when the client's own project does, and that the client's locale and region reach the
 * host. The filter keeps only readiness and host lines, so their order is asserted as well.
 */
package com.jetbrains.rdserver.settings

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendPerClientSettingsStorageServiceTest {
    @Test
    fun `the storage is ready only once the client's own project is ready, and its locale and region reach the host`() {
        assertEquals(
            listOf(
                "another project ready: settings storage ready false",
                "example ready: settings storage ready true",
                "host locale ja, region ASIA",
            ),
            runJob("client-settings", "ja", "ASIA").filter { "ready" in it || "host" in it },
        )
    }
}
