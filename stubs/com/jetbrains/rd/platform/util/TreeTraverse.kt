// Stand-in for the protocol platform's tree walk: the descendants of a root, depth first.
package com.jetbrains.rd.platform.util

object TreeTraverse {
    /** Every node under [root] (the root itself left out), each before its own children. */
    fun <T> descendantsDfs(root: T, children: (T) -> Sequence<T>): Sequence<T> =
        children(root).flatMap { sequenceOf(it) + descendantsDfs(it, children) }
}
