/*
 * Mutable port display name, null until a caller sets it.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation

class PortPresentationImpl : PortPresentation {
    override var name: String? = null
}
