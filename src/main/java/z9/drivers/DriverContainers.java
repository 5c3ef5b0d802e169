/*
 * Keeps the driver containers registered for one node and finds the container that serves a given
 * device, driver class or class name. Devices resolve through their driver ancestor, that
 * ancestor's platform and the platform's driver infos, with DevMod restrictions and external
 * DevTypeIds breaking ties when several drivers could apply. runAll starts every container at once
 * and waits for each, sorting outcomes into ran, failed and unlicensed. stopAll stops in reverse
 * order of adding, and join waits within a shared time budget. requestRestart queues restarts on
 * one lazily created daemon thread, dropping duplicates and any request made while stopAll runs;
 * the three indexes share the instance lock, and readers iterate a snapshot from getAll.
 */
package z9.drivers;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;

import z9.db.DbFacade;
import z9.drivers.access.RestrictionEvaluator;
import z9.license.LicenseException;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevPlatform;
import z9.om.dev.DevType;
import z9.om.dev.types.ControlledArea;
import z9.platform.DevPlatformInfo;
import z9.platform.DevPlatformMgr;
import z9.platform.DriverInfo;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.DevRef;

@Obfuscate
public class DriverContainers {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(DriverContainers.class, "z9.drivers", "DriverContainers");

    /**
     * Only stored and returned here; nothing in this class reads it when finding or running
     * containers.
     */
    private Long nodeId;

    /**
     * Keeps the order in which containers were added: runAll and join follow it, and stopAll walks
     * it backwards. add and clear update all three collections together under this lock.
     */
    @GuardedBy("this")
    private final List<DriverContainer> containers = new ArrayList<>();
    /**
     * Keyed by exact Class. If a second container is added with the same driver class, it replaces
     * the first in both maps, but the list keeps both.
     */
    @GuardedBy("this")
    private final Map<Class<? extends Driver>, DriverContainer> containersByDriverClass = new HashMap<>();
    /**
     * Keyed by Class.getName(). find(String) and the DriverInfo lookups in find(Dev, boolean)
     * match against this key, so a driverClassName must equal that name exactly to be found.
     */
    @GuardedBy("this")
    private final Map<String, DriverContainer> containersByDriverClassName = new HashMap<>();

    /** Maximum time to wait for a single restart to complete. */
    static final int RESTART_JOIN_TIMEOUT_MILLIS = 30_000;

    /** DriverContainers that already have a restart pending. */
    private final Set<DriverContainer> restartsPending = ConcurrentHashMap.newKeySet();

    /** Executor used to run restart sequences. */
    @GuardedBy("this")
    private ExecutorService restartExecutor;

    /**
     * Volatile so that requestRestart and restart tasks on other threads see stopAll's flag
     * without taking the lock. It is true only while stopAll runs and is reset in its finally
     * block, so restarts are accepted again once stopAll returns.
     */
    private volatile boolean stoppingAll;

    public DriverContainers(Long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Asks that the given driver be restarted, on a separate restart thread.
     *
     * <p>The request is ignored if:</p>
     * <ul>
     *   <li>{@link #stopAll} is running;</li>
     *   <li>no DriverContainer is currently running <code>driver</code>;</li>
     *   <li>a restart is already pending for that DriverContainer.</li>
     * </ul>
     * <p>The restart is abandoned if, by the time it runs, the container no longer runs
     * <code>driver</code> or stopping has begun.</p>
     *
     * @param driver the (exact) driver instance requesting the restart
     * @param reason a human-readable reason
     */
    public void requestRestart(@NonNull Driver driver, @NonNull String reason) {
        // This early check is made without the lock. A stopAll that begins after it is still
        // caught by the second check inside the submitted task.
        if (stoppingAll) {
            logger.info(String.format("Restart requested while stopping, ignoring: %s", reason));
            return;
        }
        // The match is by identity against the driver each container holds now. A request from a
        // driver instance that has since been replaced finds no container.
        DriverContainer container = findRunning(driver);
        if (container == null) {
            logger.info(String.format("Restart requested by a driver that is no longer running, ignoring: %s: %s",
                    driver.getClass().getSimpleName(), reason));
            return;
        }
        // Set.add returns false when the mark is already there, which drops duplicate requests
        // even from concurrent callers. The mark stays until the queued task starts.
        if (!restartsPending.add(container)) {
            logger.info(String.format("Restart already pending for %s, ignoring: %s", container.getName(), reason));
            return;
        }
        logger.info(String.format("Restart requested for %s: %s", container.getName(), reason));
        ExecutorService executor;
        // The executor is created lazily under the lock because stopAll shuts it down and nulls
        // the field; the first request after that builds a new one. With a single thread, restarts
        // run one after another, never in parallel.
        synchronized (this) {
            if (restartExecutor == null) {
                // A daemon thread, so a pending or running restart does not keep the JVM from
                // exiting.
                restartExecutor = Executors.newSingleThreadExecutor(runnable -> {
                    Thread t = new Thread(runnable, "<DriverRestart>");
                    t.setDaemon(true);
                    return t;
                });
            }
            // Copied to a local while holding the lock, so the submit below does not read a field
            // that stopAll may null at the same time.
            executor = restartExecutor;
        }
        executor.submit(() -> {
            // Clear our "pending" mark now, so the driver is free to request another restart
            // of the new instance
            restartsPending.remove(container);
            // A restart or stop may have replaced the container's driver between the request and
            // now. Restarting then would discard an instance that never asked for it.
            if (container.getDriver() != driver) {
                logger.info(String.format("Restart of %s abandoned: it is no longer running the driver that asked", container.getName()));
                return;
            }
            // Checked again because stopAll may have started after the request was queued.
            if (stoppingAll) {
                logger.info(String.format("Restart of %s abandoned: stopping", container.getName()));
                return;
            }
            try {
                // The Future from submit is discarded, so without this catch a failure would stay
                // inside it and never be logged.
                container.restart(reason, RESTART_JOIN_TIMEOUT_MILLIS);
            } catch (Throwable t) {
                logger.error(String.format("Restart of %s: %s", container.getName(), t), t);
            }
        });
    }

    /**
     * Linear scan over a snapshot. It returns the first container whose current driver is the very
     * same instance, or null.
     */
    @CheckForNull
    private DriverContainer findRunning(@NonNull Driver driver) {
        for (DriverContainer container : getAll()) {
            if (container.getDriver() == driver) {
                return container;
            }
        }
        return null;
    }

    /**
     * @return a map of driver names to the last restart failure text (if any) for each
     *         driver that has such a message
     */
    @NonNull
    public Map<String, String> getRestartFailures() {
        // A LinkedHashMap keeps the order in which containers were added. Two containers with the
        // same name would leave only the later one's failure.
        Map<String, String> failures = new LinkedHashMap<>();
        for (DriverContainer container : getAll()) {
            String failure = container.getRestartFailure();
            if (failure != null) {
                failures.put(container.getName(), failure);
            }
        }
        return failures;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * A container whose config says not to run is never registered, so later find calls return
     * null for its class and get calls throw.
     */
    public void add(@NonNull DriverContainer driverContainer) {
        if (!driverContainer.getDriverConfig().isRun()) {
            if (logger.isDebugEnabled()) {
                logger.debug(String.format("%s not configured to run, skipping", driverContainer.getName()));
            }
            return;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(String.format("Adding DriverContainer for %s", driverContainer.getName()));
        }
        // All three indexes change under one lock, so readers never see a container in one index
        // but not in another.
        synchronized(this) {
            containers.add(driverContainer);
            containersByDriverClass.put(driverContainer.getDriverClass(), driverContainer);
            containersByDriverClassName.put(driverContainer.getDriverClass().getName(), driverContainer);
        }
    }

    /**
     * Only forgets the containers; it does not stop or join them.
     */
    public void clear() {
        synchronized(this) {
            containers.clear();
            containersByDriverClass.clear();
            containersByDriverClassName.clear();
        }
    }

    /**
     * Exact class lookup. A superclass or interface of the registered driver class does not match.
     */
    @CheckForNull
    public DriverContainer find(Class<? extends Driver> driverClass) {
        synchronized(this) {
            return containersByDriverClass.get(driverClass);
        }
    }

    @CheckForNull
    public DriverContainer find(String driverClassName) {
        synchronized(this) {
            return containersByDriverClassName.get(driverClassName);
        }
    }

    /**
     * Same lookup as find(Class), but a missing container becomes a plain Exception instead of
     * null.
     */
    @NonNull
    public DriverContainer get(Class<? extends Driver> driverClass) throws Exception {
        DriverContainer driverContainer = find(driverClass);
        if (driverContainer == null) {
            throw new Exception(String.format("No DriverContainer for %s, is driver configured to run?", driverClass.getSimpleName()));
        }
        return driverContainer;
    }

    /**
     * Uses DbFacade.getDevAncestorForDriver to pick the ancestor, because forDevAction is false.
     */
    @CheckForNull
    public DriverContainer find(@CheckForNull Dev dev) {
        return find(dev, false);
    }

    /** Similar to {@link #find(Dev)} except that the ancestor dev for the driver is looked up for a dev action.
     * @see DbFacade#getDevAncestorForDriver_DevAction(Dev) */
    @CheckForNull
    public DriverContainer find_ForDevAction(@CheckForNull Dev dev) {
        return find(dev, true);
    }

    /** @see #find(Dev)
     * @see #find_ForDevAction(Dev) */
    @CheckForNull
    private DriverContainer find(@CheckForNull Dev dev, boolean forDevAction) {
        // A null dev gives null without logging, unlike the other misses below, which warn.
        if (dev == null) {
            return null;
        }
        dev = ObjectModel.deProxy(dev);
        if (dev.getDevType() == DevType.NODE_DEV) {
            // NodeDevs have no driver; don't warn about no driver container
            return null;
        }
        // Platform and DevMod are read from the ancestor DbFacade returns, not from dev itself.
        Dev devAncestorForDriver = forDevAction
                ? DbFacade.getDevAncestorForDriver_DevAction(dev)
                : DbFacade.getDevAncestorForDriver(dev);
        if (devAncestorForDriver == null) {
            logger.warn(Logging.logPrefix(dev) + String.format("find: No devAncestorForDriver for %s", new DevRef(dev)));
            return null;
        }
        DevPlatform platform = DbFacade.getDevPlatform(devAncestorForDriver);
        if (platform == null) {
            logger.warn(Logging.logPrefix(dev) + String.format("find: No DevPlatform for %s", new DevRef(dev)));
            return null;
        }
        // A platform that has a parent is resolved through the parent's info, so child platforms
        // share the parent's driver infos.
        DevPlatformInfo devPlatformInfo = DevPlatformMgr.devPlatformInfo(platform.parentDevPlatform == null ? platform : platform.parentDevPlatform);
        if (devPlatformInfo == null) {
            logger.warn(Logging.logPrefix(dev) + String.format("find: No DevPlatformInfo for %s: %s", new DevRef(dev), platform));
            return null;
        }
        DriverInfo[] driverInfos = DevPlatformMgr.driverInfos(devPlatformInfo);
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(dev) + "find: platform=" + platform + " devPlatformInfo.driverInfos.length=" + driverInfos.length);
        }
        if (driverInfos.length == 0) {
            logger.warn(Logging.logPrefix(dev) + String.format("find: No DriverInfo(s) for %s: %s", new DevRef(dev), platform));
            return null;
        }
        // With exactly one driver info, its container is returned by class name directly, skipping
        // the run and restriction checks below. The result is null if that class was never added.
        if (driverInfos.length == 1) {
            // the usual, simple case
            return find(driverInfos[0].driverClassName);
        }
        // Collects infos that have a registered, run-configured container and no DevMod
        // restriction. They are used only if no restricted info matches.
        List<DriverInfo> withoutDevModRestriction = new ArrayList<>();
        // Walks driverInfos in order. The first restricted info whose restriction passes the
        // ancestor's DevMod returns at once, even when unrestricted infos appeared earlier in the
        // array.
        for (DriverInfo i : driverInfos) {
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(dev) + "find: checking driverClassName: "+ i.driverClassName);
            }

            DriverContainer c = find(i.driverClassName);
            if (c == null) {
                if (logger.isTraceEnabled()) {
                    logger.trace(Logging.logPrefix(dev) + "find: No DriverContainer for driverClassName: " + i.driverClassName);
                }
                continue;
            }
            if (!c.getDriverConfig().isRun()) {
                if (logger.isTraceEnabled()) {
                    logger.trace(Logging.logPrefix(dev) + "find: DriverConfig not configured to run: " + i.driverClassName);
                }
                continue;
            }
            if (i.devModRestriction != null) {
                if (RestrictionEvaluator.passDevModRestriction(i.devModRestriction, devAncestorForDriver.getDevMod())) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(Logging.logPrefix(dev) + "find: passed passDevModRestriction: " + i.driverClassName);
                    }
                    return c;
                }
                if (logger.isTraceEnabled()) {
                    logger.trace(Logging.logPrefix(dev) + "find: did not pass passDevModRestriction: " + i.driverClassName + " devAncestorForDriver.getDevMod()=" + devAncestorForDriver.getDevMod() + " i.devModRestriction=" + Logging.devModRestrictionToString(i.devModRestriction));
                }
                continue;
            }
            withoutDevModRestriction.add(i);
        }
        if (logger.isTraceEnabled()) {
            logger.trace(Logging.logPrefix(dev) + "find: platform=" + platform + " withoutDevModRestriction.size()=" + withoutDevModRestriction.size());
        }
        // Example: three infos, one restricted and failing, two unrestricted with containers,
        // gives size 2, a warning for each and null. One unrestricted gives that container; none
        // falls through below.
        if (withoutDevModRestriction.size() > 1) {
            // More than one unrestricted DriverInfo: ambiguous, log all of them
            logger.warn(Logging.logPrefix(dev) + String.format("find: Ambiguous DriverInfo(s) for %s: %s", new DevRef(dev), platform));
            for (DriverInfo i : withoutDevModRestriction) {
                logger.warn(Logging.logPrefix(dev) + "find: Ambiguous DriverInfo driverClassName: " + i.driverClassName);
            }
            return null;
        }
        if (withoutDevModRestriction.size() == 1) {
            return find(withoutDevModRestriction.get(0).driverClassName);
        }
        // Reached only with two or more driver infos and none usable above. On the external
        // platform, the first running container in add order whose external DevTypeId equals the
        // ancestor's is chosen.
        if (platform == DevPlatform.EXTERNAL) {
            // Match external devices to a running driver by their external DevTypeId
            logger.info(Logging.logPrefix(dev) + "find: devAncestorForDriver.getExternalDevTypeId()=" + devAncestorForDriver.getExternalDevTypeId());
            for (DriverContainer c : containers) {
                if (!c.getDriverConfig().isRun()) {
                    if (logger.isTraceEnabled()) {
                        logger.trace(Logging.logPrefix(dev) + "find: DriverConfig not configured to run: " + c.getDriverClass().getName());
                    }
                    continue;
                }
                if (NullSafe.equals(c.getExternalDevTypeId(), devAncestorForDriver.getExternalDevTypeId())) {
                    return c;
                }
            }
        }
        // Nothing matched. The miss is logged only at debug level, unlike the earlier misses,
        // which warn.
        if (logger.isDebugEnabled()) {
            logger.debug(Logging.logPrefix(dev) + String.format("find: No matching DriverInfo(s) for %s %s, ancestor=%s: devPlatform=%s, driverInfos=%d", dev.getClass().getSimpleName(), new DevRef(dev), new DevRef(devAncestorForDriver), platform, driverInfos.length));
            for (DriverInfo i : driverInfos) {
                logger.debug(" " + i.driverClassName);
            }
        }
        return null;
    }

    /**
     * Same resolution as find(Dev), but a miss throws.
     */
    @NonNull
    public DriverContainer get(@NonNull Dev dev) throws Exception {
        DriverContainer driverContainer = find(dev);
        if (driverContainer == null) {
            throw new Exception(String.format("No DriverContainer for %s, is driver configured to run?", new DevRef(dev)));
        }
        return driverContainer;
    }

    /**
     * Fails in two distinct ways: no container for the device, or a container that currently holds
     * no driver.
     */
    @NonNull
    public Driver getDriver(@NonNull Dev dev) throws Exception {
        DriverContainer driverContainer = find(dev);
        if (driverContainer == null) {
            throw new Exception(String.format("No DriverContainer for %s, is driver configured to run?", new DevRef(dev)));
        }
        Driver driver = driverContainer.getDriver();
        if (driver == null) {
            throw new Exception(String.format("No Driver for %s, is driver configured to run?", new DevRef(dev)));
        }
        return driver;
    }

    /**
     * @see #getForDevOrMembers(boolean, Dev, Set)
     */
    public Set<DriverContainer> getForDevOrMembers(boolean forDevAction, @CheckForNull Dev dev, DevType... targetDevTypes) throws Exception {
        // Copies the varargs into a set. No types given means an empty set, which gives an empty
        // result straight away.
        Set<DevType> targetDevTypesSet = new HashSet<>();
        for (DevType t : targetDevTypes) {
            targetDevTypesSet.add(t);
        }
        return getForDevOrMembers(forDevAction, dev, targetDevTypesSet);
    }

    /**
     * @see #getForDevOrMembers(boolean, Dev, Set)
     */
    public Set<DriverContainer> getForDevOrMembers(boolean forDevAction, @NonNull Set<Dev> devs, @NonNull Set<DevType> targetDevTypes) throws Exception {
        // Union over all devs; a container reached from several devs appears once because the
        // result is a HashSet.
        Set<DriverContainer> result = new HashSet<>();
        for (Dev dev : devs) {
            result.addAll(getForDevOrMembers(forDevAction, dev, targetDevTypes));
        }
        return result;
    }

    /**
     * Returns DriverContainer similar to {@link #find(Dev)} except allowing members of dev
     * (via {@link DbFacade#getDevOrMembers(Dev, Set)}) and ControlledArea members to match.
     *
     * May return Set with more than 1 DriverContainer.
     *
     * @param forDevAction if true use {@link DbFacade#getDevAncestorForDriver_DevAction(Dev)} to find the target Dev.
     * @param dev Dev of interest
     * @param targetDevTypes targetDevTypes to filter members
     * @return possibly empty Set of matching DriverContainer(s)
     */
    public Set<DriverContainer> getForDevOrMembers(boolean forDevAction, @CheckForNull Dev dev, @NonNull Set<DevType> targetDevTypes) throws Exception {
        Set<DriverContainer> result = new HashSet<>();

        // Returns before any lookup, so an empty type set yields nothing even when dev itself has
        // a driver.
        if (targetDevTypes.isEmpty()) {
            // shortcut, as we certainly will not find any drivers for this
            return result;
        }

        if (dev == null) {
            return result;
        }
        dev = ObjectModel.deProxy(dev);

        // forDevAction applies only to dev itself. Members below are resolved with the plain
        // find(Dev).
        DriverContainer driverContainer = find(dev, forDevAction);

        // A direct match wins outright, and members are not examined, so the result then holds
        // exactly one container.
        if (driverContainer != null) {
            // found, we are done
            if (logger.isTraceEnabled()) {
                logger.trace(Logging.logPrefix(dev) + "getForDevOrMembers: found (single) driverContainer for dev: " + new DevRef(dev) + " driverContainer: " + driverContainer.getName());
            }
            result.add(driverContainer);
            return result;
        }

        Set<Dev> targetDevs = DbFacade.getDevOrMembers(dev, targetDevTypes);

        for (Dev targetDev : targetDevs) {
            // Disabled members are skipped. The controlled-area members below get no such check.
            if (!targetDev.getEnabled()) {
                continue;
            }
            DriverContainer driverContainer1 = find(targetDev);
            if (driverContainer1 != null) {
                if (logger.isTraceEnabled()) {
                    logger.trace(Logging.logPrefix(dev) + "getForDevOrMembers: found driverContainer for targetDev: " + new DevRef(targetDev) + " driverContainer: " + driverContainer1.getName());
                }
                result.add(driverContainer1);
            }
        }

        // Controlled-area members are added on top of any members already matched. These are not
        // filtered by targetDevTypes or by enabled state.
        if (dev.getDevType() == DevType.CONTROLLED_AREA) {
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(dev) + "getForDevOrMembers: " + dev.getDevType());
            }
            ControlledArea controlledArea = ObjectModel.proxySafeCast(dev, ControlledArea.class);
            if (logger.isDebugEnabled()) {
                logger.debug(Logging.logPrefix(dev) + "getForDevOrMembers: ControlledArea members size: " + (controlledArea.getMembers() == null ? 0 : controlledArea.getMembers().size()));
            }
            // Members, entry members and exit members are merged into one set, so a device listed
            // in several of them is looked up once. A null list is treated as empty.
            Set<Dev> members = new HashSet<>();
            if (controlledArea.getMembers() != null) {
                members.addAll(controlledArea.getMembers());
            }
            if (controlledArea.getEntryMembers() != null) {
                members.addAll(controlledArea.getEntryMembers());
            }
            if (controlledArea.getExitMembers() != null) {
                members.addAll(controlledArea.getExitMembers());
            }

            for (Dev member : members) {
                if (logger.isDebugEnabled()) {
                    logger.debug(Logging.logPrefix(dev) + "getForDevOrMembers: member: " + new DevRef(member));
                }
                DriverContainer driverContainer1 = find(member);
                if (driverContainer1 != null) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(Logging.logPrefix(dev) + "getForDevOrMembers: driverContainer: " + driverContainer1.getName());
                    }
                    result.add(driverContainer1);
                }
            }
        }

        return result;
    }

    /**
     * @return the matching Driver or null (Note: null will be returned if the driver is not configured to run)
     */
    @CheckForNull
    public <DRIVER_T extends Driver> DRIVER_T findDriver(Class<DRIVER_T> driverClass) {
        // Returns null both when no container is registered and when the container holds no
        // driver. The cast is unchecked and relies on the container registered under driverClass
        // holding an instance of that class.
        DriverContainer driverContainer = find(driverClass);
        if (driverContainer == null) {
            return null;
        }
        return (DRIVER_T) driverContainer.getDriver();
    }

    @NonNull
    public <DRIVER_T extends Driver> DRIVER_T getDriver(Class<DRIVER_T> driverClass) throws Exception {
        // Like findDriver, but each of its two null cases becomes its own Exception.
        DriverContainer driverContainer = find(driverClass);
        if (driverContainer == null) {
            throw new Exception(String.format("No DriverContainer for %s, is driver configured to run?", driverClass.getSimpleName()));
        }
        DRIVER_T result = (DRIVER_T) driverContainer.getDriver();
        if (result == null) {
            throw new Exception(String.format("No Driver for %s, is driver configured to run?", driverClass.getSimpleName()));
        }
        return result;
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while add or clear run on other
     * threads.
     */
    public List<DriverContainer> getAll() {
        synchronized(this) {
            return new ArrayList<>(containers);
        }
    }

    public boolean runAll() {
        long start = System.currentTimeMillis();
        logger.info("Running drivers...");
        List<DriverContainer> containersCopy = getAll();
        // filled from the pool threads
        List<DriverContainer> ran = Collections.synchronizedList(new ArrayList<>());
        List<DriverContainer> failed = new ArrayList<>();
        List<DriverContainer> unlicensed = new ArrayList<>();
        boolean anyFailed = false;
        boolean anyUnlicensed = false;
        // Create a thread pool to run the drivers concurrently
        ExecutorService executor = Executors.newFixedThreadPool(Math.max(1, containersCopy.size()));
        List<Future<Boolean>> futures = new ArrayList<>();
        // Submit all drivers to the executor
        for (DriverContainer container : containersCopy) {
            if (logger.isDebugEnabled()) {
                logger.debug("Starting driver: " + container.getName());
            }
            // A run() that returns false is counted in none of ran, failed or unlicensed. Only a
            // thrown exception reaches those lists.
            Future<Boolean> future = executor.submit(() -> {
                if (container.run()) {
                    ran.add(container);
                    return true;
                } else {
                    return false;
                }
            });
            futures.add(future);
        }
        // Shutdown the executor and wait for all drivers to be started
        executor.shutdown();
        List<RuntimeException> exceptionsThatFailDaemon = new ArrayList<>();
        long waitStart = System.currentTimeMillis();
        // Holds the indices of futures that have not yet completed; it shrinks until the loop
        // below can exit.
        Set<Integer> waitingForIndices = new HashSet<>();
        for (int i=0; i<futures.size(); i++) {
            waitingForIndices.add(i);
        }
        // Each pass waits up to 15 s on each unfinished future in turn. Example: if container 0
        // takes 40 s, pass one spends 15 s on it before checking container 1, and container 0 is
        // collected on the third pass.
        while (!waitingForIndices.isEmpty()) {
            for (int i=0; i<futures.size(); i++) {
                if (waitingForIndices.contains(i)) {
                    try {
                        futures.get(i).get(15000, TimeUnit.MILLISECONDS);
                        // This is Set.remove(Object) on the autoboxed index. If the collection
                        // became a List, remove(i) would remove by position instead.
                        waitingForIndices.remove(i);
                        logger.info("Driver started: " + containersCopy.get(i).getName());
                    } catch (TimeoutException e) {
                        long now = System.currentTimeMillis();
                        long elapsed = now - waitStart;
                        // Elapsed is measured from the start of all waiting, not per driver. After
                        // the first 15 s overall, every further timeout logs a warning.
                        if (elapsed > 15000) {
                            logger.warn("Still waiting for driver to start: " + containersCopy.get(i).getName() + "... elapsed: " + Logging.formatMillisDuration(elapsed));
                        } else {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Still waiting for driver to start: " + containersCopy.get(i).getName() + "... elapsed: " + Logging.formatMillisDuration(elapsed));
                            }
                        }
                    } catch (ExecutionException e) {
                        waitingForIndices.remove(i);
                        DriverContainer container = containersCopy.get(i);
                        // A driver counts as critical only when its config value equals true.
                        boolean failDaemonOnFail = NullSafe.equals(container.getDriverConfig().getFailDaemonOnFail(), true);
                        Throwable cause = e.getCause();
                        // License failures are logged at info level without a stack trace. They
                        // never fail the daemon and do not turn the return value false.
                        if (cause instanceof LicenseException) {
                            logger.info("Unlicensed: " + container.getName());
                        } else {
                            // I/O failures log only the exception text; other causes also log the
                            // stack trace. Critical drivers log at error level, others at warn.
                            if (cause instanceof IOException) {
                                // Rather than print a large stack trace, which can obscure other messages, simply indicate the exception message cause
                                if (failDaemonOnFail) {
                                    logger.error(String.format("Failed to run %s: %s", container.getName(), cause));
                                } else {
                                    logger.warn(String.format("Failed to run %s: %s", container.getName(), cause));
                                }
                            } else {
                                if (failDaemonOnFail) {
                                    logger.error(String.format("Failed to run %s: %s", container.getName(), cause), cause);
                                } else {
                                    logger.warn(String.format("Failed to run %s: %s", container.getName(), cause), cause);
                                }
                            }
                        }
                        if (failDaemonOnFail && !(cause instanceof LicenseException)) {
                            exceptionsThatFailDaemon.add(new RuntimeException(String.format("Failed to run driver marked as critical: %s: %s", container.getName(), cause), cause));
                        }
                        if (cause instanceof LicenseException) {
                            anyUnlicensed = true;
                            unlicensed.add(container);
                        } else {
                            anyFailed = true;
                            failed.add(container);
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        }
        // Thrown only after every future has completed, and only the first critical failure is
        // thrown; the others are lost apart from their log lines.
        if (!exceptionsThatFailDaemon.isEmpty()) {
            // we want to throw to abort
            throw exceptionsThatFailDaemon.get(0);
        }
        if (!failed.isEmpty()) {
            logger.warn(String.format("Failed to run (%d) drivers:", failed.size()));
            for (DriverContainer container : failed) {
                logger.warn(" Driver: " + container.getName());
            }
        }
        if (!unlicensed.isEmpty()) {
            logger.info(String.format("Unlicensed (%d) drivers:", unlicensed.size()));
            for (DriverContainer container : unlicensed) {
                logger.info(" Driver: " + container.getName());
            }
        }
        logger.info(String.format("Running all (%d) drivers, complete in %s:", ran.size(), Logging.formatElapsedTime(start)));
        for (DriverContainer container : ran) {
            logger.info(" Driver: " + container.getName());
        }
        // False only if some driver threw something other than a LicenseException. Unlicensed
        // drivers alone still give true.
        return !anyFailed;
    }

    /**
     * Stops all drivers except for the given exceptDriverClasses.
     */
    public void stopAll(Class... exceptDriverClasses) {
        // Set before the restart executor is shut down, so any requestRestart made during stopping
        // is dropped, as is any already-queued task that checks the flag.
        stoppingAll = true;
        synchronized (this) {
            if (restartExecutor != null) {
                // shutdownNow interrupts a running restart and discards queued ones. The field is
                // nulled so the next request after stopAll builds a fresh executor.
                restartExecutor.shutdownNow();
                restartExecutor = null;
            }
        }
        // Discarded tasks never run the line that removes their pending mark, so every mark is
        // cleared here; otherwise those containers could never be restarted again.
        restartsPending.clear();
        try {
        StringBuilder exceptStr = new StringBuilder();
        for (Class clazz : exceptDriverClasses) {
            if (exceptStr.length() > 0) {
                exceptStr.append(", ");
            }
            exceptStr.append(clazz.getSimpleName());
        }
        // Excepted drivers are matched by exact Class equality with each container's driver class.
        Set<Class> exceptDriverClassesSet = new HashSet<>();
        for (Class clazz : exceptDriverClasses) {
            exceptDriverClassesSet.add(clazz);
        }
        long start = System.currentTimeMillis();
        List<DriverContainer> containersCopy = getAll();
        logger.info(String.format("Stopping all (%d) drivers%s...", containersCopy.size(), exceptDriverClasses.length == 0 ? "" : " " + exceptStr));
        // Stop in reverse order of adding
        Collections.reverse(containersCopy);
        for (DriverContainer container : containersCopy) {
            if (exceptDriverClassesSet.contains(container.getDriverClass())) {
                continue;
            }
            try {
                // Each stop failure is logged, and the remaining containers are still stopped.
                container.stop();
            } catch (Exception e) {
                logger.error(e, e);
            }
        }
        logger.info(String.format("Stopping all (%d) drivers%s: complete in %s.", containersCopy.size(), exceptDriverClasses.length == 0 ? "" : " " + exceptStr, Logging.formatElapsedTime(start)));
        } finally {
            // Reset even if something escapes the loop, so restart requests are accepted again
            // afterwards.
            stoppingAll = false;
        }
    }

    /**
     * Joins all drivers except for the given exceptDriverClasses.
     * A positive millis is a total time budget shared by all drivers; once one join uses up
     * the remaining budget, the remaining drivers are not joined.
     */
    public void join(int millis, Class... exceptDriverClasses) throws InterruptedException {
        StringBuilder exceptStr = new StringBuilder();
        for (Class clazz : exceptDriverClasses) {
            if (exceptStr.length() > 0) {
                exceptStr.append(", ");
            }
            exceptStr.append(clazz.getSimpleName());
        }
        Set<Class> exceptDriverClassesSet = new HashSet<>();
        for (Class clazz : exceptDriverClasses) {
            exceptDriverClassesSet.add(clazz);
        }
        long start = System.currentTimeMillis();
        List<DriverContainer> containersCopy = getAll();
        logger.info(String.format("Joining all (%d) drivers%s...", containersCopy.size(), exceptDriverClasses.length == 0 ? "" : " " + exceptStr));
        // Joins in add order, unlike stopAll, which walks the list backwards.
        for (DriverContainer container : containersCopy) {
            if (exceptDriverClassesSet.contains(container.getDriverClass())) {
                continue;
            }
            try {
                long startThisContainer = System.currentTimeMillis();
                // With millis of zero or less, the same value is passed to every container and no
                // budget is kept.
                container.join(millis);
                if (millis > 0) {
                    long elapsed = System.currentTimeMillis() - startThisContainer;
                    // Example: millis 10000 and a first join taking 4000 leaves 6000 for the next.
                    // If that one takes 6000 or more, the warning is logged and the remaining
                    // containers are not joined.
                    if (elapsed < millis) {
                        millis -= elapsed;
                    } else {
                        logger.warn(String.format("Joining %s took longer than %d ms: %d ms", container.getName(), millis, elapsed));
                        // out of time: don't join the rest
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt ends the whole join at once. Any other exception is logged and the
                // loop moves on without charging that container's time to the budget.
                throw e;
            } catch (Exception e) {
                logger.error(e, e);
                continue;
            }
        }
        logger.info(String.format("Joining all drivers, complete in %s.", Logging.formatElapsedTime(start)));
    }
}
