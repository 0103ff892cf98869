/*
 * Runs the "jba" job for a client that logs in, then checks its output in order. It expects the
 * service configuration, the user before and after login with the id token, and a decline with the
 * same message for every licence, trial and agreement call.
 */
package com.jetbrains.rdserver.jba

import example.runJob
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BackendJbaInfoModelHostTest {
    @Test
    fun `the account is mirrored from the client's model and licence and trial calls are refused`() {
        // Drops lines before the first "service" line, so only the account model's output is
        // compared.
        val lines = runJob("jba", "bob", "AB").dropWhile { !it.startsWith("service") }
        val refused = "RequestDeclined(message=licences and trials are not granted here (AB))"
        assertEquals(
            listOf(
                "service configuration: JbaServiceConfiguration(accountUrl=http://127.0.0.1/account, authUrl=http://127.0.0.1/auth)",
                "user before login: null",
                "login: LoginSuccessful(jbaUser=JBAData(id=u-1, loginName=bob, email=null))",
                "user: JBAData(id=u-1, loginName=bob, email=null), id token: token-of-bob",
                "licences: $refused", "trial: $refused", "trial dry run: $refused", "agreement: $refused",
            ),
            lines,
        )
    }
}
