package com.jetbrains.codeWithMe.model

import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class ArgPackerTest {
    @Test
    fun `arguments are packed in order, boxed by their declared types`() {
        val packed = ArgPacker.packArgs(7L, 'x', 42)
        assertArrayEquals(arrayOf<Any>(7L, 'x', 42), packed)
        assertEquals(listOf(java.lang.Long::class.java, Character::class.java, Integer::class.java), packed.map { it.javaClass })
    }

    @Test
    fun `a method is resolved from the shared tables and stops at the hidden descriptor`() {
        // The slot's descriptor is the blank placeholder: it has no separators, so resolution fails on every call.
        repeat(2) { assertEquals("resolveMethod", assertThrows<StringIndexOutOfBoundsException> { ReflectionResolver.resolveMethod(-4100508482654269407L, 17366937945238L) }.stackTrace.first { it.className == ReflectionResolver::class.java.name }.methodName) }
        // A slot outside the tables fails on the index.
        assertThrows<ArrayIndexOutOfBoundsException> { ReflectionResolver.resolveMethod(-4100508482654269407L, 0) }
    }
}
