// Stand-in for the platform's id holder: a stable id for each object, the next number for one not seen yet.
package com.jetbrains.rd.platform.codeWithMe

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class ThreadSafeIdHolder {
    private val ids = ConcurrentHashMap<Any, Long>()
    private val next = AtomicLong()

    fun getId(value: Any): Long = ids.computeIfAbsent(value) { next.incrementAndGet() }
}
