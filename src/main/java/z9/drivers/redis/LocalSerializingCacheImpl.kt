/*
 * Keeps cache entries in memory as byte arrays made by RedisSerializer and rebuilds an object from
 * them on each get. A ReentrantLock guards the map: set serializes while holding it, but get
 * deserializes after releasing it. TTLs are ignored. The lock methods always report success, and
 * readOwner always reports no owner.
 */
package z9.drivers.redis

import java.io.Serializable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import org.apache.logging.log4j.Logger

import z9.util.UnobfuscatedLoggerFactory

/**
 * File-private logger used only for trace messages.
 */
private val logger: Logger =
    UnobfuscatedLoggerFactory.getLogger(LocalSerializingCacheImpl::class.java, "z9.drivers.redis", "LocalSerializingCacheImpl")

class LocalSerializingCacheImpl : DistributedCache {
    private val guard = ReentrantLock()

    private val cache: MutableMap<String, ByteArray> = mutableMapOf()

    override fun set(key: String, value: Serializable) {
        // Messages are built only when trace is enabled, since the interpolation calls toString on
        // the value.
        if (logger.isTraceEnabled) {
            logger.trace("Caching: $key=$value")
        }
        guard.withLock {
            cache[key] = RedisSerializer.serialize(value)
        }

        if (logger.isTraceEnabled) {
            logger.trace("Cached: $key=$value")
        }
    }

    // The TTL is dropped, so entries never expire.
    override fun set(key: String, value: Serializable, ttlSeconds: Int) = set(key, value)

    override fun get(key: String): Serializable? {
        // Only the map read is under the lock.
        val raw = guard.withLock {
            cache[key]
        }
        if (raw == null) {
            if (logger.isTraceEnabled) {
                logger.trace("Cache miss for key=$key")
            }
            return null
        }

        val result = RedisSerializer.deserialize(raw)
        if (logger.isTraceEnabled) {
            logger.trace("Cache hit for key=$key: $result")
        }
        return result
    }

    override fun remove(key: String) {
        if (logger.isTraceEnabled) {
            logger.trace("Removing key=$key")
        }
        guard.withLock {
            cache.remove(key)
        }
    }

    // No lock is recorded; every caller is granted every key.
    override fun lock(key: String, timeoutSeconds: Int): Boolean = true

    override fun release(key: String): Boolean = true

    override fun renew(key: String, timeoutSeconds: Int): Boolean = true

    override fun lockOrRenew(key: String, timeoutSeconds: Int): Boolean = true

    override fun readOwner(key: String): String? = null
}
