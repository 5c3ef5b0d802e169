package z9.drivers.diagnostics

import org.apache.logging.log4j.Logger
import z9.util.UnobfuscatedLoggerFactory

/**
 * File-level logger for this package, created once when the file's class is first loaded.
 */
private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(DiagnosticsDriver::class.java, "z9.drivers.diagnostics", "DiagnosticsDriver")
