package z9.tools

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * A file-level logger named after Z9HealthCheck, so its output is filtered under that class name.
 */
private val logger: Logger = LogManager.getLogger(Z9HealthCheck::class.java)
