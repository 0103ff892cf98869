package com.jetbrains.codeWithMe.model

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ArgPackerTest {
    /**
     * Both calls share the first argument and differ only in the second, so the two failures keep
     * a bad slot apart from a bad descriptor.
     */
    @Test
    fun `a method is resolved from the shared tables and stops at the hidden descriptor`() {
        // The slot's descriptor is the blank placeholder: it has no separators, so resolution fails on every call.
        repeat(2) { assertEquals("resolveMethod", assertThrows<StringIndexOutOfBoundsException> { ReflectionResolver.resolveMethod(-4100508482654269407L, 17366937945238L) }.stackTrace.first { it.className == ReflectionResolver::class.java.name }.methodName) }
        // A slot outside the tables fails on the index.
        assertThrows<ArrayIndexOutOfBoundsException> { ReflectionResolver.resolveMethod(-4100508482654269407L, 0) }
    }
}
