package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.Logger;

import z9.drivers.redis.DistributedCache;
import z9.drivers.redis.LocalCacheImpl;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Manages singleton lease acquisition and renewal for a driver.
 * <p>
 * Periodically attempts to acquire (if not active) or renew (if active) a lease (from the
 * distributed cache, if available) or in-memory (if the distributed cache is not available).
 * If a lease is lost the driver transitions to inactive/stand-by.
 */
@Obfuscate
public final class DriverSingletonManager
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DriverSingletonManager.class,
            "z9.drivers",
            "DriverSingletonManager");

    private final String driverName;
    private final String leaseKey;
    private final int leaseTimeoutSeconds;
    private final int lockOrRenewIntervalSeconds;
    private final DistributedCache cache;
    private final ScheduledExecutorService scheduler;
    private final AtomicBoolean active = new AtomicBoolean(false);
    private volatile boolean stopping = false;

    public DriverSingletonManager(@NonNull String driverName,
                                  @CheckForNull DistributedCache distributedCache,
                                  @NonNull String leaseKey,
                                  int leaseTimeoutSeconds,
                                  int lockOrRenewIntervalSeconds)
    {
        this.driverName = driverName;
        this.leaseKey = leaseKey;
        this.leaseTimeoutSeconds = leaseTimeoutSeconds;
        this.lockOrRenewIntervalSeconds = lockOrRenewIntervalSeconds;
        // Without a distributed cache the lease is only held in memory, so it excludes nothing
        // outside this process.
        if (distributedCache == null)
        {
            this.cache = new LocalCacheImpl();
            logger.info(driverName + ": no distributed cache available, using in-memory singleton lease fallback for key=" + leaseKey);
        }
        else
        {
            this.cache = distributedCache;
        }
        // A single thread means periodic lockOrRenew ticks never run concurrently.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Starts the periodic lockOrRenew schedule.
     */
    public void start()
    {
        // Once stopping, the scheduler has been shut down; don't schedule on it.
        if (stopping)
        {
            return;
        }
        // An initial delay of 0 makes the first acquire attempt happen immediately. Fixed delay
        // measures each interval from the end of the previous attempt.
        scheduler.scheduleWithFixedDelay(this::lockOrRenew, 0, lockOrRenewIntervalSeconds, TimeUnit.SECONDS);
    }

    /**
     * Returns whether this instance currently holds the lease (as of the last lockOrRenew).
     * May be up to one {@code lockOrRenewIntervalSeconds} stale; use {@link #holdsLeaseNow()}
     * to re-check against the cache.
     */
    public boolean isActive()
    {
        return active.get();
    }

    /**
     * Renews the lease against the cache before answering, and returns whether this instance
     * still holds it. Returns false without contacting the cache when stopping or not active.
     * If the renewal fails, the lease is treated as lost and this instance becomes standby.
     */
    public boolean holdsLeaseNow()
    {
        if (stopping || !active.get())
        {
            return false;
        }
        // lockOrRenew() updates active, and a renewal error leaves it false.
        lockOrRenew();
        return active.get();
    }

    /**
     * Shuts down the scheduler and best-effort releases the lease key if this instance currently
     * holds it, so another instance can acquire it without waiting out the timeout. It keys off the
     * {@code active} flag, so it is safe even if {@link #start()} was never called, and a standby
     * that never held the lease does not release it.
     */
    public void stop()
    {
        // stopping is set before shutdown, so an in-flight or later lockOrRenew returns early and
        // start() refuses to reschedule.
        stopping = true;
        scheduler.shutdownNow();
        // Serialize against a concurrent lockOrRenew() so the active check and the release happen
        // atomically (else lockOrRenew could acquire in the window and we'd skip the release).
        synchronized (this)
        {
            if (!active.get())
            {
                return;
            }
            try
            {
                boolean released = cache.release(leaseKey);
                if (released)
                {
                    logger.info(driverName + ": released singleton lease key=" + leaseKey);
                }
                else
                {
                    logger.warn(driverName + ": unable to release singleton lease key=" + leaseKey + " (not owner)");
                }
            }
            catch (Exception e)
            {
                logger.warn(driverName + ": error releasing singleton lease key=" + leaseKey + ": " + e);
            }
            finally
            {
                // active is cleared even if the release fails or throws, so isActive reports
                // standby after stop.
                active.set(false);
            }
        }
    }

    /**
     * Attempts to acquire the lease (if not active) or renew it (if active).
     * Synchronized so that a periodic tick cannot interleave with the re-check in
     * {@link #holdsLeaseNow()} or with {@link #stop()}.
     */
    private synchronized void lockOrRenew()
    {
        if (stopping)
        {
            return;
        }
        boolean wasActive = active.get();
        boolean nowActive;
        try
        {
            nowActive = cache.lockOrRenew(leaseKey, leaseTimeoutSeconds);
        }
        catch (Exception e)
        {
            if (wasActive)
            {
                logger.warn(driverName + ": singleton lease lockOrRenew failed, transitioning to standby key=" + leaseKey + ": " + e);
            }
            else
            {
                logger.warn(driverName + ": singleton lease lockOrRenew failed while standby key=" + leaseKey + ": " + e);
            }
            // A cache error is treated as losing the lease; holding it is never assumed without
            // confirmation.
            active.set(false);
            return;
        }

        // active is updated before the transition is logged. Unchanged states log nothing.
        active.set(nowActive);
        if (!wasActive && nowActive)
        {
            logger.info(driverName + ": acquired singleton lease key=" + leaseKey + ", now ACTIVE");
        }
        else if (wasActive && !nowActive)
        {
            logger.warn(driverName + ": lost singleton lease key=" + leaseKey + ", now STANDBY");
        }
    }
}
