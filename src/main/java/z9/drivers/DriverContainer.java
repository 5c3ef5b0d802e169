/*
 * Holds one driver for a named device platform and manages its lifecycle. run() builds a driver
 * with createDriver() and starts it, while run(DRIVER_T) starts a driver the caller supplies.
 * stop() moves the running driver into driverToJoin and signals it, join() waits on that stopped
 * driver, and restart() chains stop, join, a thread liveness check and run. The two driver
 * references are guarded by the container monitor, but every call into a driver happens outside
 * it. Each successful start is reported to the daemon's coordinator when one is set.
 */
package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.List;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.config.DriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.license.LicenseFacade;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevPlatform;
import z9.util.Threads;
import z9.util.UnobfuscatedLoggerFactory;

@Obfuscate
public class DriverContainer<DRIVER_T extends Driver, DRIVER_CONFIG_T extends DriverConfig>
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DriverContainer.class,
            "z9.drivers",
            "DriverContainer");

    private final DevPlatform platform;
    private final String externalDevTypeId;
    private final String name;
    private final Class<DRIVER_T> driverClass;
    private final Z9DaemonGlobals daemonGlobals;
    private final DRIVER_CONFIG_T driverConfig;

    /**
     * The running driver, or null when stopped. run() sets it only after Driver.run returns, so
     * getDriver() sees null during startup; run(DRIVER_T) sets it before starting.
     */
    @GuardedBy("this")
    private DRIVER_T driver;

    /**
     * The driver most recently stopped by stop(). It is kept after stop() so that join() and
     * restart() can wait on it and inspect its threads, and nothing here clears it.
     */
    @GuardedBy("this")
    private DRIVER_T driverToJoin;

    /**
     * Passed to every Driver.run call made by this container.
     */
    private final ThreadGroup threadGroup;

    /**
     * Failure reason from the most recent {@link #restart(String, int)}, or {@code null} once a
     * driver has been started successfully (or no restart has failed).
     */
    private volatile String restartFailure;

    public DriverContainer(DevPlatform devPlatform,
                           String externalDevTypeId,
                           String driverName,
                           Class<DRIVER_T> driverClass,
                           DRIVER_CONFIG_T driverConfig,
                           Z9DaemonGlobals daemonGlobals,
                           ThreadGroup threadGroup)
    {
        this.platform = devPlatform;
        this.externalDevTypeId = externalDevTypeId;
        this.name = driverName;
        this.driverClass = driverClass;
        this.daemonGlobals = daemonGlobals;
        this.driverConfig = driverConfig;
        this.threadGroup = threadGroup;
    }

    /**
     * Same as the other constructor but leaves externalDevTypeId null, which
     * getExternalDevTypeId() then returns.
     */
    public DriverContainer(DevPlatform devPlatform,
                           String driverName,
                           Class<DRIVER_T> driverClass,
                           DRIVER_CONFIG_T driverConfig,
                           Z9DaemonGlobals daemonGlobals,
                           ThreadGroup threadGroup)
    {
        this.platform = devPlatform;
        this.externalDevTypeId = null;
        this.name = driverName;
        this.driverClass = driverClass;
        this.daemonGlobals = daemonGlobals;
        this.driverConfig = driverConfig;
        this.threadGroup = threadGroup;
    }

    public DevPlatform getPlatform()
    {
        return platform;
    }

    @CheckForNull
    public String getExternalDevTypeId()
    {
        return externalDevTypeId;
    }

    public String getName()
    {
        return name;
    }

    public Class<DRIVER_T> getDriverClass()
    {
        return driverClass;
    }

    public DRIVER_CONFIG_T getDriverConfig()
    {
        return driverConfig;
    }

    /**
     * Returns false without creating a driver when the config disables running. Returns true both
     * when a driver is already running (logged as a warning) and when the new driver starts.
     */
    @SuppressWarnings("unchecked")
    public boolean run()
            throws Exception
    {
        if (!getDriverConfig().isRun())
        {
            logger.info(String.format("Not configured to run: %s", getName()));
            return false;
        }

        // The new driver is constructed outside the container monitor.
        synchronized (this)
        {
            if (driver != null)
            {
                logger.warn(String.format("Already running: %s", getName()));
                return true;
            }
        }

        // Failures in creating the driver or verifying the license propagate before the try block,
        // so no abort is attempted and driver stays null.
        DRIVER_T newDriver = createDriver();
        LicenseFacade.verifyDevPlatformForDriver(getPlatform());
        logger.info(String.format("Running %s", getName()));

        try
        {
            newDriver.run(daemonGlobals, threadGroup);
            synchronized (this)
            {
                driver = newDriver;
            }
            // Cleared on any successful run, not only one made by restart(), so
            // getRestartFailure() reports null after a later manual start.
            restartFailure = null;
            if (daemonGlobals.driverCoordinator != null)
            {
                daemonGlobals.driverCoordinator.onDriverStarted(this);
            }
            return true;
        }
        catch (Exception e)
        {
            // On failure the reference is reset and the half-started driver is aborted. An abort
            // error is only logged, so the original failure is what the caller receives.
            synchronized (this)
            {
                driver = null;
            }
            logger.warn(String.format("Run failed for %s, cleaning up (failed due to: %s)", getName(), e));
            try
            {
                newDriver.abort();
            }
            catch (Exception ex)
            {
                logger.warn(String.format("Abort failed for %s: %s", getName(), ex), ex);
            }
            throw e;
        }
        catch (Throwable e)
        {
            synchronized (this)
            {
                driver = null;
            }
            logger.error(String.format("Run failed for %s, cleaning up (failed due to: %s)", getName(), e));
            try
            {
                newDriver.abort();
            }
            catch (Exception ex)
            {
                logger.warn(String.format("Abort failed for %s: %s", getName(), ex), ex);
            }
            throw e;
        }
    }

    /**
     * Creates (but does not start) the driver instance this container manages. The
     * default is reflection over {@code driverClass}'s default constructor; subclasses
     * may override to construct the driver differently.
     */
    @SuppressWarnings("unchecked")
    protected DRIVER_T createDriver()
            throws Exception
    {
        // Reflection failures, such as a missing no-argument constructor or an exception thrown by
        // the constructor, propagate out of run() before anything is stored.
        return (DRIVER_T) this.driverClass.getDeclaredConstructor().newInstance();
    }

    /**
     * Unlike run(), a driver that is already running causes an IllegalArgumentException rather
     * than a true result.
     */
    public boolean run(DRIVER_T driver)
            throws Exception
    {
        if (!getDriverConfig().isRun())
        {
            logger.info(String.format("Not configured to run: %s", getName()));
            return false;
        }

        synchronized (this)
        {
            if (this.driver != null)
            {
                throw new IllegalArgumentException(String.format("Already running: %s", getName()));
            }
            // Published before the license check and Driver.run, so getDriver() returns it while
            // it is still starting.
            this.driver = driver;
        }

        LicenseFacade.verifyDevPlatformForDriver(getPlatform());
        logger.info(String.format("Running %s", getName()));
        driver.run(daemonGlobals, threadGroup);
        if (daemonGlobals.driverCoordinator != null)
        {
            daemonGlobals.driverCoordinator.onDriverStarted(this);
        }
        return true;
    }

    /**
     * Swaps the running driver out under the monitor, then calls Driver.stop outside it so a slow
     * stop does not hold the lock. A second call finds driver null and only logs.
     */
    public void stop()
    {
        Driver driverToStop = null;

        synchronized (this)
        {
            if (driver != null)
            {
                logger.info(String.format("Stopping %s", getName()));
                driverToStop = driver;
                driverToJoin = driver;
                driver = null;
            }
            else
            {
                logger.info(String.format("Already stopped: %s", getName()));
            }
        }
        if (driverToStop != null)
        {
            driverToStop.stop();
        }
    }

    /**
     * Waits on the last driver stopped by stop(), passing the timeout through to Driver.join;
     * restart() passes milliseconds. Does nothing if stop() has never stopped a driver.
     */
    public void join(int timeout)
            throws InterruptedException
    {
        Driver driverToJoinCopy = null;

        synchronized (this)
        {
            if (driverToJoin != null)
            {
                logger.info(String.format("Joining %s", getName()));
                driverToJoinCopy = driverToJoin;
            }
        }
        if (driverToJoinCopy != null)
        {
            driverToJoinCopy.join(timeout);
        }
    }

    public synchronized DRIVER_T getDriver()
    {
        return driver;
    }

    /**
     * Returns false and records the reason in restartFailure when the join is interrupted, when
     * threads of the stopped driver survive, or when run() throws.
     */
    public boolean restart(@NonNull String reason, int stopTimeoutMs)
    {
        logger.info(String.format("Restarting %s: %s", getName(), reason));
        stop();
        try
        {
            join(stopTimeoutMs);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            restartFailure = String.format("interrupted while waiting for the previous driver to stop: %s", e);
            logger.error(String.format("Restart of %s: %s", getName(), restartFailure));
            return false;
        }

        // Verify that the threads the previous driver reports are gone before starting the replacement.
        Driver stopped;
        synchronized (this)
        {
            // This is the driver stop() just handed over. If nothing was running, it is an older
            // stopped driver or null, and null gives an empty list, so the restart goes ahead.
            stopped = driverToJoin;
        }
        List<Thread> stillAlive = aliveThreads(stopped);
        // A driver that does not report its threads is not treated as a failure; the restart goes
        // ahead and the unconfirmed state is only logged.
        if (stillAlive == null)
        {
            logger.info(String.format("Restart of %s: %s does not report its threads, so it cannot be confirmed stopped",
                    getName(), getDriverClass().getSimpleName()));
        }
        else if (!stillAlive.isEmpty())
        {
            // Any surviving thread abandons the restart with no driver running, since stop()
            // already cleared it. For example, a stopTimeoutMs of 5000 with 2 threads left records
            // "did not stop within 5000ms: 2 thread(s) still alive".
            restartFailure = String.format("the previous driver did not stop within %sms: %s thread(s) still alive",
                    stopTimeoutMs, stillAlive.size());
            logger.error(String.format("Restart of %s abandoned: %s", getName(), restartFailure));
            Threads.logThreads(logger, stillAlive);
            return false;
        }

        try
        {
            run();
            logger.info(String.format("Restarted %s", getName()));
            return true;
        }
        catch (Exception e)
        {
            restartFailure = String.format("failed to start a new driver: %s", e);
            logger.error(String.format("Restart of %s: %s", getName(), restartFailure), e);
            return false;
        }
        catch (Throwable t)
        {
            restartFailure = String.format("failed to start a new driver: %s", t);
            logger.error(String.format("Restart of %s: %s", getName(), restartFailure), t);
            return false;
        }
    }

    /**
     * Returns the driver's still-alive tracked threads, an empty list if the driver reports
     * none (or is {@code null}), or {@code null} if the driver does not report its threads
     * (in which case stopping cannot be verified).
     */
    @CheckForNull
    private static java.util.List<Thread> aliveThreads(@CheckForNull Driver driver)
    {
        if (driver == null)
        {
            return java.util.Collections.emptyList();
        }
        java.util.List<Thread> threads = driver.getThreads();
        if (threads == null)
        {
            return null;
        }
        java.util.List<Thread> alive = new java.util.ArrayList<>();
        for (Thread t : threads)
        {
            // Null entries in the reported list are skipped rather than counted as alive.
            if (t != null && t.isAlive())
            {
                alive.add(t);
            }
        }
        return alive;
    }

    /**
     * @return the failure reason from the most recent restart, or {@code null} once a driver
     * has been started successfully (or no restart has failed).
     */
    @CheckForNull
    public String getRestartFailure()
    {
        return restartFailure;
    }
}
