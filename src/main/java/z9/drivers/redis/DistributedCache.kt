package z9.drivers.redis

import java.io.Serializable

/**
 * Distributed cache abstraction.
 *
 * Values are returned as [Serializable] and must be cast back to their original type at the call site.
 */
interface DistributedCache {
    /**
     *  Cache a value
     */
    operator fun set(key: String, value: Serializable)

    /**
     * Cache a value with an expiration time
     */
    fun set(key: String, value: Serializable, ttlSeconds: Int)

    /**
     * Retrieve a value from the cache
     */
    operator fun get(key: String): Serializable?

    /**
     * Remove a value from the cache
     */
    fun remove(key: String)

    /**
     * Lock a key if it is not already locked
     */
    fun lock(key: String, timeoutSeconds: Int = 60): Boolean

    /**
     * Try to acquire a lock or renew it if this instance already owns it
     */
    fun lockOrRenew(key: String, timeoutSeconds: Int = 60): Boolean

    /**
     * Release a lock
     */
    fun release(key: String): Boolean

    /**
     * Renew a lock
     *
     * @returns `true` if the lock was renewed
     */
    fun renew(key: String, timeoutSeconds: Int = 60): Boolean

    /**
     * Read the current owner of the lock for the specified key
     */
    fun readOwner(key: String): String?
}
