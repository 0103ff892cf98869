// Stand-in for the IDE platform's multi-map: a key maps to a list of values; an emptied key goes away.
package com.intellij.util.containers

class MultiMap<K, V> {
    private val map = LinkedHashMap<K, MutableList<V>>()

    fun putValue(key: K, value: V) { map.getOrPut(key) { ArrayList() }.add(value) }

    fun get(key: K): Collection<V> = map[key]?.toList() ?: emptyList()

    fun remove(key: K, value: V): Boolean {
        val values = map[key] ?: return false
        return values.remove(value).also { if (values.isEmpty()) map.remove(key) }
    }

    fun entrySet(): Set<Map.Entry<K, Collection<V>>> = map.entries.map { java.util.AbstractMap.SimpleEntry<K, Collection<V>>(it.key, it.value.toList()) }.toSet()
}
