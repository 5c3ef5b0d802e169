package z9.drivers.apisync

import org.apache.logging.log4j.Logger

/**
 * Logs the message at debug level; the message is built only when debug is enabled.
 */
inline fun Logger.debugIf(message: () -> String) {
    if (isDebugEnabled) debug(message())
}

/**
 * Logs the message at trace level; the message is built only when trace is enabled.
 */
inline fun Logger.traceIf(message: () -> String) {
    if (isTraceEnabled) trace(message())
}
