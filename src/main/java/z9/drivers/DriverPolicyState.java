package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.lang.ref.WeakReference;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.config.RabbitMqDriverConfig;
import z9.daemon.Z9DaemonGlobals;
import z9.drivers.policy.ActivePolicyAssertions;
import z9.drivers.policy.PolicyDriver;
import z9.drivers.rabbitmq.RabbitMqDriver;
import z9.obfuscation.Obfuscate;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Tracks the readiness of the engine's policy coordination state and holds the
 * {@link ActivePolicyAssertions}.
 *
 * <p>{@link #isReady()} tells drivers whether they may process events. It becomes ready either
 * through {@link #markReady}, or immediately when this context has nothing to wait for (no
 * {@link PolicyDriver} awaiting its first evaluation and no policy assertion consumer). The first
 * transition to ready calls {@link DriverBase#onPolicyStateReady()} on every running
 * {@link DriverBase}.
 *
 * <p>While not ready, a wait watchdog periodically logs what readiness is still waiting for.
 */
@Obfuscate
public final class DriverPolicyState
{
    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DriverPolicyState.class,
            "z9.drivers",
            "DriverPolicyState");

    /** Cadence of the wait watchdog while the engine is not ready. */
    private static final long WAIT_WARN_MILLIS = 60_000L;
    /** Once still not ready this long after the wait began, the watchdog logs at error level. */
    private static final long WAIT_ERROR_MILLIS = 300_000L;

    /**
     * Non-null, and dereferenced on every readiness evaluation.
     */
    @NonNull
    private final Z9DaemonGlobals daemonGlobals;
    private final ActivePolicyAssertions activeAssertions = new ActivePolicyAssertions();

    /** Lock shared by drivers for policy state dispatch. */
    final Object dispatchLock = new Object();

    /** Wall-clock when waiting started, for the wait watchdog's elapsed time. */
    private final long waitStartMillis = System.currentTimeMillis();

    /**
     * Guards the {@code false -> true} readiness transition and {@link #waitWatchStarted}, so
     * {@link #markReady} notifies the drivers only once.
     */
    private final Object readyLock = new Object();

    /** Sticky once true; checked on the hot path without {@link #readyLock}. */
    private volatile boolean ready;

    /** Whether the wait watchdog has been started; guarded by {@link #readyLock}. */
    @GuardedBy("readyLock")
    private boolean waitWatchStarted;

    DriverPolicyState(@NonNull Z9DaemonGlobals daemonGlobals)
    {
        this.daemonGlobals = daemonGlobals;
    }

    /** The active policy assertions. */
    @NonNull
    public ActivePolicyAssertions getActiveAssertions()
    {
        return activeAssertions;
    }

    /**
     * Whether the policy state is ready, so that a waiting driver may process events.
     * Sticky once true. While not ready, starts the wait watchdog.
     */
    public boolean isReady()
    {
        if (ready)
        {
            return true;
        }
        // With nothing to wait for, the first caller becomes the one that triggers readiness and
        // the driver notifications.
        if (waitingFor() == null)
        {
            // Nothing to wait for in this context: mark ready, which notifies the running drivers.
            markReady("nothing to wait for");
            return true;
        }
        // Each not-ready check may start the watchdog, but startWaitWatch lets only one run per
        // wait.
        startWaitWatch();
        return false;
    }

    /**
     * Whether the state has been marked ready, without evaluating readiness.
     */
    public boolean isMarkedReady()
    {
        return ready;
    }

    /**
     * What this context is waiting on, or {@code null} if there is nothing to wait for. Reflects
     * the current {@link PolicyDriver} lease state.
     */
    @CheckForNull
    private String waitingFor()
    {
        RabbitMqDriverConfig rabbitMqDriverConfig = daemonGlobals.daemonConfig.getRabbitMqDriverConfig();
        // Consuming policy assertions only counts when it is enabled and a RabbitMqDriver is
        // configured in this context.
        boolean consumes = rabbitMqDriverConfig != null
                && daemonGlobals.driverContainers.find(RabbitMqDriver.class) != null
                && Boolean.TRUE.equals(rabbitMqDriverConfig.getConsumePolicyAssertions());
        // A configured PolicyDriver that has not started yet has no lease state.
        DriverContainer policyDriverContainer = daemonGlobals.driverContainers.find(PolicyDriver.class);
        // getDriver stays null until the driver's run has returned, so a starting PolicyDriver
        // counts as not started.
        PolicyDriver policyDriver = (policyDriverContainer == null) ? null
                : (PolicyDriver) policyDriverContainer.getDriver();
        return waitingFor(consumes,
                policyDriverContainer != null,
                (policyDriver == null) ? null : policyDriver.isLeaseActive());
    }

    /**
     * Pure decision of what readiness waits for - see {@link #waitingFor()}. A policy assertion
     * consumer waits for the lease holder's snapshot; a context with a PolicyDriver waits for it to
     * start and, while its lease is active, for its first evaluation; otherwise there is nothing to
     * wait for and {@code null} is returned.
     *
     * @param consumePolicyAssertions whether policy assertions are consumed in this context
     * @param hasPolicyDriver         whether a PolicyDriver is configured in this context
     * @param leaseActive             {@code null} when the PolicyDriver has not started, else its lease state
     */
    @CheckForNull
    static String waitingFor(boolean consumePolicyAssertions,
                             boolean hasPolicyDriver,
                             @CheckForNull Boolean leaseActive)
    {
        // A consumer always waits for the snapshot, whatever the PolicyDriver's state.
        if (consumePolicyAssertions)
        {
            return "the PolicyDriver lease holder's policy assertion snapshot";
        }
        if (!hasPolicyDriver)
        {
            return null;
        }
        if (leaseActive == null)
        {
            return "the PolicyDriver to start";
        }
        // An active lease holder waits for its first evaluation. A standby, with its lease
        // inactive, falls through to null and is ready at once.
        if (leaseActive)
        {
            return "the PolicyDriver's first evaluation";
        }
        // No active lease: nothing to wait for in this context.
        return null;
    }

    /**
     * Mark the policy state ready and call {@link DriverBase#onPolicyStateReady()} on every running
     * {@link DriverBase}. Idempotent - later calls return without effect.
     */
    public void markReady(@NonNull String source)
    {
        // readyLock makes the false-to-true transition happen once. The notifications run after
        // the lock is released, so driver callbacks never hold it.
        synchronized (readyLock)
        {
            if (ready)
            {
                return;
            }
            ready = true;
        }
        // The elapsed time counts from construction, not from the first isReady call.
        logger.info("markReady: policy state ready after " + (System.currentTimeMillis() - waitStartMillis)
                + "ms: " + source);
        // Notify each running DriverBase; a failing driver does not stop the others.
        for (DriverContainer driverContainer : daemonGlobals.driverContainers.getAll())
        {
            Driver driver = driverContainer.getDriver();
            // Containers with no running driver, or with drivers that are not DriverBase, are
            // skipped.
            if (!(driver instanceof DriverBase))
            {
                continue;
            }
            try
            {
                ((DriverBase) driver).onPolicyStateReady();
            }
            catch (Exception e)
            {
                logger.error("markReady: " + driverContainer.getName() + ": " + e, e);
            }
        }
    }

    /**
     * Re-evaluates readiness. Cheap; a no-op once ready.
     */
    public void mayBeReady()
    {
        isReady();
    }

    private boolean anyDriverRunning()
    {
        for (DriverContainer driverContainer : daemonGlobals.driverContainers.getAll())
        {
            if (driverContainer.getDriver() != null)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the wait watchdog, at most once per wait (see {@link #waitWatchStarted}). It
     * periodically logs what readiness is still waiting for, and stops once ready or when no
     * driver is running.
     */
    private void startWaitWatch()
    {
        synchronized (readyLock)
        {
            // Checking ready here stops a watchdog from being started after readiness has already
            // been reached.
            if (waitWatchStarted || ready)
            {
                return;
            }
            waitWatchStarted = true;
        }
        scheduleWaitWatch();
    }

    private void scheduleWaitWatch()
    {
        // The weak reference lets a pending tick avoid keeping this state alive. If it has been
        // collected, the tick does nothing and the chain ends.
        WeakReference<DriverPolicyState> policyState = new WeakReference<>(this);
        // delayedExecutor runs the tick on the common pool after WAIT_WARN_MILLIS, that is 60 s.
        CompletableFuture.delayedExecutor(WAIT_WARN_MILLIS, TimeUnit.MILLISECONDS).execute(() ->
        {
            DriverPolicyState s = policyState.get();
            if (s != null)
            {
                s.waitWatchTick();
            }
        });
    }

    private void waitWatchTick()
    {
        // Re-evaluate readiness first; the condition may have been met since the last tick.
        if (isReady())
        {
            return;
        }
        // With no driver running, the watchdog stops and clears its flag, so a later isReady call
        // can start it again.
        if (!anyDriverRunning())
        {
            synchronized (readyLock)
            {
                waitWatchStarted = false;
            }
            return;
        }
        long waited = System.currentTimeMillis() - waitStartMillis;
        java.util.List<String> deferring = new java.util.ArrayList<>();
        for (DriverContainer drc : daemonGlobals.driverContainers.getAll())
        {
            Driver d = drc.getDriver();
            if (d instanceof DriverBase && ((DriverBase) d).getPolicyStatePushPendingCount() > 0)
            {
                deferring.add(drc.getName() + "=" + ((DriverBase) d).getPolicyStatePushPendingCount());
            }
        }
        // waited is in ms and reported in whole seconds; for example 125400 ms is logged as 125s.
        String msg = "policy state not ready after " + (waited / 1000) + "s, waiting for "
                + waitingFor() + "; devices deferred: " + (deferring.isEmpty() ? "none" : deferring);
        // From 300000 ms after construction, roughly the fifth tick onward, each tick logs at
        // error level.
        if (waited >= WAIT_ERROR_MILLIS)
        {
            logger.error(msg);
        }
        else
        {
            logger.warn(msg);
        }
        // Each tick schedules the next one, so ticks never overlap.
        scheduleWaitWatch();
    }
}
