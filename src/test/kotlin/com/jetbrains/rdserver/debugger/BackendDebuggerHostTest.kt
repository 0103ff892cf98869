/*
 * Runs the "debugger" job and checks the session line, which is printed twice. It then checks the
 * suspend, mark and inline lines, in order, for the controller and the guest.
 */
package com.jetbrains.rdserver.debugger

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendDebuggerHostTest {
    @Test
    fun `pause and resume are mirrored to each client, markers and inline data follow the client's calls`() {
        val lines = runJob("debugger", "65280")
        // Keeps only the lines announcing the debug session named Main.
        val ids = lines.filter { "debug session Main" in it }
        assertEquals(2, ids.size)
        // Both lines must carry the same text after "id", so both name one session id.
        assertEquals(ids[0].substringAfter("id"), ids[1].substringAfter("id"))
        // Only lines with suspended, marked or inline are compared. Each pause or resume shows
        // once for the controller and then once for the guest, and the null lines are the resume
        // between two pauses.
        assertEquals(
            listOf(
                "controller: suspended in main thread at RdSourcePosition(path=src/Main.kt, line=3), values [x, y]",
                "guest: suspended in main thread at RdSourcePosition(path=src/Main.kt, line=3), values [x, y]",
                "x marked: controller java.awt.Color[r=0,g=255,b=0]",
                "x unmarked: null",
                "client: inline data of y at RdSourcePosition(path=src/Main.kt, line=2)",
                "controller: suspended null",
                "guest: suspended null",
                "controller: suspended in main thread at RdSourcePosition(path=src/Main.kt, line=3), values [x, y]",
                "guest: suspended in main thread at RdSourcePosition(path=src/Main.kt, line=3), values [x, y]",
            ),
            lines.filter { "suspended" in it || "marked" in it || "inline" in it },
        )
    }
}
