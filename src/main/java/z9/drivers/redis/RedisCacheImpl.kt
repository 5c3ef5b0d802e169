/*
 * Stores serializable values in Redis and builds an owner-tagged lock on the same keys. Each call
 * borrows a Jedis connection from the pool inside use, so the connection goes back to the pool
 * even when the call throws. A lock's value is this object's taskId, with a millisecond expiry.
 * Release, renew and lockOrRenew run Lua scripts, so the owner check and the delete or expire
 * happen as one atomic step in Redis. Every public method has the same failure path: if the pool
 * is already closed, it logs at info and returns a neutral result (nothing, null or false);
 * otherwise it logs the error and rethrows.
 */
package z9.drivers.redis

import java.io.Serializable

import redis.clients.jedis.Jedis
import redis.clients.jedis.JedisPool
import redis.clients.jedis.params.SetParams

import z9.util.LoggingTaskIdUtil
import z9.util.UnobfuscatedLoggerFactory

private val logger = UnobfuscatedLoggerFactory.getLogger(
  RedisCacheImpl::class.java,
  "z9.drivers.redis",
  "RedisCacheImpl"
)

class RedisCacheImpl(
  private val jedisPool: JedisPool
) : DistributedCache {
  // Captured once when this object is built, so every lock call writes and compares the same owner
  // string.
  private val taskId = LoggingTaskIdUtil.getTaskId()

  // True if the get/set/lock failure below is just the tail of a shutdown race
  private fun lostRaceWithShutdown(operation: String, key: String, e: Exception): Boolean {
    // Only the pool state decides the outcome; the exception is just logged, so any failure while
    // the pool is closed counts as a shutdown race.
    if (jedisPool.isClosed) {
      logger.info("$operation: skipped for key=$key: the Redis connection pool is closed " +
        "(shutting down): $e")
      return true
    }
    return false
  }

  @Throws(Exception::class)
  override fun set(
    key: String,
    value: Serializable) {
    if (logger.isTraceEnabled) {
      logger.trace("set: caching: $key=$value")
    }
    try {
      // Jedis supports binary save of keys (from byte[])
      jedisPool.resource.use { jedis ->
        jedis.set(key.toByteArray(), RedisSerializer.serialize(value))
      }
      if (logger.isTraceEnabled) {
        logger.trace("set: cached: $key=$value")
      }
    } catch (e: Exception) {
      // With a closed pool the write is dropped and the caller sees a normal return.
      if (lostRaceWithShutdown("set", key, e)) {
        return
      }
      logger.error("set: failed for key=$key: $e", e)
      throw e
    }
  }

  override fun set(
    key: String,
    value: Serializable,
    ttlSeconds: Int
  ) {
    if (logger.isTraceEnabled) {
      logger.trace("set (with TTL): caching: $key=$value (ttl=$ttlSeconds)")
    }
    try {
      jedisPool.resource.use { jedis ->
        val setParams = SetParams.setParams().px(ttlSeconds * 1000L)
        jedis.set(key.toByteArray(), RedisSerializer.serialize(value), setParams)
      }
      if (logger.isTraceEnabled) {
        logger.trace("set (with TTL): cached: $key=$value")
      }
    } catch (e: Exception) {
      if (lostRaceWithShutdown("set", key, e)) {
        return
      }
      logger.error("set: failed for key=$key: $e", e)
      throw e
    }
  }

  override fun get(key: String): Serializable? {
    try {
      val result = jedisPool.resource.use { jedis ->
        jedis.get(key.toByteArray())
      }
      // A null reply means the key is absent, because set only ever stores a non-null serialized
      // value.
      if (result == null) {
        if (logger.isTraceEnabled) {
          logger.trace("get: cache miss for key=$key")
        }
        return null
      }
      // Reverses the RedisSerializer.serialize call that set used to write these bytes.
      val value = RedisSerializer.deserialize(result)
      if (logger.isTraceEnabled) {
        logger.trace("get: cache hit for key=$key: $value")
      }
      return value
    } catch (e: Exception) {
      if (lostRaceWithShutdown("get", key, e)) {
        return null
      }
      logger.error("get: failed for key=$key: $e", e)
      throw e
    }
  }

  override fun remove(key: String) {
    if (logger.isTraceEnabled) {
      logger.trace("remove: removing key=$key")
    }
    try {
      jedisPool.resource.use { jedis ->
        jedis.del(key.toByteArray())
      }
    } catch (e: Exception) {
      if (lostRaceWithShutdown("remove", key, e)) {
        return
      }
      logger.error("remove: failed for key=$key: $e", e)
      throw e
    }
  }

  // The lock is released either by release() or by automatic expiration (TTL)
  @Throws(Exception::class)
  override fun lock(
    key: String,
    timeoutSeconds: Int): Boolean {
    var locked = false
    try {
      jedisPool.resource.use { jedis ->
        val setParams = SetParams.setParams().nx().px(timeoutSeconds * 1000L)
        // NX makes the SET succeed only if the key is absent, and Jedis then returns "OK";
        // otherwise the reply is not "OK" and the lock is refused.
        val result = jedis.set(key, taskId, setParams)
        if ("OK" == result) {
          // Got the cached lock
          locked = true
        } else {
          if (logger.isDebugEnabled) {
            // This extra GET runs only for debug logging and can see a different owner than the
            // one that blocked the SET.
            val currentOwner = jedis[key]
            // Locking a key this object already holds still returns false; lockOrRenew is the call
            // that treats that case as success.
            if (taskId == currentOwner)
              logger.debug("lock: $key is already owned by us")
            else
              logger.debug("lock: $key is already owned by $currentOwner")
          }
        }
      }
      return locked
    } catch (e: Exception) {
      if (lostRaceWithShutdown("lock", key, e)) {
        return false
      }
      logger.error("lock: failed for key=$key: $e", e)
      throw e
    }
  }

  // The key goes in as KEYS[1], taskId as ARGV[1] and the timeout in milliseconds as ARGV[2],
  // matching the scripts in release, renew and lockOrRenew.
  private fun claimScript(
    jedis: Jedis,
    script: String,
    key: String,
    timeoutSeconds: Int
  ) = jedis.eval(
    script,
    listOf(key),
    listOf(
      taskId,
      (timeoutSeconds * 1000L).toString()
    )
  ) as Long

  override fun release(key: String): Boolean {
    try {
      return jedisPool.resource.use { jedis ->
        val script = """
          if redis.call('get', KEYS[1]) == ARGV[1] then
            return redis.call('del', KEYS[1])
          end
          return 0
        """.trimIndent()

        // The timeout passed here is 0 and the script ignores ARGV[2]; DEL returns 1 only when
        // this owner's key was deleted, so false means not held or held by someone else.
        claimScript(jedis, script, key, 0) == 1L
      }
    } catch (e: Exception) {
      if (lostRaceWithShutdown("release", key, e)) {
        return false
      }
      logger.error("release: failed for key=$key: $e", e)
      throw e
    }
  }

  override fun renew(key: String, timeoutSeconds: Int): Boolean {
    try {
      return jedisPool.resource.use { jedis ->
        val script = """
          if redis.call('get', KEYS[1]) == ARGV[1] then
            return redis.call('pexpire', KEYS[1], ARGV[2])
          end
          return 0
        """.trimIndent()

        // PEXPIRE returns 1 when the new expiry is set, so false means the key is gone or belongs
        // to another owner.
        claimScript(jedis, script, key, timeoutSeconds) == 1L
      }
    } catch (e: Exception) {
      if (lostRaceWithShutdown("renew", key, e)) {
        return false
      }
      logger.error("renew: failed for key=$key: $e", e)
      throw e
    }
  }

  override fun readOwner(key: String): String? {
    try {
      // Returns the stored owner string (the holder's taskId when set by lock), or null when the
      // key is absent.
      return jedisPool.resource.use { jedis ->
        jedis[key]
      }
    } catch (e: Exception) {
      if (lostRaceWithShutdown("readOwner", key, e)) {
        return null
      }
      logger.error("readOwner: failed for key=$key: $e", e)
      throw e
    }
  }

  // The script returns 1 if we already owned the key and extended its TTL,
  // 2 if we newly acquired it with SET, 0 otherwise.
  override fun lockOrRenew(key: String, timeoutSeconds: Int): Boolean {
    try {
      jedisPool.resource.use { jedis ->
        val script = """
          if redis.call('get', KEYS[1]) == ARGV[1] then
            redis.call('pexpire', KEYS[1], ARGV[2])
            return 1
          end
          if redis.call('set', KEYS[1], ARGV[1], 'NX', 'PX', ARGV[2]) then
            return 2
          end
          return 0
        """.trimIndent()

        // 1 means the lock was already ours and is extended, 2 means it was newly taken, 0 means
        // another owner holds it.
        val result = claimScript(jedis, script, key, timeoutSeconds)
        if (result == 1L) {
          return true
        }
        if (result == 2L) {
          // Successful SET - check that we're the owner
          val verifyOwner = jedis[key]
          if (taskId == verifyOwner) {
            return true
          }

          // Owner mismatch after successful SET - possible stale connection
          // Ping to verify connection health
          try {
            // A failing ping points to a broken connection rather than a changed owner, and that
            // case is raised as a distinct exception.
            jedis.ping()
          } catch (pingEx: Exception) {
            logger.error(
              "lockOrRenew: Redis SET for $key returned OK but ping failed - " +
                "likely stale connection", pingEx
            )
            throw RedisUnavailableException("SET for $key succeeded but Redis connection is bad", pingEx)
          }

          // Connection fine but owner mismatch - lock was stolen (TTL expired or someone broke it)
          logger.warn(
            "lockOrRenew: SET for $key returned OK but owner mismatch - got $verifyOwner"
          )
          // The connection answers but another owner is stored, so the lock is reported as not
          // held.
          return false
        }

        // The result was 0, so the key belongs to another owner; the extra GET is for the log
        // only.
        if (logger.isDebugEnabled) {
          logger.debug(
            "lockOrRenew: $key is already owned by ${jedis[key]}"
          )
        }
      }
      return false
    } catch (e: Exception) {
      if (lostRaceWithShutdown("lockOrRenew", key, e)) {
        return false
      }
      logger.error("lockOrRenew: failed for key=$key: $e", e)
      throw e
    }
  }
}
