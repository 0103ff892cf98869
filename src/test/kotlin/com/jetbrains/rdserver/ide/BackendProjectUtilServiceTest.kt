/*
 * Runs the "focus" job for a remote session and for the host's own session, checking only the last
 * printed line. A remote client focuses its own project window, while the local session focuses
 * the host's window.
 */
package com.jetbrains.rdserver.ide

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendProjectUtilServiceTest {
    @Test
    fun `a remote session's client focuses its window, the host's own session the host's`() {
        assertEquals("client focuses its project window (steal focus: true)", runJob("focus", "remote").last())
        assertEquals("host focuses example's window (steal focus: true)", runJob("focus", "local").last())
    }
}
