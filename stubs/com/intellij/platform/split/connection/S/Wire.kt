// Stand-in for the platform's split-connection wire types, under the short names the code calls:
// a wire a client opens (r), its lifecycle states (Y, with the live states Z.U and a.U) and the
// answer to a wire (k).
package com.intellij.platform.split.connection.S

import com.jetbrains.rd.util.reactive.Property

/** A lifecycle state of a wire. */
open class Y(private val name: String) {
    override fun toString() = name

    companion object {
        val CLOSED = Y("Closed")
    }
}

/** Live state: the wire is connecting. */
class Z private constructor() : Y("Connecting") {
    companion object {
        val U = Z()
    }
}

/** Live state: the wire is connected. */
class a private constructor() : Y("Connected") {
    companion object {
        val U = a()
    }
}

/** The answer to a wire. */
enum class k { ACCEPTED, DECLINED, USER_DECLINED, GUEST_LIMIT_REACHED, PASSWORD_REQUIRED }

/** What a wire offers: whether it is one the client would have accepted (its preferred transport). */
class WireOptions(private val preferred: Boolean) {
    fun S(): Boolean = preferred
}

/** A wire's lifecycle, which also carries its options. */
class WireLifecycle(private val name: String, private val options: WireOptions?) : Property<Y>(Z.U) {
    fun v(): WireOptions? = options
    override fun toString() = name
}

/** A wire a client opens. */
class r(name: String, preferred: Boolean) {
    private val lifecycle = WireLifecycle(name, WireOptions(preferred))

    fun v(): WireLifecycle? = lifecycle
    override fun toString() = lifecycle.toString()
}
