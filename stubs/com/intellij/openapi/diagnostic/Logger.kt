// Stand-in for the IDE platform's logger: prints to stderr.
package com.intellij.openapi.diagnostic

open class Logger(private val category: String) {
    /**
     * In this stub, debug and trace are always off, so those calls print nothing. The platform's
     * logger enables them by configuration.
     */
    open val isDebugEnabled: Boolean get() = false
    open val isTraceEnabled: Boolean get() = false

    fun trace(message: String) { if (isTraceEnabled) print("TRACE", message, null) }
    fun trace(t: Throwable) { if (isTraceEnabled) print("TRACE", "", t) }
    fun debug(message: String) { if (isDebugEnabled) print("DEBUG", message, null) }
    fun debug(message: String, t: Throwable?) { if (isDebugEnabled) print("DEBUG", message, t) }
    fun info(message: String) = print("INFO", message, null)
    fun warn(message: String) = print("WARN", message, null)
    fun warn(message: String, t: Throwable?) = print("WARN", message, t)
    fun warn(t: Throwable) = print("WARN", "", t)
    fun error(message: String) = print("ERROR", message, null)
    fun error(message: String, t: Throwable?) = print("ERROR", message, t)
    fun error(t: Throwable) = print("ERROR", "", t)
    fun assertTrue(value: Boolean, message: String): Boolean = value.also { if (!it) error("Assertion failed: $message") }

    private fun print(level: String, message: String, t: Throwable?) {
        System.err.println("$level [$category] $message")
        t?.printStackTrace()
    }

    companion object {
        @JvmStatic
        fun getInstance(cls: Class<*>): Logger = Logger(cls.name)

        @JvmStatic
        fun getInstance(category: String): Logger = Logger(category)
    }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.trace(lazyMessage: () -> String) { if (isTraceEnabled) trace(lazyMessage()) }

/** The value, or null after logging the failure as an error. */
fun <T> Result<T>.getOrLogException(logger: Logger): T? = onFailure { logger.error(it) }.getOrNull()
