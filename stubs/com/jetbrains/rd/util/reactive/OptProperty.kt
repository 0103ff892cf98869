// Stand-in for the protocol library's optional property: a property that may hold no value yet.
package com.jetbrains.rd.util.reactive

/**
 * Unset is a null value here, unlike the protocol library's optional property, which accepts no
 * null.
 */
class OptProperty<T : Any> : Property<T?>(null) {
    val valueOrNull: T? get() = value
}
