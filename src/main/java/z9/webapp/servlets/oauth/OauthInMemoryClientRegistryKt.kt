/*
 * Holds the log4j logger used by OauthInMemoryClientRegistry, named after that class.
 */
@file:JvmName("OauthInMemoryClientRegistryKt")

package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

internal val inMemoryClientRegistryLogger = LogManager.getLogger(OauthInMemoryClientRegistry::class.java)
