/*
 * Runs health checks on its own single-thread executor and merges concurrent requests: while a
 * check is running, new callers wait on the same Future instead of starting another. A check first
 * asks the driver coordinator and, only if the drivers are healthy, probes the database. It
 * returns 200 on success and 500 on failure, while 503 means the check could not be submitted or
 * its result could not be retrieved. One counter numbers checks for logging; another counts
 * consecutive failures so that repeated failures are logged as errors.
 */
package z9.drivers.diagnostics

import org.apache.logging.log4j.Logger
import z9.daemon.Z9DaemonGlobals
import z9.db.DbFacade
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicInteger

class HealthCheckHandler(private val daemonGlobals: Z9DaemonGlobals) {
    companion object {
        const val CONSECUTIVE_FAILURES_BEFORE_ERROR = 3
    }
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Guarded by the lock on this; holds the most recently submitted check, whether finished or
     * not.
     */
    private var currentHealthCheck : Future<Int>? = null
    private val healthCheckCounter = AtomicInteger()
    private val consecutiveHealthCheckFailures = AtomicInteger()

    fun handleGetHealthCheck(logger: Logger): Int {
        val currentHealthCheckCount: Int
        // Only the selection/submission is locked; waiting for the result happens outside the lock
        val healthCheckThatWillBeFetched: Future<Int> = synchronized(this) {
            // A finished Future is never reused, so a request arriving after a check completes
            // starts a fresh check, while requests during a check share its result.
            if (null != currentHealthCheck && !currentHealthCheck!!.isDone) {
                currentHealthCheckCount = healthCheckCounter.get()
                if (logger.isTraceEnabled) logger.trace("Health check [${currentHealthCheckCount}] already in progress, waiting for result instead of submitting a new one")
            } else {
                currentHealthCheckCount = healthCheckCounter.getAndIncrement()
                if (logger.isTraceEnabled) logger.trace("Health check [${currentHealthCheckCount}] will be submitted")
                currentHealthCheck = try {
                    executor.submit(Callable { performHealthCheck(currentHealthCheckCount, logger) })
                } catch (e: RejectedExecutionException) {
                    logger.error("Exception retrieving health check result [${currentHealthCheckCount}]: $e", e)
                    // This non-local return from the inline synchronized block exits
                    // handleGetHealthCheck with 503 and leaves currentHealthCheck unchanged.
                    return 503
                }
            }
            currentHealthCheck!!
        }
        val healthCheck = try {
            // get blocks with no timeout until the check ends; an ExecutionException or an
            // interruption is mapped to 503.
            healthCheckThatWillBeFetched.get()
        } catch (e: Exception) {
            logger.error("Exception retrieving health check result [${currentHealthCheckCount}]: $e", e)
            503
        }
        return healthCheck
    }

    /**
     * Reports whether a check is in flight, reading the Future under the same lock that selection
     * uses.
     */
    fun handlingGetHealthCheck(): Boolean = synchronized(this) {
        null != this.currentHealthCheck && !currentHealthCheck!!.isDone
    }

    private fun performHealthCheck(healthCheckCount : Int, logger: Logger): Int {
        if (logger.isTraceEnabled) logger.trace("Performing health check [${healthCheckCount}]...")
        var driversOk = true
        var dbOk = true
        try {
            driversOk = daemonGlobals.driverCoordinator.healthCheck()
        } catch (e: Exception) {
            logger.error("Exception performing health check [${healthCheckCount}] on drivers: $e", e)
            driversOk = false
        }
        if (!driversOk) logger.warn("Health check [${healthCheckCount}] failed for one or more drivers")
        // The database is probed only when all drivers passed, so a driver failure alone yields
        // 500 without touching the database.
        if (driversOk) {
            try {
                val dbFacade = DbFacade(logger, logger, daemonGlobals)
                dbFacade.healthCheck()
            } catch (e: Exception) {
                logger.warn("Health check [${healthCheckCount}] failed for database: $e")
                dbOk = false
            }
        }
        // Each failure extends the streak: counts 1 and 2 log warnings, and 3 or more log errors.
        // Any success resets the streak to 0.
        return if (!driversOk || !dbOk) {
            val consecutiveFailures = consecutiveHealthCheckFailures.incrementAndGet()
            if (consecutiveFailures >= CONSECUTIVE_FAILURES_BEFORE_ERROR) {
                logger.error("Health check [${healthCheckCount}] failed (${consecutiveFailures} times in a row)")
            } else {
                logger.warn("Health check [${healthCheckCount}] failed (${consecutiveFailures} times in a row)")
            }
            500
        } else {
            consecutiveHealthCheckFailures.set(0)
            if (logger.isTraceEnabled) logger.trace("Health check [${healthCheckCount}] passed, returning 200")
            200
        }
    }

    /**
     * Lets a running check finish but rejects new submissions, which handleGetHealthCheck turns
     * into 503.
     */
    fun shutdown() {
        executor.shutdown()
    }
}
