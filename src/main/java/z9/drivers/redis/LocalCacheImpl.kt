/*
 * Keeps cache values and locks in memory, without any external server. Values sit in a
 * per-instance map guarded by its own monitor. Lock records sit in a companion map shared by every
 * instance in the JVM and guarded by that map's monitor. Each instance gets a random owner ID, so
 * two instances contend for a key much as two processes would. Expiry is checked against the wall
 * clock on each call, and expired records are replaced or removed as they are met.
 */
package z9.drivers.redis

import java.io.Serializable
import java.util.UUID

import net.jcip.annotations.GuardedBy

/**
 * Distributed cache implementation for local development
 */
class LocalCacheImpl : DistributedCache {
    /**
     * One lock record; expiresAtMillis is mutable so the owner can extend it in place without
     * replacing the map entry.
     */
    private data class LocalLock(
        val ownerId: String,
        var expiresAtMillis: Long
    )

    @GuardedBy("cache")
    private val cache = mutableMapOf<String, Serializable>()

    override fun set(key: String, value: Serializable) {
        synchronized(cache) {
            cache.put(key, value)
        }
    }

    /**
     * The TTL is ignored, so the entry stays until it is removed or overwritten.
     */
    override fun set(key: String, value: Serializable, ttlSeconds: Int) = set(key, value)

    override fun get(key: String): Serializable? {
        return synchronized(cache) {
            cache.get(key)
        }
    }

    override fun remove(key: String) {
        synchronized(cache) {
            cache.remove(key)
        }
    }

    override fun lock(key: String, timeoutSeconds: Int): Boolean {
        return synchronized(locks) {
            val now = System.currentTimeMillis()
            val existing = locks.get(key)

            // A missing or expired record is taken over. Example: timeoutSeconds 60 at now 1,000
            // gives an expiry of 61,000, and at now 61,000 the record already counts as expired
            // because the test is <=. Multiplying by 1000L does the arithmetic in Long, so large
            // timeouts don't overflow Int.
            if (existing == null || existing.expiresAtMillis <= now) {
                locks.put(
                    key,
                    LocalLock(
                        ownerId = ownerId,
                        expiresAtMillis = now + (timeoutSeconds * 1000L)
                    )
                )
                true
            } else if (existing.ownerId == ownerId) {
                // A live record already held by this instance is extended rather than rejected, so
                // a repeat call from the owner succeeds.
                existing.expiresAtMillis = now + (timeoutSeconds * 1000L)
                true
            } else {
                false
            }
        }
    }

    /**
     * Reveal the current lock holder if any
     */
    override fun readOwner(key: String): String? {
        return synchronized(locks) {
            val existing = locks.get(key)
            val now = System.currentTimeMillis()

            if (existing == null) {
                null
            } else if (existing.expiresAtMillis <= now) {
                locks.remove(key)
                null
            } else {
                existing.ownerId
            }
        }
    }

    /**
     * Same checks and outcomes as lock.
     */
    override fun lockOrRenew(key: String, timeoutSeconds: Int): Boolean {
        return synchronized(locks) {
            val now = System.currentTimeMillis()
            val existing = locks.get(key)

            if (existing == null || existing.expiresAtMillis <= now) {
                locks.put(
                    key,
                    LocalLock(
                        ownerId = ownerId,
                        expiresAtMillis = now + (timeoutSeconds * 1000L)
                    )
                )
                true
            } else if (existing.ownerId == ownerId) {
                existing.expiresAtMillis = now + (timeoutSeconds * 1000L)
                true
            } else {
                false
            }
        }
    }


    override fun release(key: String): Boolean {
        return synchronized(locks) {
            val now = System.currentTimeMillis()
            val existing = locks.get(key)

            if (existing == null) {
                false
            } else if (existing.expiresAtMillis <= now) {
                // An expired record is dropped and reported as not released, even when this
                // instance owned it.
                locks.remove(key)
                false
            } else if (existing.ownerId == ownerId) {
                locks.remove(key)
                true
            } else {
                false
            }
        }
    }

    override fun renew(key: String, timeoutSeconds: Int): Boolean {
        return synchronized(locks) {
            val now = System.currentTimeMillis()
            val existing = locks.get(key)

            // Unlike lock, this never creates or revives a record; it only extends a live one held
            // by this instance.
            if (existing == null) {
                false
            } else if (existing.expiresAtMillis <= now) {
                locks.remove(key)
                false
            } else if (existing.ownerId == ownerId) {
                existing.expiresAtMillis = now + (timeoutSeconds * 1000L)
                true
            } else {
                false
            }
        }
    }

    /**
     * Random per instance, so locks taken through one instance can't be released or renewed
     * through another.
     */
    private val ownerId: String = UUID.randomUUID().toString()

    companion object {
        // Kept in the companion so that all instances share one lock table.
        @GuardedBy("locks")
        private val locks = mutableMapOf<String, LocalLock>()
    }
}
