/*
 * Keeps OTP records in a shared distributed cache under the key "otpRecord:" plus the recipient
 * identifier, so every node that shares the cache sees the same records. A lookup is one-shot: a
 * found entry is removed from the cache before its expiry is checked. A second lookup therefore
 * returns null, and an expired record is dropped and reported as null. A cached value that cannot
 * be deserialized, or is not an OTPRecord, is also removed and reported as null.
 */
package z9.webapp.auth

import java.io.InvalidClassException
import java.util.Date

import org.apache.logging.log4j.LogManager

import z9.drivers.redis.DistributedCache

private val logger = LogManager.getLogger(OTPRecordsBackingStoreImpl_DistributedCache::class.java)

class OTPRecordsBackingStoreImpl_DistributedCache(private val distributedCache:DistributedCache) : OTPRecordsBackingStore {

	private val keyPrefix = "otpRecord:"

	override fun put(otpRecipientIdentifier:String, r:OTPRecord) {
		val key = keyPrefix + otpRecipientIdentifier
		distributedCache[key] = r
		logger.info("put: $key")
	}

	@Suppress("TooGenericExceptionCaught")
	override fun lookup(otpRecipientIdentifier:String, now:Date): OTPRecord? {
		val key = keyPrefix + otpRecipientIdentifier
		try {
			// A value of another type fails this cast with ClassCastException, which is handled
			// below.
			val result = distributedCache[key] as OTPRecord?
			if (result == null) {
				logger.info("lookup: $key: not found")
			} else {
				logger.info("lookup: $key: found")
				// Removal happens whether or not the record has expired, so a code can be checked
				// only once.
				distributedCache.remove(key)
				if (result.expires.before(now)) {
					logger.warn("$keyPrefix $otpRecipientIdentifier expired, returning null")
					return null
				}
			}
			return result
		} catch (e: InvalidClassException) {
			logger.error("get: $key: $e", e)
			logger.warn("Removing invalid class from cache: $key")
			distributedCache.remove(key)
			return null
		} catch (e: ClassCastException) {
			logger.error("get: $key: $e", e)
			logger.warn("Removing invalid class from cache: $key")
			distributedCache.remove(key)
			return null
		}
	}
}
