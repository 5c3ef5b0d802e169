/*
 * Holds the shared package constants and loggers for the refresh-token stores; the lifetime sets
 * the expiry of locally generated tokens.
 */
package z9.webapp.servlets.oauth

import org.apache.logging.log4j.LogManager

internal const val REFRESH_TOKEN_LIFETIME_SECONDS = 30 * 24 * 60 * 60 // 30 days

private val REDIS_PREFIX = "oauth_refresh:"

internal val localLogger = LogManager.getLogger(OauthRefreshTokenStoreImpl_Local::class.java)

internal val distLogger = LogManager.getLogger(OauthRefreshTokenStoreImpl_DistributedCache::class.java)
