// Stand-in for the protocol platform's port-forwarding API: forwarded ports, their configurations and
// presentations, the results of forwarding, the manager interface and the predicates on configurations.
package com.jetbrains.rd.platform.codeWithMe.portForwarding

import com.intellij.openapi.actionSystem.DataKey

enum class PortType { TCP, UDP }

enum class PortDirectionType { DIRECT, REVERSED }

interface PortConfiguration {
    /** A port reached by its exposed URL. */
    interface UrlExposure : PortConfiguration {
        val exposedUrl: String
    }

    /** A TCP port forwarded in [direction], to all clients or to one client ([isPerClient]). */
    interface TcpForwarding : PortConfiguration {
        val type: PortType
        val direction: PortDirectionType
        val isPerClient: Boolean
    }
}

val PortConfiguration.isGlobalForwardedPort: Boolean
    @JvmName("globalForwardedPort") get() = this is PortConfiguration.TcpForwarding && !isPerClient
fun PortConfiguration.isGlobalForwardedPort(): Boolean = isGlobalForwardedPort
@JvmName("isGlobalForwardedPortOf") fun isGlobalForwardedPort(configuration: PortConfiguration): Boolean = configuration.isGlobalForwardedPort

fun PortConfiguration.isPerClientDirectForwardedPort(): Boolean =
    this is PortConfiguration.TcpForwarding && isPerClient && direction == PortDirectionType.DIRECT
@JvmName("isPerClientDirectForwardedPortOf") fun isPerClientDirectForwardedPort(configuration: PortConfiguration): Boolean = configuration.isPerClientDirectForwardedPort()

fun PortConfiguration.isPerClientReversedForwardedPort(): Boolean =
    this is PortConfiguration.TcpForwarding && isPerClient && direction == PortDirectionType.REVERSED
@JvmName("isPerClientReversedForwardedPortOf") fun isPerClientReversedForwardedPort(configuration: PortConfiguration): Boolean = configuration.isPerClientReversedForwardedPort()

val PortConfiguration.isExposedPort: Boolean @JvmName("exposedPort") get() = this is PortConfiguration.UrlExposure
fun PortConfiguration.isExposedPort(): Boolean = isExposedPort

/** How a forwarded port is shown to the users. */
interface PortPresentation {
    var name: String?
}

/** A port forwarded between the backend ([targetPortNumber] on one side) and a client ([counterpartPortNumber] on the other). */
interface ForwardedPort {
    val configuration: PortConfiguration
    val targetPortNumber: Int
    val counterpartPortNumber: Int
}

sealed class PortForwardingResult {
    class Success(val port: ForwardedPort) : PortForwardingResult() {
        override fun toString() = "Success($port)"
    }

    sealed class Error(val message: String) : PortForwardingResult() {
        override fun toString() = "${this::class.simpleName}: $message"
    }

    class PortAlreadyForwarded(val portNumber: Int) : Error("port $portNumber is already forwarded")
    class PortOutOfValidRange(val portNumber: Int, val validRange: IntRange) : Error("port $portNumber is out of the valid range $validRange")
    class CyclicForwardingError(val portNumber: Int) : Error("forwarding port $portNumber would make a cycle")
    class DeclinedByUsers(val portNumber: Int) : Error("forwarding port $portNumber was declined")
}

class PortAlreadyForwardedException(message: String, val port: ForwardedPort) : Exception(message)

interface PortForwardingManager {
    fun isPortForwardingEnabled(): Boolean
    fun removePort(port: ForwardedPort): Boolean
    fun getPorts(label: String): List<ForwardedPort>
    fun getPorts(): List<ForwardedPort>
}

/** Told of each port a watched process starts listening on. */
fun interface ListeningPortHandler {
    fun onListeningPort(port: Int)
}

/** A suggestion to forward a port something on the backend listens on. */
data class Suggestion(val portNumber: Int)

object PortForwardingDataKeys {
    @JvmField
    val SUGGESTION: DataKey<Suggestion> = DataKey.create("PortForwardingSuggestion")
}
