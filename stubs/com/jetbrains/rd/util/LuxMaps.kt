// Stand-in for the protocol library's map helper: a key put for a lifetime and removed when it ends.
package com.jetbrains.rd.util

import com.jetbrains.rd.util.lifetime.Lifetime

fun <K, V> MutableMap<K, V>.addUnique(lifetime: Lifetime, key: K, value: V) {
    check(!containsKey(key)) { "key $key is already present" }
    put(key, value)
    lifetime.onTermination { remove(key) }
}
