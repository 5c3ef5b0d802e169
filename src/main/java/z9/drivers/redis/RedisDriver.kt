/*
 * Starts the Redis cache for the daemon: it checks the platform, reads host and port with
 * defaults, builds a connection pool and proves it works with a PING. Pool creation is tried up to
 * five times, one second apart. On success the pool is wrapped in RedisCacheImpl and exposed as
 * distributedCache. stop closes the pool, which sends in-flight cache calls down their shutdown
 * path; healthCheck pings through the same pool.
 */
package z9.drivers.redis

import java.time.Duration

import redis.clients.jedis.JedisPool
import redis.clients.jedis.JedisPoolConfig

import z9.config.RedisDriverConfig
import z9.daemon.Z9DaemonGlobals
import z9.db.DbFacade
import z9.drivers.DriverBase
import z9.license.LicenseFacade
import z9.obfuscation.NoObfuscate
import z9.obfuscation.NoObfuscateReason
import z9.om.dev.DevPlatform
import z9.platform.DevPlatformMgr
import z9.util.UnobfuscatedLoggerFactory

/**
 * Counts attempts including the first: the loop runs for retry 1 through 5.
 */
private const val CONNECTION_RETRIES = 5

private val logger = UnobfuscatedLoggerFactory.getLogger(
  RedisDriver::class.java,
  "z9.drivers.redis",
  "RedisDriver"
)

@NoObfuscate(reason = NoObfuscateReason.REFLECTION)
class RedisDriver: DriverBase(logger) {
  override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
    LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
    DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)

    this@RedisDriver.daemonGlobals = daemonGlobals
    this@RedisDriver.dbFacade = DbFacade(logger, daemonGlobals)

    // Grab configuration, using defaults if missing
    val driverConfig = daemonGlobals.daemonConfig.redisDriverConfig ?: RedisDriverConfig().apply {
      host = "localhost"
      port = 6379
    }
    // A config object can exist with null fields, so host and port each fall back on their own.
    val hostFromConfig = driverConfig.host ?: "localhost"
    val intFromConfig = driverConfig.port ?: 6379

    // Fairly standard default settings
    val poolConfig = JedisPoolConfig().apply {
      maxTotal = 20 // concurrent connections
      maxIdle = 5
      minIdle = 1
      // Connections are validated when borrowed and while idle, so a dead connection is less
      // likely to reach a cache call.
      testOnBorrow = true
      testWhileIdle = true
      timeBetweenEvictionRuns = Duration.ofSeconds(30)
      numTestsPerEvictionRun = 3
      minEvictableIdleTime = Duration.ofMinutes(1)
    }

    var retry = 1
    var exception: Exception? = null

    while (jedisPool == null && retry <= CONNECTION_RETRIES) {
      try {
        if (retry == 1) {
          logger.info("Creating Redis connection pool to $hostFromConfig:$intFromConfig...")
        } else {
          logger.info(
            "Creating Redis connection pool to $hostFromConfig:$intFromConfig: " +
              "attempt $retry of $CONNECTION_RETRIES"
          )
        }

        // Building the pool does not by itself prove Redis is reachable; the ping below forces a
        // real connection so a failure reaches the catch.
        jedisPool = JedisPool(poolConfig, hostFromConfig, intFromConfig)
        // Test connection with a simple ping
        jedisPool?.resource?.use { jedis ->
          jedis.ping()
          logger.info("Successfully connected to Redis at $hostFromConfig:$intFromConfig")
        }
        // Clears the error from an earlier attempt, so success after failures does not throw
        // below.
        exception = null
      } catch (e: Exception) {
        logger.warn(
          "Failed to connect ($retry of $CONNECTION_RETRIES) to Redis " +
            "at $hostFromConfig:$intFromConfig, retrying in 1 second: $e"
        )

        // Closes the failed pool so it is not leaked, and nulls it so the loop condition tries
        // again.
        jedisPool?.close()
        jedisPool = null
        exception = e

        // The sleep also follows the fifth failure, so giving up takes about five seconds.
        retry++
        Thread.sleep(1000L)
      }
    }

    // Non-null only when every attempt failed; the last connection error is rethrown to the caller
    // of run.
    exception?.let { e ->
      logger.warn(
        "Failed to connect to Redis at $hostFromConfig:$intFromConfig " +
          "after $CONNECTION_RETRIES retries, exiting"
      )
      throw e
    }

    logger.info("Redis connection pool established for $hostFromConfig:$intFromConfig")

    // Safe to assert here: the loop only ends without an exception once a pool passed its ping.
    distributedCacheImpl = RedisCacheImpl(jedisPool!!)
  }

  override fun stop() {
    // Volatile, so healthCheck on another thread sees the flag as soon as stop sets it.
    stopping = true
    jedisPool?.close()
  }

  override fun join(millis: Int) {
  }

  override fun healthCheck() {
    super.healthCheck()

    if (stopping) {
      throw IllegalStateException("Redis driver is stopping")
    }

    val pool = jedisPool ?: throw IllegalStateException("Jedis pool is not initialized")

    try {
      pool.resource.use { jedis ->
        val pong = jedis.ping()
        if (pong != "PONG") {
          throw IllegalStateException("Unexpected Redis PING response: $pong")
        }
      }
    } catch (e: Exception) {
      // Wraps every failure, including an unexpected PING reply, in one health-check exception.
      throw Exception("Redis health check failed", e)
    }
  }

  companion object {
    val PLATFORM = DevPlatform.CORE
    const val NAME = "Redis Driver"
  }

  // The pool and cache are only valid after run() is called
  @Volatile private var stopping: Boolean = false
  private var jedisPool: JedisPool? = null
  private var distributedCacheImpl: RedisCacheImpl? = null

  // Throws NullPointerException if read before run has finished successfully.
  val distributedCache: DistributedCache
    get() = distributedCacheImpl!!
}
