/*
 * Holds a private file-level logger keyed to the APOLLO IO168 template class, its package and its
 * name.
 */
package z9.brand.apollo

import org.apache.logging.log4j.Logger
import z9.util.UnobfuscatedLoggerFactory

private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168::class.java, "z9.brand.apollo", "DevCreationTemplateData_IO_CONTROLLER_Z9_APOLLO_IO168")
