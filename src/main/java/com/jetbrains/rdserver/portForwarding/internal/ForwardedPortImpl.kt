/*
 * Holds one registered forwarded port. Its two port numbers, labels, configuration and
 * presentation are fixed at creation, and a validity flag is changed through setValid. Creation
 * goes only through the companion factory, which takes the counterpart number from the
 * configuration.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortPresentation
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpForwardingConfigurationImpl
import com.jetbrains.rdserver.portForwarding.internal.configuration.PerClientTcpReversedForwardingConfigurationImpl

/** A port in a manager's registry; valid until it is removed. */
class ForwardedPortImpl private constructor(
    override val targetPortNumber: Int,
    override val counterpartPortNumber: Int,
    val labels: Set<String>,
    override val configuration: PortConfiguration,
    val presentation: PortPresentation,
) : ForwardedPort {
    /**
     * Volatile, so a change made on one thread is seen by readers of isValid on other threads.
     */
    @Volatile
    private var valid = true
    val isValid: Boolean get() = valid

    fun setValid(valid: Boolean) {
        this.valid = valid
    }

    override fun toString() =
        "port $targetPortNumber -> $counterpartPortNumber (${configuration::class.simpleName}, name ${presentation.name}, labels $labels, valid $valid)"

    companion object {
        /** The other side listens on the preferred port of a per-client port, else on the same number. */
        fun create(portNumber: Int, labels: Set<String>, configuration: PortConfiguration, presentation: PortPresentation): ForwardedPortImpl {
            // Example: a per-client port 8080 with preferred port 3000 gives 8080 -> 3000, while a
            // global configuration gives 8080 -> 8080.
            val counterpart = when (configuration) {
                is PerClientTcpForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
                is PerClientTcpReversedForwardingConfigurationImpl -> configuration.attributes.preferredPortNumber
                else -> portNumber
            }
            return ForwardedPortImpl(portNumber, counterpart, labels, configuration, presentation)
        }
    }
}
