/*
 * Keeps API sessions in a shared distributed cache, one entry per token under a fixed key prefix.
 * get reads and casts an entry, and treats a class mismatch on deserialization as no session.
 * getAndUpdate and updateData read an entry, change it and store it again through put, so a change
 * to a session reaches the cache only when put runs. Listing and capping sessions are not
 * supported; the expiration interval is held per instance.
 */
package z9.webapp

import java.io.InvalidClassException
import java.io.Serializable
import java.security.SecureRandom

import org.apache.logging.log4j.Logger

import z9.drivers.redis.DistributedCache

/**
 * Each key is this prefix followed by the token in decimal, e.g. token 42 gives
 * "wa:apiSession:42". get, put and removeToken must all build keys the same way.
 */
private const val KEY_PREFIX = "wa:apiSession:"

class Z9ApiSessionBackingStoreImpl_DistributedCache<T_SESSION_DATA>(
	private val distributedCache: DistributedCache,
	private val logger: Logger
) : Z9ApiSessionBackingStore<T_SESSION_DATA> {

	override fun getMaxApiSessions(): Int {
			return Integer.MAX_VALUE
		}
	override fun setMaxApiSessions( value: Int ) {
			logger.warn( "setMaxApiSessions not supported for DistributedCache - ignoring attempt to set to $value" )
		}

	/**
	 * getAndUpdate adds this to now when it extends a session. It is -1 until set, so a session
	 * refreshed before then gets expires one millisecond before now.
	 */
	private var apiSessionExpirationInterval = -1L
	override fun getApiSessionExpirationInterval() = apiSessionExpirationInterval
	override fun setApiSessionExpirationInterval( value: Long ) { apiSessionExpirationInterval = value }

	override fun getApiSessions(): List<Z9ApiSession<T_SESSION_DATA>> {
			logger.warn( "getApiSessions not supported for DistributedCache - returning empty list" )
			return ArrayList()
		}

	fun removeToken( token: Long ) =
		distributedCache.remove( "$KEY_PREFIX$token" )

	/**
	 * Returns null both for a missing key and for an entry that fails with InvalidClassException,
	 * so callers see both as no session.
	 */
	override fun get( apiSessionToken: Long ): Z9ApiSession<T_SESSION_DATA>? {
		var session: Z9ApiSession<T_SESSION_DATA>? = null
		try {
			@Suppress( "UNCHECKED_CAST" )
			session = distributedCache[ "$KEY_PREFIX$apiSessionToken" ] as Z9ApiSession<T_SESSION_DATA>?
		} catch ( ex: InvalidClassException ) {
			if ( logger.isWarnEnabled ) {
				logger.warn( "get: InvalidClassException deserializing API session for token $apiSessionToken" +
						" - treating as session not found: $ex" )
			}
		}
		return session
	}

	override fun getAndUpdate(
		apiSessionToken: Long, now: Long, doNotUpdateSessionLastUse: Boolean, doNotUpdateExpires: Boolean
	): Z9ApiSession<T_SESSION_DATA>? {
		var apiSession: Z9ApiSession<T_SESSION_DATA> = get( apiSessionToken ) ?: return null
		var updated: Boolean = false
		if ( !doNotUpdateSessionLastUse ) {
			apiSession.lastUseMillis = now
			updated = true
		}
		// Example with now 1000, expires 1500, interval 600 and hardExpires 1400: expires becomes
		// 1600 and is then clamped to 1400.
		if ( !doNotUpdateExpires && ( apiSession.expires != -1L ) && ( now <= apiSession.expires )
			// There is an expiration time and there is no already triggered expiration timeout.
		) {
			// Update the session expiration time.
			apiSession.expires = now + apiSessionExpirationInterval
			// Clamp to absolute hard expiration:
			if ( ( apiSession.hardExpires != -1L ) && ( apiSession.expires > apiSession.hardExpires ) ) {
				apiSession.expires = apiSession.hardExpires
			}
			updated = true
		}
		// The cache is written only when a field changed.
		if ( updated ) put( apiSessionToken, apiSession )
		return apiSession
	}

	override fun generateToken(): Long {
		// Tokens fall in 0..Integer.MAX_VALUE-1 and never go negative; a token already held by a
		// live session is drawn again.
		var token: Long
		// Each draw costs one cache read, and the loop stops at the first token with no stored
		// session.
		do {
			token = secureRandom.nextInt( Integer.MAX_VALUE ).toLong()
		} while ( get( token ) != null )
		return token
	}
	/**
	 * Unlike generateToken, handles are not checked against stored sessions.
	 */
	override fun generateTokenHandle(): Long {
		return secureRandom.nextInt( Integer.MAX_VALUE ).toLong()
	}
	override fun put( token: Long, apiSession: Z9ApiSession<T_SESSION_DATA> ) = distributedCache.set( "$KEY_PREFIX$token", apiSession as Serializable )

	override fun updateData( token: Long, data: T_SESSION_DATA ) {
		val existing = get( token )
		if ( existing == null ) {
			logger.warn( "updateData: token $token does not exist in distributedCache" )
		} else {
			// Build a new session carrying the given data and write it back to the cache.
			val updated =
				Z9ApiSession<T_SESSION_DATA>(
					existing.apiClientType, existing.clientId, existing.user,
					existing.evtCredRef, existing.evtCredHolderRef, existing.evtAccountRef,
					existing.evtPartitionRef, existing.token, existing.tokenHandle,
					existing.loggableToken, existing.authenticationTime, existing.expires,
					existing.hardExpires, data
				)
			put( token, updated )
		}
	}

	/**
	 * A null token fails the !! with a NullPointerException.
	 */
	override fun remove( token: Long? ) = removeToken( token!! )

	private val secureRandom: SecureRandom =
		SecureRandom()

}
