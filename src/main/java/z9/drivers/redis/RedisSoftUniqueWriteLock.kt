package z9.drivers.redis

import org.apache.logging.log4j.Logger
import z9.drivers.SoftUniqueWriteLock
import z9.util.UnobfuscatedLoggerFactory
import kotlin.ranges.coerceAtMost

private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(
    RedisSoftUniqueWriteLock::class.java,
    "z9.drivers.redis",
    "RedisSoftUniqueWriteLock"
)

/**
 * A [SoftUniqueWriteLock] implementation backed by a [DistributedCache].
 *
 * Each lock is taken on a namespaced key. A conflict on key A does not block a caller
 * working on key B.
 *
 * Waiting uses exponential backoff between [minBackoffMs] and [maxBackoffMs]. If the lock
 * cannot be acquired within [maxWaitMs], a [RedisSoftUniqueWriteLockTimeoutException] is thrown.
 *
 * @param cache distributed cache backend
 * @param keyNamespace namespace prefix for all lock keys
 * @param leaseSeconds lease duration passed to the cache when taking the lock
 * @param maxWaitMs maximum milliseconds to wait for a lock before throwing
 * @param minBackoffMs minimum backoff sleep between retries
 * @param maxBackoffMs maximum backoff sleep between retries
 */
class RedisSoftUniqueWriteLock(
    private val cache: DistributedCache,
    private val keyNamespace: String,
    private val leaseSeconds: Int = 30,
    private val maxWaitMs: Long = 30_000L,
    private val minBackoffMs: Long = 5L,
    private val maxBackoffMs: Long = 50L
) : SoftUniqueWriteLock {

    // Locks only the namespaced key. Another key never waits on this one.
    override fun <T> withLock(key: String, action: () -> T): T {
        val fullKey = "$keyNamespace:$key"
        // The deadline is checked only after a failed attempt, so the lock is always tried at
        // least once.
        val deadline = System.currentTimeMillis() + maxWaitMs
        var backoffMs = minBackoffMs

        while (!cache.lock(fullKey, leaseSeconds)) {
            if (System.currentTimeMillis() >= deadline) {
                // Reading the current owner costs one more cache call, and "?" shows when the
                // owner is unknown.
                throw RedisSoftUniqueWriteLockTimeoutException(
                    "Timed out waiting ${maxWaitMs}ms for lock '$fullKey' (held by ${cache.readOwner(fullKey) ?: "?"})"
                )
            }
            // The sleep doubles from minBackoffMs up to maxBackoffMs. With the defaults that gives
            // 5, 10, 20, 40, 50, 50 ms.
            Thread.sleep(backoffMs)
            backoffMs = (backoffMs * 2).coerceAtMost(maxBackoffMs)
        }

        try {
            return action()
        } finally {
            // A failed release is logged and not thrown, so the action's result or exception still
            // reaches the caller.
            try {
                cache.release(fullKey)
            } catch (ex: Exception) {
                logger.warn("withLock: release failed for key=$fullKey: $ex")
            }
        }
    }
}
