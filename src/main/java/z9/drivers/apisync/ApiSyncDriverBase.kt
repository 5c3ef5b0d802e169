package z9.drivers.apisync

import java.io.IOException
import java.io.Serializable
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import org.apache.logging.log4j.Logger
import org.hibernate.Criteria
import org.hibernate.Session
import org.hibernate.criterion.Restrictions
import org.joda.time.DateTimeZone
import z9.daemon.Z9DaemonGlobals
import z9.db.DbChange
import z9.db.DbFacade
import z9.db.EvtBuilder
import z9.db.SessionHolder
import z9.db.devstatedelta.CommActivityStateDelta
import z9.db.devstatedelta.CommEncryptionStateDelta
import z9.db.devstatedelta.CommOfflineReasonDelta
import z9.db.devstatedelta.CommStateDelta
import z9.db.devstatedelta.DevAspectStateDelta
import z9.drivers.ClaimKeeper
import z9.drivers.CommOfflineReasonException
import z9.drivers.ControllerOfflineException
import z9.drivers.DriverBase
import z9.drivers.InheritedTimeZoneChanges
import z9.drivers.RoundRobinScheduledExecutorService
import z9.drivers.SkipDomainObjectException
import z9.drivers.UnconvertableDomainObjectException
import z9.drivers.sync.SyncActionType
import z9.drivers.sync.SyncStateTracker
import z9.drivers.sync.SyncUpdateSpec
import z9.license.LicenseFacade
import z9.meta.intermediate.ObjRef
import z9.om.Account
import z9.om.AccountLinked
import z9.om.IntUnique
import z9.om.ObjPropertyAuto
import z9.om.Partition
import z9.om.Partitioned
import z9.om.cred.Cred
import z9.om.cred.priv.DoorAccessPriv
import z9.om.dev.Dev
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevType
import z9.om.dev.state.CommActivityState
import z9.om.dev.state.CommEncryptionState
import z9.om.dev.state.CommOfflineReason
import z9.om.dev.state.CommState
import z9.om.dev.types.Controller
import z9.om.dev.types.DevGroup
import z9.om.dev.types.Door
import z9.om.evt.EvtAccountRef
import z9.om.evt.EvtCode
import z9.om.evt.EvtDevRef
import z9.om.evt.EvtPartitionRef
import z9.om.sched.Sched
import z9.om.sync.SyncDestinationType
import z9.om.sync.SyncObjSubType
import z9.om.sync.SyncObjType
import z9.om.sync.SyncStateElement
import z9.platform.DevPlatformMgr
import z9.util.Logging
import z9.util.NullSafe
import z9.webserver.HttpStatusCodeException
import z9.xml.AccountRef
import z9.xml.ControllerRef
import z9.xml.DevRef
import z9.xml.ExternalAccountRef
import z9.xml.SiteRef

/** Base class for drivers which sync controllers through an API.
 *
 * Each serviced Controller gets a [ControllerState] whose tasks (connect, sync state, periodic sync,
 * dev state and evt polling) run on the controller's lane of [executor].
 *
 * @param T_CONTROLLER_STATE_API Type of [ControllerState.api].
 *
 * @param T_CONTROLLER_STATE_CACHE Type of [ControllerState.cache].
 *
 * @param T_CONTROLLER_STATE_DOMAIN2API Type of [ControllerState.domain2api].
 *
 * @param T_CONTROLLER_STATE_SELECTIVE_DELETE_ITERATOR Type of [ControllerState.selectiveDeleteIterator].
 *
 * @param T_CONTROLLER_STATE_POLL_EVTS_ITERATOR Type of [ControllerState.pollEvtsIterator], used by [PollEvtsTask]
 * to decide whether to poll again immediately.
 *
 * @param T_CONTROLLER_STATE_EXTENSION Type of [ControllerState.ext], for any further per-controller state.
 *
 * @param PLATFORM The [DevPlatform] which this driver implements. Platforms whose parent is this platform are
 * serviced too.
 *
 * @param NAME The name of this driver.
 *
 * @param controllerDevMod The [DevMod] for the Controller supported by this driver. DevMods whose parent is this
 * DevMod are serviced too.
 *
 * @param syncObjTypes The [SyncObjType]'s to be synced.
 *
 * @param syncObjSubTypes The [SyncObjSubType]'s to be included; objects with any other sub-type are skipped.
 *
 * @param maxChanges The maximum number of [SyncStateElement]'s of each [SyncActionType] to be processed per
 * [SyncObjType] in each pass of [SyncStateTask]. When reached, the task is run again immediately.
 *
 * @param syncStateTrackerDevPlatform Passed to the [SyncStateTracker].
 *
 * @param evtPollInterval The interval in milliseconds at which [pollEvts] is called; 0 disables polling.
 *
 * @param devStatePollInterval The interval in milliseconds at which [pollDevState] is called; 0 disables polling.
 *
 * @param loopbackTunnelDefaultsToHttp Passed to [TunnelHttpClientHelper.resolveDisableEncryption].
 */
@Suppress("UNCHECKED_CAST")
open class ApiSyncDriverBase<T_CONTROLLER_STATE_API, T_CONTROLLER_STATE_CACHE, T_CONTROLLER_STATE_DOMAIN2API,
        T_CONTROLLER_STATE_SELECTIVE_DELETE_ITERATOR : ApiSyncSelectiveDeleteIterator,
        T_CONTROLLER_STATE_POLL_EVTS_ITERATOR : ApiSyncPollEvtsIterator, T_CONTROLLER_STATE_EXTENSION>(

    val PLATFORM: DevPlatform,
    val NAME: String,
    val controllerDevMod: DevMod,
    val syncObjTypes: Array<SyncObjType>,
    val syncObjSubTypes: Set<SyncObjSubType>,
    private val maxChanges: Map<SyncObjType, Int>,
    private val syncStateTrackerDevPlatform: DevPlatform?,
    protected open val evtPollInterval: Int,
    protected open val devStatePollInterval: Int,
    private val logger: Logger,
    private val loopbackTunnelDefaultsToHttp: Boolean = false) :
    DriverBase(logger) {

    /**
     * CONNECT_INTERVAL_SECS and ADD_CONTROLLER_STATES_INTERVAL_SECS are in seconds; the other
     * intervals here are in milliseconds, matching the TimeUnit they are scheduled with.
     */
    companion object {


        // short interval so that initial connection is quick
        const val CONNECT_INTERVAL_SECS = 5

        /**
         * 1000 * 30 = 30,000 ms, the period of SyncStatePollTask. Each run submits a SyncStateTask
         * for a connected ControllerState, so pending sync state is picked up even when no
         * database change notification arrives.
         */
        const val SYNC_STATE_POLL_INTERVAL = 1000 * 30

        /**
         * 1000 * 5 = 5,000 ms, that is 5 seconds.
         */
        const val DEFAULT_EVT_POLL_INTERVAL = 1000 * 5

        /**
         * 1000 * 60 * 5 = 300,000 ms, that is 5 minutes: both the first delay and the period of
         * PeriodicSyncTask.
         */
        const val PERIODIC_SYNC_INTERVAL = 1000 * 60 * 5

        /**
         * 1000 * 5 = 5,000 ms, that is 5 seconds.
         */
        const val DEFAULT_DEV_STATE_POLL_INTERVAL = 1000 * 5


        /** Interval at which [AddControllerStatesTask] looks for Controllers to add. */
        const val ADD_CONTROLLER_STATES_INTERVAL_SECS = 60
    }

    /**
     * Only one level of children is added: a platform whose parentDevPlatform is a child of
     * PLATFORM, rather than PLATFORM itself, is not in the set. Lazy, so DevPlatform.entries is
     * scanned once, on first use.
     */
    val allPlatforms:Set<DevPlatform> by lazy {
        setOf(PLATFORM) + DevPlatform.entries.filter { it.parentDevPlatform == PLATFORM }
    }

    /**
     * Same rule as allPlatforms: controllerDevMod plus the DevMods whose direct parent is
     * controllerDevMod, used both in the Controller query and in servicedByThisDriver.
     */
    val allControllerDevMods:Set<DevMod> by lazy {
        setOf(controllerDevMod) + DevMod.entries.filter { it.parentDevMod == controllerDevMod }
    }

    /**
     * Computed while the base class is being constructed, so an override of
     * buildLinkedSyncObjSubTypes runs before any subclass property initializers and must not
     * depend on them. onDbChanges_CorrectThread matches changed classes against this set, so a
     * change to a linked type such as CRED_HOLDER also triggers syncing.
     */
    val syncObjTypesWithLinked = buildSyncObjTypesWithLinked(syncObjTypes)

    /** All ControllerStates, connected or not, keyed by controller unid. */
    private val controllerStates = HashMap<Int, ControllerState>()


    /** ControllerStates whose claim release has been queued on their lane by [releaseOnLane] but has not run yet.
     *
     * Guarded, like [controllerStates], by the lock on [controllerStates].
     */
    private val pendingReleases = HashMap<Int, ControllerState>()

    /**
     * Upper bound in seconds for backOffSecs, so a failing controller is retried at most every
     * CONNECT_INTERVAL_SECS + 60 = 65 seconds.
     */
    private val maxBackOffSecs = 60

    /**
     * Set once by stop and read by every task before it runs or reschedules, and by the
     * ClaimKeeper through its lambda, so it is volatile to be seen across executor threads.
     */
    @Volatile
    private var stopping = false

    /** ClaimKeeper while running, null otherwise. */
    @Volatile
    private var claimKeeper: ClaimKeeper<ControllerState>? = null

    /**
     * Assigned in run; any method that schedules work, and stop and join, need run to have been
     * called first, or the lateinit access throws.
     */
    lateinit var executor: RoundRobinScheduledExecutorService

    /** Used to claim, renew and release the controllers serviced by this driver. */
    lateinit var driverManagedStateDistributor: DriverManagedStateDistributor

    /**
     * Verifies licensing and the platform first, then sets daemonGlobals and dbFacade, builds the
     * executor, the claim distributor and the ClaimKeeper, and only then queues the first
     * AddControllerStatesTask, because that task uses all of them.
     */
    override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
        logger.info("run")
        // These checks come before any executor or thread is created.
        LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)
        this.daemonGlobals = daemonGlobals
        this.dbFacade = DbFacade(logger, daemonGlobals)

        // Number of threads shared by all controller lanes; subclasses raise it through
        // getNumExecutorThreads.
        val threadCount = getNumExecutorThreads()
        if (threadCount > 1 && logger.isDebugEnabled) {
            logger.debug("numExecutorThreads: " + threadCount)
        }
        // Tasks keyed by a controller unid run on that controller's lane; driver-wide work such as
        // AddControllerStatesTask and DbChangesRunnable is submitted with a null key.
        executor = RoundRobinScheduledExecutorService(threadGroup, "<" + NAME + ">", threadCount)
        driverManagedStateDistributor = createDriverManagedStateDistributor(daemonGlobals)
        // The ClaimKeeper gets the distributor, a ClaimKeeperControllers view of controllerStates
        // and pendingReleases, and a check of stopping, and is started on its own named thread,
        // which getThreads reports.
        claimKeeper = ClaimKeeper(
            driverManagedStateDistributor, ClaimKeeperControllers(executor), { stopping },
            10L, 10L
        ).also { it.start(threadGroup, "<$NAME> claim renewal") }
        // Submitted for immediate execution; after that the task reschedules itself every
        // ADD_CONTROLLER_STATES_INTERVAL_SECS seconds until stopping is set.
        executor.submit(null, AddControllerStatesTask())
    }

    /**
     * Creates the [DriverManagedStateDistributor] for this driver instance, by default keyed on
     * [PLATFORM] and this driver's class name.
     */
    protected open fun createDriverManagedStateDistributor(
        daemonGlobals: Z9DaemonGlobals
    ): DriverManagedStateDistributor =
        daemonGlobals.driverCoordinator.getDriverManagedStateDistributor(PLATFORM, this.javaClass.name)

    /**
     * Number of executor threads shared by all ControllerStates.
     * */
    open fun getNumExecutorThreads(): Int = 1

    /**
     * stopping is set before anything else so that tasks still running see it and do not
     * reschedule; then claim renewal stops and shutdownNow ends the executor. Claims are not
     * released here.
     */
    override fun stop() {
        logger.info("stop")
        this.stopping = true
        claimKeeper?.stop()
        executor.shutdownNow()
    }

    /**
     * join may only follow stop: called while running it throws IllegalStateException instead of
     * waiting.
     */
    @Throws(InterruptedException::class)
    override fun join(millis: Int) {
        if (!stopping) {
            throw IllegalStateException("not stopping")
        }
        executor.join(millis)
    }

    /**
     * The renewal thread is added only while a ClaimKeeper exists; otherwise just the executor
     * threads are returned.
     */
    override fun getThreads(): List<Thread>? {
        val renewalThread = claimKeeper?.thread() ?: return executor.allThreads
        return executor.allThreads + renewalThread
    }

    /**
     * Returns null when no ControllerState is registered for the unid, including one that was
     * removed but whose claim release is still in pendingReleases.
     */
    fun findControllerStateByUnid(controllerUnid: Int): ControllerState? {
        return controllerStates[controllerUnid]
    }


    /**
     * Return a snapshot (copy) of all registered [ControllerState]'s, safe to iterate without holding
     * the [controllerStates] lock.
     * */
    fun allControllerStatesSnapshot(): List<ControllerState> {
        // The copy is made under the lock, so callers such as
        // submitSyncStateTaskForAllControllerStates and recheckInheritedTimeZones can iterate
        // while lanes add or remove states.
        synchronized(controllerStates) {
            return ArrayList(controllerStates.values)
        }
    }

    /**
     * Throws a plain Exception when the unid has no ControllerState and ControllerOfflineException
     * when it has one that is not connected, so callers only get a connected state.
     */
    @Throws(Exception::class)
    fun getOnlineControllerStateByUnid(controllerUnid: Int): ControllerState {
        val controllerState = findControllerStateByUnid(controllerUnid)
            ?: throw Exception("no ControllerState for controllerUnid=" + controllerUnid)
        if (!(controllerState.connected)) {
            throw ControllerOfflineException()
        }
        return controllerState
    }

    /**
     * Scans every enabled Controller of this driver's platforms and device models, adds a
     * ControllerState for each one not yet registered, and commits the session the new
     * SyncStateTrackers were opened in.
     */
    private fun addControllerStates() {
        if (logger.isTraceEnabled) {
            logger.trace("addControllerStates")
        }

        val session = dbFacade.openSession()
        try {
            DbFacade.beginTransactionIfNotActive(session)
            var count = 0
            var addedCount = 0
            var exceptionCount = 0
            // The query already restricts to enabled Controllers whose devPlatform is in
            // allPlatforms and devMod in allControllerDevMods; addControllerState still checks
            // enabled and the Account itself.
            val criteria: Criteria =
                session.createCriteria(Controller::class.java).add(
                    Restrictions.eq(ObjPropertyAuto.Controller.enabled.propertyName, true)
                ).add(
                    Restrictions.`in`(ObjPropertyAuto.Controller.devPlatform.propertyName, allPlatforms)
                ).add(
                    Restrictions.`in`(ObjPropertyAuto.Controller.devMod.propertyName, allControllerDevMods)
                )
            val l = criteria.list() as List<Controller>
            for (controller in l) {
                try {
                    // count is incremented only for controllers this driver services, so it counts
                    // the candidates, not the rows returned.
                    if (!servicedByThisDriver(controller)) {
                        continue
                    }
                    count++
                    if (addControllerState(controller, session)) {
                        addedCount++
                    }
                } catch (e: Exception) {
                    // One failing controller is logged and counted, and the loop goes on with the
                    // rest; its claim has already been released by addControllerState's finally
                    // block.
                    logger.warn(DriverBase.logPrefix(controller) + "addControllerState failed for " + ControllerRef(controller) + ": " + e, e)
                    exceptionCount++
                }
            }
            // One commit for the whole scan, covering the SyncStateTracker.open calls made for
            // every added ControllerState.
            DbFacade.flushAndCommit(session)
            if (addedCount > 0) {
                logger.info("addControllerStates: added " + addedCount + " ControllerStates")
            } else if (logger.isTraceEnabled) {
                logger.trace("addControllerStates: added " + addedCount + " ControllerStates")
            }
            if (exceptionCount > 0) {
                logger.warn("addControllerStates: failed to add " + exceptionCount + " ControllerStates")
            }
        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * Re-queues itself in its finally block, so an exception in addControllerStates still leaves
     * the next scan scheduled; the chain ends only when stopping is set.
     */
    inner class AddControllerStatesTask : Runnable {
        override fun run() {
            if (stopping) {
                return
            }

            try {
                addControllerStates()
            } catch (e: Exception) {
                logger.error("AddControllerStatesTask: " + e, e)
            } finally {
                if (!stopping) {
                    executor.schedule(null, AddControllerStatesTask(), ADD_CONTROLLER_STATES_INTERVAL_SECS, TimeUnit.SECONDS)
                }
            }
        }
    }

    /** Return true if this driver should service the specified controller (based on [Controller.devPlatform]
     * and [Controller.devMod]). */
    private fun servicedByThisDriver(controller: Controller): Boolean {
        // Both the platform and the device model must match; a Controller moved to another
        // platform or DevMod fails here and its ControllerState is stopped by
        // onDbChanges_CorrectThread.
        return allPlatforms.contains(controller.devPlatform) &&
                allControllerDevMods.contains(controller.devMod)
    }

    /** Return true if the ControllerState was added, false if it already existed or was not added. */
    private fun addControllerState(controller: Controller, session: Session): Boolean {
        // Returns true only when a ControllerState was registered and its tasks scheduled. On
        // every other exit the claim it obtained or took over is given back, so a controller is
        // never left claimed without a ControllerState.
        val controllerUnid = controller.unid

        // An already registered controller returns false before any claim is touched.
        if (controllerStates.containsKey(controllerUnid)) {
            if (logger.isTraceEnabled) {
                logger.trace(DriverBase.logPrefix(controller) + "addControllerState: already added: " + ControllerRef(controller))
            }
            return false
        }

        /*
         * A ControllerState whose claim release is still pending is taken over together with its claim;
         * otherwise the controller must be claimed first.
         */
        val takenOver = synchronized(controllerStates) { pendingReleases.remove(controllerUnid) }
        // Taking the entry out of pendingReleases makes the release queued by releaseOnLane find
        // nothing and skip, so the old claim is reused without a new claim call. Example: an
        // address change stops state A for unid 42 and queues its release; the following scan
        // takes A from pendingReleases, registers a new state B, and A's queued release no longer
        // matches and does nothing.
        if (takenOver == null
            && !driverManagedStateDistributor.claim(ControllerRef(controller), "addControllerState")
        ) {
            if (logger.isDebugEnabled) {
                logger.debug(DriverBase.logPrefix(controller) + "addControllerState: not claiming: " + ControllerRef(controller))
            }
            return false
        }
        /* The claim is released again on every exit that does not add the ControllerState. */
        var releaseOnExit = true
        try {
            if (controller.enabled) {
                // A null Account does not block the Controller; an Account whose enabled is false
                // or null does, since only true passes the check.
                val account = controller.account
                // a Controller whose Account is not enabled is not added
                if (account != null && account.enabled != true) {
                    if (logger.isDebugEnabled) {
                        logger.debug(DriverBase.logPrefix(controller) + "addControllerState: " + AccountRef(account) + " not enabled, not adding: " + ControllerRef(controller))
                    }
                    return false
                }

                logger.info(DriverBase.logPrefix(controller) + "addControllerState: adding: " + ControllerRef(controller))
                // The constructor copies the Controller's connection settings and time zone, which
                // onDbChanges_CorrectThread later compares against the database to decide on a
                // reconnect.
                val controllerState = ControllerState(controller)
                // The tracker is opened before the state is registered, so if opening throws
                // nothing is registered and the finally block releases the claim.
                controllerState.syncStateTracker.open(session)
                synchronized(controllerStates) {
                    controllerStates.put(controllerUnid, controllerState)
                }

                val logPrefix = controllerState.logPrefix
                // Every chained task carries owner = this ControllerState, so once the state is
                // removed or replaced the old chain stops at its next run instead of running
                // alongside the new one.
                executor.schedule(controllerUnid, logPrefix, ConnectTask(controllerUnid).also { it.owner = controllerState }, CONNECT_INTERVAL_SECS, TimeUnit.SECONDS)
                // The first sync poll waits 30 seconds; an earlier sync happens when ConnectTask
                // succeeds, since it submits a SyncStateTask itself.
                executor.schedule(controllerUnid, logPrefix, SyncStatePollTask(controllerUnid).also { it.owner = controllerState }, SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS)
                executor.schedule(controllerUnid, logPrefix, PeriodicSyncTask(controllerUnid).also { it.owner = controllerState }, PERIODIC_SYNC_INTERVAL, TimeUnit.MILLISECONDS)
                // The poll tasks start immediately only when their interval is positive; with 0 no
                // task is created, and they do nothing useful until ConnectTask has marked the
                // state connected.
                if (devStatePollInterval > 0) {
                    executor.submit(controllerUnid, logPrefix, PollDevStateTask(controllerUnid).also { it.owner = controllerState })
                }
                if (evtPollInterval > 0) {
                    executor.submit(controllerUnid, logPrefix, PollEvtsTask(controllerUnid).also { it.owner = controllerState })
                }
                // Cleared only once the state is registered and all tasks are queued; an exception
                // from tracker open or scheduling leaves it true and the claim is released.
                releaseOnExit = false
                return true
            } else {
                if (logger.isDebugEnabled) {
                    logger.debug(DriverBase.logPrefix(controller) + "addControllerState: " + ControllerRef(controller) + " not enabled, not adding")
                }
                return false
            }
        } finally {
            // A taken-over claim goes back through releaseOnLane, which puts the old state into
            // pendingReleases again and releases on the lane; a fresh claim is released at once.
            if (releaseOnExit) {
                if (takenOver != null) {
                    releaseOnLane(takenOver)
                } else {
                    driverManagedStateDistributor.release(ControllerRef(controller), "addControllerState")
                }
            }
        }
    }

    /**
     * Marks the state removed, unregisters it, disconnects it, calls the onControllerStateRemoved
     * hook, and queues the claim release on its lane; the claim outlives the state until that
     * release runs or a new state takes it over.
     */
    private fun removeControllerState(controllerState: ControllerState) {
        val controllerUnid = controllerState.controllerUnid
        // Set before unregistering, and volatile, so tasks still running for this state, such as
        // SyncStateTask or executeSyncTasks, can see it and skip the tracker update or log at info
        // level.
        controllerState.removed = true
        val removed = synchronized(controllerStates) {
            // remove(key, value) only removes this exact instance: a second call, or a call for an
            // old state after a new one was registered under the same unid, returns false and does
            // nothing further.
            controllerStates.remove(controllerUnid, controllerState)
        }
        if (removed) {
            logger.info("removeControllerState: removed: " + controllerState.logPrefix)
            disconnect(controllerState)
            try {
                // A failing hook is only logged, so the claim release below still happens.
                onControllerStateRemoved(controllerState)
            } catch (e: Exception) {
                logger.warn(controllerState.logPrefix + "onControllerStateRemoved: " + e, e)
            }
            releaseOnLane(controllerState)
        }
    }

    /**
     * Release the claim for [controllerState] on its controller's lane, so it runs after the tasks already
     * queued there. Skipped if the ControllerState was taken over in the meantime (see [pendingReleases]).
     */
    private fun releaseOnLane(controllerState: ControllerState) {
        // Puts the state into pendingReleases and queues a release on its lane; addControllerState
        // can take the state out of pendingReleases before the release runs, and then the release
        // does nothing.
        val controllerUnid = controllerState.controllerUnid
        synchronized(controllerStates) {
            // Replaces any earlier pending entry for the same unid; the release runnable of that
            // earlier entry then no longer matches and skips.
            pendingReleases.put(controllerUnid, controllerState)
        }
        // remove(key, value) is true only if this exact state is still pending, so the claim is
        // released at most once and never after addControllerState took it over.
        val release = Runnable {
            if (
                synchronized(controllerStates) {
                    pendingReleases.remove(controllerUnid, controllerState)
                }
            ) {
                driverManagedStateDistributor.release(controllerState.controllerRef, "removeControllerState")
            }
        }
        // If the lane rejects the task by throwing, the release runs at once on the calling
        // thread, so the claim is not left held.
        try {
            executor.submit(controllerUnid, controllerState.logPrefix, release)
        } catch (e: Exception) {
            // the lane cannot take the task, so release now
            logger.warn(controllerState.logPrefix + "removeControllerState: unable to queue the claim release on the controller's lane, releasing now: " + e)
            release.run()
        }
    }

    /**
     * Hook for subclasses, called after disconnect and before the claim release is queued;
     * exceptions are logged by removeControllerState and do not stop the removal.
     */
    open fun onControllerStateRemoved(controllerState: ControllerState) {
    }

    /**
     * Adapter that gives ClaimKeeper the controllers and their claims; every lookup of the two
     * maps takes the controllerStates lock.
     */
    private inner class ClaimKeeperControllers(
        private val laneExecutor: RoundRobinScheduledExecutorService,
    ) : ApiSyncClaimDevices<ControllerState>() {

        override fun states(): Collection<ControllerState> {
            synchronized(controllerStates) {
                // Pending releases are included, so states whose claim is still held but not yet
                // released are visible too; the + builds a new list while the lock is held.
                return controllerStates.values + pendingReleases.values
            }
        }

        override fun registered(devUnid: Int): ControllerState? {
            synchronized(controllerStates) {
                return controllerStates.get(devUnid)
            }
        }

        override fun pendingRelease(devUnid: Int): ControllerState? {
            synchronized(controllerStates) {
                return pendingReleases.get(devUnid)
            }
        }

        override fun devUnid(state: ControllerState): Int {
            return state.controllerUnid
        }

        override fun claimRef(state: ControllerState): EvtDevRef {
            return state.controllerRef
        }

        override fun logPrefix(state: ControllerState): String {
            return state.logPrefix
        }

        override fun connected(state: ControllerState): Boolean {
            return state.connected
        }

        /**
         * Work that ClaimKeeper needs on a controller's lane is submitted there with HIGH
         * priority, so it runs in the same order as that controller's other tasks.
         */
        override fun onLane(state: ControllerState, task: Runnable) {
            laneExecutor.submit(
                state.controllerUnid,
                state.logPrefix,
                task,
                RoundRobinScheduledExecutorService.Priority.HIGH,
            )
        }

        /**
         * Goes through removeControllerState, so the claim release is queued on the lane like any
         * other removal.
         */
        override fun remove(state: ControllerState) {
            removeControllerState(state)
        }

        /**
         * Reads the stored fresh comm state in a short session without a transaction. If it is
         * already ONLINE nothing is written and false is returned; otherwise reportOnline writes
         * ONLINE and encryption state and true is returned.
         */
        override fun recordOnline(state: ControllerState): Boolean {
            val session = dbFacade.openSession()
            val commState = try {
                DbFacade.getDevAspectState(
                    dbFacade.getDevStateRecord(session, state.controllerUnid)
                )?.freshCommState
            } finally {
                dbFacade.closeSession(session)
            }
            if (commState == CommState.ONLINE) {
                return false
            }
            reportOnline(state)
            return true
        }

    }

    /**
     * Writes CommState ONLINE together with the encryption state, which follows
     * controllerDisableEncryption: true gives UNENCRYPTED, false gives ENCRYPTED.
     */
    open fun reportOnline(controllerState: ControllerState) {
        val logPrefix = controllerState.logPrefix
        val controllerUnid = controllerState.controllerUnid
        val deltas = arrayOf<DevAspectStateDelta<*>>(
            CommStateDelta(CommState.ONLINE),
            CommEncryptionStateDelta(
                if (controllerState.controllerDisableEncryption) CommEncryptionState.UNENCRYPTED else CommEncryptionState.ENCRYPTED
            )
        )
        dbFacade.changeDevAspectState(logPrefix, controllerUnid, *deltas)
    }

    /**
     * Writes CommState OFFLINE and the reason; the reason may be null when toCommOfflineReason
     * could not map the exception.
     */
    open fun reportOffline(controllerState: ControllerState, commOfflineReason: CommOfflineReason?) {
        val logPrefix = controllerState.logPrefix
        val controllerUnid = controllerState.controllerUnid
        val deltas = arrayOf<DevAspectStateDelta<*>>(
            CommStateDelta(CommState.OFFLINE),
            CommOfflineReasonDelta(commOfflineReason)
        )
        dbFacade.changeDevAspectState(logPrefix, controllerUnid, *deltas)
    }

    /**
     * Carries a batch of changes onto the executor, submitted with the same null key as
     * AddControllerStatesTask.
     */
    private inner class DbChangesRunnable constructor(val changes: List<DbChange>) : Runnable {
        override fun run() {
            onDbChanges_CorrectThread(changes)
        }
    }

    /**
     * Does no work on the calling thread besides logging; the batch is processed later by
     * onDbChanges_CorrectThread, which checks stopping again.
     */
    override fun onDbChanges(changes: List<DbChange>) {
        if (stopping) {
            return
        }
        if (logger.isDebugEnabled) {
            logger.debug("onDbChanges: " + Logging.dbChangesToString(changes))
        }

        executor.submit(null, DbChangesRunnable(changes))
    }

    /**
     * Handles a change batch in two passes: any change to a synced or linked type queues a
     * SyncStateTask for every state, and Controller changes, plus changes that can alter inherited
     * time zones, decide which states to stop and whether to rescan for Controllers to add.
     */
    private fun onDbChanges_CorrectThread(changes: List<DbChange>) {
        if (stopping) {
            return
        }
        if (logger.isDebugEnabled) {
            logger.debug("onDbChanges_CorrectThread: " + Logging.dbChangesToString(changes))
        }

        // The loops keep going after a match, but match is only a flag, so however many changes
        // match, each ControllerState gets one SyncStateTask.
        var match = false
        for (change in changes) {
            for (syncObjType in syncObjTypesWithLinked) {
                if (syncObjType.domainClass.isAssignableFrom(change.clazz)) {
                    if (logger.isTraceEnabled) {
                        logger.trace("onDbChanges: match: " + syncObjType)
                    }
                    match = true
                }
            }
        }

        // any change to a synced type triggers a SyncStateTask for every ControllerState
        if (logger.isTraceEnabled) {
            logger.trace("onDbChanges: " + changes.size + " match=" + match)
        }
        if (match) {
            submitSyncStateTaskForAllControllerStates()
        }

        // Sets, so a state or Controller named by several changes in one batch is stopped or
        // restarted once.
        val stopControllerStates = HashSet<ControllerState>()
        val startControllers = HashSet<Controller>()
        // A session without cache, so the Controllers read below reflect the database after the
        // change.
        val session = dbFacade.openSessionNoCache()
        /*
         * Records changes which may alter the time zone that Controllers inherit, checked
         * against all ControllerStates after the Controller changes have been handled.
         */
        val inheritedTimeZoneChanges = InheritedTimeZoneChanges()
        try {
            for (change in changes) {
                if (logger.isDebugEnabled) {
                    logger.debug("onDbChanges_CorrectThread: " + change)
                }
                // Every change is recorded, not only Controller ones, because a change to another
                // object can change the time zone a Controller inherits.
                inheritedTimeZoneChanges.record(change)
                // Matches the exact class Controller; changes reported under any other class are
                // handled only by the time zone recheck.
                if (change.clazz == Controller::class.java) {
                    if (logger.isDebugEnabled) {
                        logger.debug("onDbChanges_CorrectThread: examining change for class: " + change.clazz)
                    }
                    val current = session.get(Controller::class.java, change.unid as Serializable) as Controller?
                    val controllerState = controllerStates[change.unid]
                    // The Controller row is gone: a registered state is stopped, an unregistered
                    // one is ignored.
                    if (current == null) {
                        if (controllerState == null) {
                            if (logger.isDebugEnabled) {
                                logger.debug("onDbChanges_CorrectThread: controller deleted, no ControllerState, ignoring: " + change)
                            }
                            continue
                        }
                        if (logger.isDebugEnabled) {
                            logger.debug("onDbChanges_CorrectThread: has ControllerState, controller deleted: " + change)
                        }
                        stopControllerStates.add(controllerState)
                    } else {
                        if (logger.isDebugEnabled) {
                            logger.debug("onDbChanges_CorrectThread: " + ControllerRef(current))
                        }

                        // No state yet: a serviced and enabled Controller goes into
                        // startControllers, which only triggers the full addControllerStates scan
                        // after the session is closed.
                        if (controllerState == null) {
                            if (!servicedByThisDriver(current)) {
                                if (logger.isDebugEnabled) {
                                    logger.debug("onDbChanges_CorrectThread: controller inserted/updated, not serviced by this driver, no ControllerState, ignoring: " + change)
                                }
                                continue
                            }
                            if (logger.isDebugEnabled) {
                                logger.debug("onDbChanges_CorrectThread: controller inserted/updated, serviced by this driver: " + ControllerRef(current))
                            }
                            if (!current.enabled) {
                                if (logger.isDebugEnabled) {
                                    logger.debug("onDbChanges_CorrectThread: controller inserted/updated, not enabled, no ControllerState, ignoring: " + change)
                                }
                                continue
                            }
                            if (logger.isDebugEnabled) {
                                logger.debug("onDbChanges_CorrectThread: controller inserted: " + change)
                            }
                            startControllers.add(current)
                            continue
                        }

                        // The Controller now belongs to another platform or DevMod, so its state
                        // is stopped and no restart is queued.
                        if (!servicedByThisDriver(current)) {
                            logger.warn(controllerState.logPrefix + "onDbChanges_CorrectThread: controller updated, not serviced by this driver, but has ControllerState: " + change)
                            stopControllerStates.add(controllerState)
                            continue
                        }
                        if (logger.isDebugEnabled) {
                            logger.debug("onDbChanges_CorrectThread: controller updated, serviced by this driver: " + ControllerRef(current))
                        }

                        /** Only [SiteRef.unid] of the Site is compared below, so other changes to the Site
                         * do not cause a reconnect.
                         * */

                        var ignore = true
                        // A disabled Controller is stopped and not restarted; it is picked up
                        // again by a later scan once enabled.
                        if (!current.enabled) {
                            if (logger.isDebugEnabled) {
                                logger.debug(controllerState.logPrefix + "onDbChanges_CorrectThread: controller disabled: " + change)
                            }
                            stopControllerStates.add(controllerState)
                            continue
                        }

                        else {
                            // Only the Site's unid is compared, as the comment above says.
                            val site = current.site
                            if (!NullSafe.equals(
                                    site?.unid,
                                    controllerState.siteRef?.unid
                                )
                            ) {
                                ignore = false
                            }
                        }

                        // Each setting the ControllerState copied at construction is compared with
                        // the current Controller; any difference clears ignore and leads to a stop
                        // and restart.
                        if (!NullSafe.equals(
                                current.address,
                                controllerState.controllerAddress
                            )
                        ) {
                            ignore = false
                        }
                        if (!NullSafe.equals(
                                current.port,
                                controllerState.controllerPort
                            )
                        ) {
                            ignore = false
                        }
                        if (!NullSafe.equals(
                                current.timeZone,
                                controllerState.controllerTimeZone
                            )
                        ) {
                            ignore = false
                        }
                        if (!NullSafe.equals(
                                current.ignoreDaylightSavings,
                                controllerState.controllerIgnoreDaylightSavings
                            )
                        ) {
                            ignore = false
                        }
                        // Also catches an effective time zone that changed without the
                        // Controller's own timeZone field changing, for example through its Site.
                        if (timeZoneChanged(current, controllerState)) {
                            // e.g. the owning Site's own time zone changed and the Controller inherits it
                            ignore = false
                        }
                        if (!NullSafe.equals(
                                current.controllerConfig?.username,
                                controllerState.controllerUsername
                            )) {
                            ignore = false
                        }
                        if (!NullSafe.equals(
                                current.controllerConfig?.password,
                                controllerState.controllerPassword
                            )) {
                            ignore = false
                        }
                        // The current setting is resolved with the same helper and loopback flag
                        // as the ControllerState constructor, so both sides of the comparison are
                        // computed the same way.
                        if (!NullSafe.equals(
                                TunnelHttpClientHelper.resolveDisableEncryption(
                                    current.address, current.controllerConfig?.disableEncryption,
                                    loopbackTunnelDefaultsToHttp = loopbackTunnelDefaultsToHttp
                                ),
                                controllerState.controllerDisableEncryption
                            )) {
                            ignore = false
                        }

                        // Nothing relevant changed: the state is kept, but its timeZoneSources are
                        // refreshed from the current Controller so later time zone checks follow
                        // the current inheritance.
                        if (ignore) {
                            if (logger.isDebugEnabled) {
                                logger.debug(controllerState.logPrefix + "onDbChanges_CorrectThread: ignoring controller updated with non-relevant change: " + change)
                            }
                            controllerState.timeZoneSources = InheritedTimeZoneChanges.sourcesOf(current)
                            continue
                        }

                        // These checks only log which setting caused the reconnect; a change may
                        // log several lines, and the decision was already made above.
                        if (!NullSafe.equals(
                                current.site?.unid,
                                controllerState.siteRef?.unid
                            )) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (site changed): " + change)
                        }
                        if (!NullSafe.equals(
                                current.address,
                                controllerState.controllerAddress
                            )) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (address changed): " + change)
                        }
                        if (!NullSafe.equals(
                                current.port,
                                controllerState.controllerPort
                            )) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (port changed): " + change)
                        }
                        if (!NullSafe.equals(
                                current.timeZone,
                                controllerState.controllerTimeZone
                            )) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (timeZone changed): " + change)
                        }
                        if (!NullSafe.equals(
                                current.ignoreDaylightSavings,
                                controllerState.controllerIgnoreDaylightSavings
                            )
                        ) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (ignoreDaylightSavings changed): " + change)
                        }
                        if (timeZoneChanged(current, controllerState)) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (effective time zone changed): " + change)
                        }
                        if (!NullSafe.equals(
                                current.controllerConfig?.username,
                                controllerState.controllerUsername
                            )) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (username changed): " + change)
                        }
                        if (!NullSafe.equals(current.controllerConfig?.password, controllerState.controllerPassword)) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (password changed): " + change)
                        }
                        if (!NullSafe.equals(
                                TunnelHttpClientHelper.resolveDisableEncryption(
                                    current.address, current.controllerConfig?.disableEncryption,
                                    loopbackTunnelDefaultsToHttp = loopbackTunnelDefaultsToHttp
                                ),
                                controllerState.controllerDisableEncryption
                            )) {
                            logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (disableEncryption changed): " + change)
                        }

                        // A stop and a restart of the same Controller: the old state is removed
                        // below and addControllerStates later registers a new one, normally taking
                        // over the claim that is still pending release.
                        stopControllerStates.add(controllerState)
                        logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: adding to startControllers: " + ControllerRef(current))
                        startControllers.add(current)
                    }
                }
            }

            // Runs after the per-change loop, so states already queued for stopping are not
            // checked again.
            recheckInheritedTimeZones(session, inheritedTimeZoneChanges, stopControllerStates, startControllers)

            // For each stopped state whose Controller still exists, CommState and encryption state
            // are set to null; a deleted Controller has nothing left to update.
            if (stopControllerStates.isNotEmpty()) {
                logger.info("onDbChanges_CorrectThread: stopping " + stopControllerStates.size + " ControllerState")
                for (controllerState in stopControllerStates) {
                    // Removing first marks the state removed and queues its claim release, before
                    // the comm state is cleared.
                    removeControllerState(controllerState)
                    // the Controller may have been deleted
                    val controller = session.get(Controller::class.java, controllerState.controllerRef.unid as Serializable) as Controller?
                    if (controller != null) {
                        val logPrefix = controllerState.logPrefix
                        val deltas = arrayOf<DevAspectStateDelta<*>>(
                            CommStateDelta(null),
                            CommEncryptionStateDelta(null)
                        )
                        dbFacade.changeDevAspectState(logPrefix, session, controller, *deltas)
                    }
                }
            }
            // Commits only if something above began a transaction on this session.
            if (DbFacade.transactionActive(session)) {
                DbFacade.flushAndCommit(session)
            }
        } finally {
            dbFacade.closeSession(session)
        }

        if (logger.isDebugEnabled) {
            logger.debug("startControllers: " + startControllers.size)
        }
        // startControllers is used only as a trigger: addControllerStates rescans every eligible
        // Controller, and it runs after the session above is closed because it opens its own.
        if (!startControllers.isEmpty()) {
            addControllerStates()
        }
    }

    /**
     * For each ControllerState not already being stopped that [inheritedTimeZoneChanges] may reach: if its
     * effective time zone changed, stop it and restart its Controller; otherwise refresh its time zone sources.
     */
    private fun recheckInheritedTimeZones(
        session: Session,
        inheritedTimeZoneChanges: InheritedTimeZoneChanges,
        stopControllerStates: MutableSet<ControllerState>,
        startControllers: MutableSet<Controller>
    ) {
        // Iterated over a snapshot taken under the lock, since controller lanes may remove states concurrently.
        for (controllerState in allControllerStatesSnapshot()) {
            // States already being stopped are skipped, since they are restarted anyway.
            if (stopControllerStates.contains(controllerState)) {
                continue
            }
            // States whose recorded time zone sources the recorded changes cannot reach are
            // skipped without any database read.
            if (!inheritedTimeZoneChanges.mayReach(controllerState.timeZoneSources)) {
                continue
            }
            // A Controller deleted meanwhile is skipped here; its own deletion change handles it.
            val current = session.get(Controller::class.java, controllerState.controllerUnid as Serializable) as Controller? ?: continue
            // Example: a state built with America/Chicago whose Site now gives America/Denver is
            // stopped and its Controller restarted; if the zone is unchanged only timeZoneSources
            // is refreshed.
            if (timeZoneChanged(current, controllerState)) {
                logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller (inherited time zone changed: " + controllerState.defaultTimeZone + " -> " + effectiveTimeZone(current) + ")")
                stopControllerStates.add(controllerState)
                startControllers.add(current)
            } else {
                controllerState.timeZoneSources = InheritedTimeZoneChanges.sourcesOf(current)
            }
        }
    }

    /**
     * Uses the Controller's valid time zone, or the JVM's default Joda time zone id when there is
     * none, so the result is never null.
     */
    private fun effectiveTimeZone(controller: Controller): String =
        DbFacade.getValidTimeZone(controller) ?: DateTimeZone.getDefault().id

    /** A Controller's effective time zone (its valid time zone, or else the JVM default) differs from the one
     * its ControllerState was built with. */
    private fun timeZoneChanged(controller: Controller, controllerState: ControllerState): Boolean =
        !NullSafe.equals(effectiveTimeZone(controller), controllerState.defaultTimeZone)

    /**
     * Iterates a snapshot and queues one SyncStateTask on each controller's lane; the task itself
     * skips states that are not connected.
     */
    private fun submitSyncStateTaskForAllControllerStates() {
        for (controllerState in allControllerStatesSnapshot()) {
            val controllerUnid = controllerState.controllerRef.unid
            val logPrefix = controllerState.logPrefix
            executor.submit(controllerUnid, logPrefix, SyncStateTask(controllerUnid))
        }
    }

    /** Submit an [SyncStateTask] for a specific ControllerState. Does not do anything to ControllerState */
    private fun submitSyncStateTaskForControllerState(controllerState: ControllerState) {
        // The task looks the state up again by unid when it runs, so it acts on whatever state is
        // registered then.
        val controllerUnid = controllerState.controllerRef.unid
        val logPrefix = controllerState.logPrefix
        executor.submit(controllerUnid, logPrefix, SyncStateTask(controllerUnid))
    }

    /**
     * With rescheduleRequested false the task runs once and queues no successor, as
     * controllerResync_singleDev_correctThread uses it; the regular chain, created with the
     * default true, keeps itself going.
     */
    inner class ConnectTask constructor(val controllerUnid: Int, private val rescheduleRequested: Boolean = true) : Runnable {
        // ControllerState this task chain belongs to; null for a task outside a chain
        var owner: ControllerState? = null

        override fun run() {
            if (stopping) {
                return
            }
            // A missing state ends the task without rescheduling, because the finally block is not
            // yet reached.
            val controllerState = findControllerStateByUnid(controllerUnid) ?: return
            // A chained task whose owner has been replaced by a newer state for the same unid
            // stops, leaving the new state's own chain as the only one; a task with no owner runs
            // for whatever state is current.
            if (owner != null && owner !== controllerState) {
                return
            }
            val logPrefix = controllerState.logPrefix
            try {
                if (logger.isTraceEnabled) {
                    logger.trace(controllerState.logPrefix + "ConnectTask")
                }
                // a ControllerState whose claim can no longer be renewed is removed
                if (!driverManagedStateDistributor.renew(controllerState.controllerRef, "ConnectTask")) {
                    logger.warn(controllerState.logPrefix + "ConnectTask: driverManagedStateDistributor.renew failed, removing")
                    // After removal the finally block still schedules one more ConnectTask, but it
                    // finds no matching state and ends the chain.
                    removeControllerState(controllerState)
                    return
                }
                // When already connected only doMaintainConnect runs; a failure marks the state
                // disconnected and resets the attempt count, so the next run reconnects with no
                // back-off. No offline state is written on this path.
                if (controllerState.connected) {
                    if (logger.isTraceEnabled) {
                        logger.trace(controllerState.logPrefix + "ConnectTask: already connected")
                    }
                    try {
                        doMaintainConnect(controllerState)
                    } catch (e: Exception) {
                        controllerState.connected = false
                        controllerState.connectionAttempts = 0
                        controllerState.lastConnectionExceptionString = null
                        controllerState.lastConnectionExceptionCommOfflineReason = null
                        logger.info(controllerState.logPrefix + "ConnectTask: maintain connect failed: " + e)
                    }
                } else {
                    if (logger.isTraceEnabled) {
                        logger.trace(controllerState.logPrefix + "ConnectTask: connecting...")
                    }
                    var commOfflineReason: CommOfflineReason? = null
                    var commOfflineReasonChanged = false
                    try {
                        // Activity is set to SYNC for the attempt and back to IDLE in the finally
                        // block, whether or not the attempt succeeds.
                        reportCommActivityState(controllerState, CommActivityState.SYNC)
                        doConnect(controllerState)
                        logger.info(controllerState.logPrefix + "doConnect: doConnect succeeded")

                        // Order is doConnect, doLoadCache, doConnectSync; an exception from any of
                        // them skips the rest and leaves connected false.
                        doLoadCache(controllerState)
                        doConnectSync(controllerState)

                        controllerState.connected = true
                        controllerState.connectionAttempts = 0
                        controllerState.lastConnectionExceptionString = null
                        controllerState.lastConnectionExceptionCommOfflineReason = null

                        // Runs after connected is set, so an exception here is handled by the
                        // catch below but leaves the state connected and reported online.
                        pollDevState(controllerState)
                    } catch (e: Exception) {
                        val exceptionString = e.toString()
                        commOfflineReason = toCommOfflineReason(e)
                        commOfflineReasonChanged = !NullSafe.equals(commOfflineReason, controllerState.lastConnectionExceptionCommOfflineReason)
                        // The same exception text with the same offline reason as last time is
                        // logged only at debug level, so a controller that keeps failing the same
                        // way does not flood the log.
                        if (exceptionString == controllerState.lastConnectionExceptionString && !commOfflineReasonChanged) {
                            if (logger.isDebugEnabled) {
                                logger.debug(controllerState.logPrefix + "doConnect: " + e)
                            }
                        } else {
                            controllerState.lastConnectionExceptionString = exceptionString
                            controllerState.lastConnectionExceptionCommOfflineReason = commOfflineReason // will sometimes be null
                            logDriverLoopException(logger, controllerState.logPrefix + "doConnect", e, commOfflineReason != null)
                        }
                    } finally {
                        reportCommActivityState(controllerState, CommActivityState.IDLE)
                    }

                    // A successful connect queues an immediate sync and writes ONLINE.
                    if (controllerState.connected) {
                        executor.submit(controllerUnid, logPrefix, SyncStateTask(controllerUnid))
                        reportOnline(controllerState)
                    } else {
                        // OFFLINE is written only on the first failed attempt or when the reason
                        // changes; repeated identical failures just increase connectionAttempts,
                        // which lengthens the back-off.
                        val firstConnectionAttempt = controllerState.connectionAttempts == 0
                        controllerState.connectionAttempts++
                        if (firstConnectionAttempt || commOfflineReasonChanged) {
                            reportOffline(controllerState, commOfflineReason)
                        }
                    }
                }
            } finally {
                // The next ConnectTask is scheduled even after a failure or removal; its delay is
                // CONNECT_INTERVAL_SECS plus backOffSecs, for example 5 + 2 = 7 seconds after the
                // first failure.
                if (!stopping && rescheduleRequested) {
                    executor.schedule(controllerUnid, logPrefix, ConnectTask(controllerUnid).also { it.owner = controllerState }, CONNECT_INTERVAL_SECS + backOffSecs(controllerState), TimeUnit.SECONDS)
                }
            }
        }
    }

    /** Return the number of seconds that the [ConnectTask] should currently sleep when it encounters a failure. */
    private fun backOffSecs(controllerState: ControllerState): Int {
        // Returns 2 to the power of connectionAttempts, capped at maxBackOffSecs, and 0 while
        // there are no failed attempts. Attempts 1, 2, 3, 5 give 2, 4, 8, 32 seconds; 6 gives 64,
        // capped to 60.
        val connectionAttempts = controllerState.connectionAttempts
        if (connectionAttempts <= 0) {
            return 0
        }
        // For very large attempt counts the Double is huge, and Kotlin's toInt clamps it to
        // Int.MAX_VALUE, so the cap below still applies.
        var backOffSecs = 2.0.pow(connectionAttempts.toDouble()).toInt()
        if (backOffSecs > maxBackOffSecs) {
            backOffSecs = maxBackOffSecs
        }
        return backOffSecs
    }

    /**
     * Connect
     * */
    open fun doConnect(controllerState: ControllerState) {
        // The default throws, so ConnectTask treats every attempt as a failure until a subclass
        // overrides it; toCommOfflineReason maps this exception to null.
        throw UnsupportedOperationException("doConnect not implemented")
    }

    /**
     * Called by [ConnectTask] while already connected, to maintain the connection. A failure marks the
     * ControllerState as disconnected.
     * */
    open fun doMaintainConnect(controllerState: ControllerState) {
    }

    /**
     * Called after a successful [doConnect] and before [doConnectSync], to load any cache.
     */
    open fun doLoadCache(controllerState: ControllerState) {
    }

    /** Give derivative driver a chance to run actions required to place Controller back into sync after
     * connecting.
     */
    open fun doConnectSync(controllerState: ControllerState) {}


    /**
     * Writes the activity state in its own session and transaction; every exception is logged and
     * swallowed, so reporting never changes the outcome of ConnectTask.
     */
    private fun reportCommActivityState(controllerState: ControllerState, commActivityState: CommActivityState) {
        if (logger.isDebugEnabled) {
            logger.debug(controllerState.logPrefix + "reportCommActivityState: " + commActivityState)
        }
        var session: Session? = null
        try {
            session = dbFacade.openSession()
            DbFacade.beginTransactionIfNotActive(session)
            val controller = session.get(Controller::class.java, controllerState.controllerUnid as Serializable) as Controller?
            if (controller == null) {
                logger.info(controllerState.logPrefix + "reportCommActivityState: Controller deleted or not found")
                return
            }
            val logPrefix = controllerState.logPrefix
            val deltas = arrayOf<DevAspectStateDelta<*>>(
                CommActivityStateDelta(commActivityState)
            )
            dbFacade.changeDevAspectState(logPrefix, session, controller as Dev, *deltas)
            DbFacade.flushAndCommit(session)
        } catch (e: Exception) {
            logger.error(controllerState.logPrefix + "reportCommActivityState: " + e, e)
        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * Unlike the chained tasks it has no owner, so it always acts on the state currently
     * registered for the unid and only resubmits itself while processSyncState asks for a recall.
     */
    inner class SyncStateTask constructor(private val controllerUnid: Int) : Runnable {
        override fun run() {
            if (stopping) {
                return
            }
            var logPrefix = "[unid=" + controllerUnid + "] "
            var recall = false
            val controllerState: ControllerState?
            controllerState = controllerStates[controllerUnid]
            if (controllerState == null) {
                logger.info(logPrefix + "no ControllerState for controllerUnid=" + controllerUnid)
                return
            }
            logPrefix = controllerState.logPrefix
            try {
                if (logger.isTraceEnabled) {
                    logger.trace(controllerState.logPrefix + "SyncStateTask")
                }
                // A disconnected state is skipped without recall; ConnectTask queues a new
                // SyncStateTask once it reconnects.
                if (!controllerState.connected) {
                    return
                }
                recall = processSyncState(controllerState)
            } catch (e: Exception) {
                // Exceptions from a state removed meanwhile are logged at info level only.
                if (controllerState.removed) {
                    logger.info(controllerState.logPrefix + "SyncStateTask: controllerState removed, ignoring: " + e)
                } else {
                    logDriverLoopException(logger, controllerState.logPrefix + "SyncStateTask", e)
                }
                // A lost connection marks the state disconnected so ConnectTask reconnects it on
                // its next run.
                if (isDisconnectingException(e)) {
                    disconnect(controllerState)
                }
            } finally {
                // When a batch was cut off at maxChanges the task is queued again at once, so
                // large backlogs are worked through in chunks on the lane.
                if (recall && !stopping) {
                    executor.submit(controllerUnid, logPrefix, SyncStateTask(controllerUnid))
                }
            }
        }
    }



    /** Process the pending [SyncStateElement]'s of each of [syncObjTypes] for the controller and execute
     * the resulting task elements.
     *
     * @return recall flag - true if SyncStateTask should be recalled immediately
     */
    private fun processSyncState(controllerState: ControllerState): Boolean {
        // Builds all task elements inside one no-cache session, commits and closes it, and only
        // then calls executeSyncTasks, so API calls are not made while this transaction is open.
        val taskElements = ArrayList<ApiSyncTaskElement>()
        var count = 0
        var recall = false
        val session = dbFacade.openSessionNoCache()
        try {
            DbFacade.beginTransactionIfNotActive(session)
            for (syncObjType in syncObjTypes) {
                if (logger.isTraceEnabled) {
                    logger.trace(controllerState.logPrefix + "processSyncState: checking " + syncObjType)
                }
                val clazz = syncObjType.domainClass

                // -1 means no limit for types missing from maxChanges.
                val max = if (maxChanges.containsKey(syncObjType)) maxChanges.get(syncObjType)!! else -1
                // Types with linked types, such as CRED with CRED_HOLDER by default, use the
                // tracker query that also considers the linked types.
                val linkedSyncObjTypes = buildLinkedSyncObjSubTypes(syncObjType)

                val byActionType: Map<SyncActionType, List<SyncStateElement>>
                if (linkedSyncObjTypes.isNotEmpty()) {
                    byActionType = controllerState.syncStateTracker.getSyncStateElements_ToProcess_WithLinked(session, syncObjType, linkedSyncObjTypes, max)
                } else {
                    byActionType = controllerState.syncStateTracker.getSyncStateElements_ToProcess(session, syncObjType, max)
                }
                val insert = byActionType[SyncActionType.INSERT]
                val update = byActionType[SyncActionType.UPDATE]
                val delete = byActionType[SyncActionType.DELETE]

                val all = mutableListOf<SyncStateElement>()
                // All three action types are expected in the map; a missing one throws
                // NullPointerException, which SyncStateTask logs.
                all.addAll(insert!!)
                all.addAll(update!!)
                all.addAll(delete!!)

                // Any single action list reaching the limit asks for a recall. Example: max 100
                // with 100 inserts, 3 updates and 0 deletes recalls; 99 inserts does not.
                if (max != -1 && (insert.size >= max || update.size >= max || delete.size >= max)) {
                    recall = true
                }

                if (all.size > 0) {
                    if (logger.isDebugEnabled) {
                        logger.debug(controllerState.logPrefix + "processSyncState: SyncStateElement syncObjType=" + syncObjType +
                                " count: insert=" + insert.size +
                                " update=" + update.size +
                                " delete=" + delete.size +
                                " total=" + all.size)
                    }
                } else {
                    if (logger.isTraceEnabled) {
                        logger.trace(controllerState.logPrefix + "processSyncState: SyncStateElement syncObjType=" + syncObjType +
                                " count: insert=" + insert.size +
                                " update=" + update.size +
                                " delete=" + delete.size +
                                " total=" + all.size)
                    }
                }

                for (syncStateElement in all) {
                    // The object is loaded without cache; null means it no longer exists, and with
                    // a failed tracker filter it takes the delete branch below.
                    val o = DbFacade.getNoCache(session, clazz.let { it as Class<out IntUnique> }, syncStateElement.objUnid) as IntUnique?
                    if (o != null && controllerState.syncStateTracker.passesFilters(o)) {
                        var skipDueToSubType = false
                        // Objects whose sub-type is not in syncObjSubTypes are marked skipped;
                        // objects with no sub-type are kept.
                        val syncObjSubType = SyncObjSubType.forObjectIfSyncObj(o)
                        if (syncObjSubType != null && !syncObjSubTypes.contains(syncObjSubType)) {
                            skipDueToSubType = true
                            if (logger.isDebugEnabled) {
                                logger.debug(controllerState.logPrefix + "skipDueToSubType=true for syncObjSubType=" + syncObjSubType)
                            }
                        }
                        // The element carries the update spec built here even when the object is
                        // skipped, so unless an override clears it executeSyncTasks hands it to
                        // the tracker like any other.
                        val taskElement =
                            ApiSyncTaskElement(
                                syncStateElement, syncObjType, clazz, syncStateElement.objUnid, o,
                                buildSyncUpdateSpecUpdate(linkedSyncObjTypes, o)
                            )
                        if (skipDueToSubType || skipDueToFilter(controllerState, o)) {
                            // nothing - leave taskElement as-is
                        } else {
                            var unconvertableException: UnconvertableDomainObjectException? = null
                            try {
                                if (logger.isDebugEnabled) {
                                    logger.debug(
                                        controllerState.logPrefix + "processSyncState: "
                                                + clazz.simpleName + ": adding " + ObjRef(clazz, o)
                                    )
                                }
                                // The subclass fills in the API update; the remote tag and extra
                                // stored with the SyncStateElement are then copied into the update
                                // spec.
                                domain2ApiUpdate(controllerState, taskElement, session)
                                if (taskElement.syncUpdateSpec != null) {
                                    taskElement.syncUpdateSpec!!.remoteTag = taskElement.syncStateElement!!.remoteTag
                                    taskElement.syncUpdateSpec!!.remoteExtra = taskElement.syncStateElement!!.remoteExtra
                                }
                                count++
                            } catch (e: UnconvertableDomainObjectException) {
                                unconvertableException = e
                                // SkipDomainObjectException is an expected skip and logged at
                                // debug level; any other UnconvertableDomainObjectException is
                                // logged as a warning.
                                if (unconvertableException is SkipDomainObjectException) {
                                    if (logger.isDebugEnabled) {
                                        logger.debug(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": SkipDomainObjectException for " + ObjRef<IntUnique>(o) + ": " + e)
                                    }
                                }
                                else
                                    logger.warn(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": UnconvertableDomainObjectException for " + ObjRef<IntUnique>(o) + ": " + e)
                            }
                            if (unconvertableException != null) {
                                // the object could not be converted, so try to delete it on the API side instead
                                try {
                                    if (logger.isDebugEnabled) {
                                        logger.debug(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": adding delete unid=" + syncStateElement.objUnid)
                                    }
                                    // The delete is built on a separate element with no object and
                                    // no spec; only its apiDelete is copied back, so the original
                                    // element keeps its update spec.
                                    val taskElement2 =
                                        ApiSyncTaskElement(
                                            syncStateElement, syncObjType, clazz, syncStateElement.objUnid, null, null
                                        )
                                    domain2ApiDelete(controllerState, taskElement2, session)
                                    taskElement.apiDelete = taskElement2.apiDelete
                                    // count counts successful conversions, not task elements.
                                    count++
                                } catch (ex: UnconvertableDomainObjectException) {
                                    unconvertableException = ex
                                    logger.warn(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": adding delete: UnconvertableDomainObjectException for unid=" + syncStateElement.objUnid + ": " + unconvertableException, unconvertableException)
                                }
                            }
                        }
                        // The element is added even if both conversions failed.
                        taskElements.add(taskElement)
                    } else {
                        // delete on api client
                        val taskElement =
                            ApiSyncTaskElement(
                                syncStateElement, syncObjType, clazz, syncStateElement.objUnid, null, SyncUpdateSpec.buildDelete(clazz, syncStateElement.objUnid)
                            )

                        // This element carries a delete spec from SyncUpdateSpec.buildDelete and
                        // is added even when domain2ApiDelete throws.
                        try {
                            if (logger.isDebugEnabled) {
                                logger.debug(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": adding delete unid=" + syncStateElement.objUnid)
                            }
                            domain2ApiDelete(controllerState, taskElement, session)
                            count++
                        } catch (e: UnconvertableDomainObjectException) {
                            logger.warn(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": adding delete: UnconvertableDomainObjectException for unid=" + syncStateElement.objUnid + ": " + e, e)
                        }

                        taskElements.add(taskElement)
                    }
                } // for syncStateElement in all
                if (logger.isTraceEnabled) {
                    logger.trace(controllerState.logPrefix + "processSyncState: " + clazz.simpleName + ": taskElements.size=" + taskElements.size + " count=" + count)
                }
            } // syncObjTypes
            // Commits the tracker reads and anything the domain2Api hooks wrote in this session
            // before any API work starts.
            DbFacade.flushAndCommit(session)
        } finally {
            dbFacade.closeSession(session)
        }

        // With no task elements executeSyncTasks is not called, so neither the pre and post hooks
        // nor the tracker run.
        if (taskElements.isNotEmpty()) {
            if (logger.isDebugEnabled) {
                logger.debug(
                    controllerState.logPrefix + "processSyncState: taskElements.size="
                            + taskElements.size + " count=" + count
                )
            }
            executeSyncTasks(controllerState, taskElements)
        } else {
            if (logger.isTraceEnabled) {
                logger.trace(
                    controllerState.logPrefix + "processSyncState: taskElements.size="
                            + taskElements.size + " count=" + count
                )
            }
        }

        return recall
    }

    /**
     * @return True if the exception (or one of its causes) means the connection to the Controller is lost
     * */
    open fun isDisconnectingException(e: Throwable?): Boolean {

        // Walks the cause chain: CommOfflineReasonException, IOException and
        // UnresolvedAddressException count anywhere in it, while an HttpStatusCodeException
        // decides alone. Example: a RuntimeException wrapping a SocketTimeoutException gives true;
        // an HTTP 500 gives false without looking at its cause; HTTP 401 gives true.
        if (e == null) {
            return false
        }
        else if (e is CommOfflineReasonException) {
            return true
        }
        else if (e is HttpStatusCodeException) {
            if (e.statusCode == 401) {
                return true
            }
            return false
        }
        else if (e is IOException) {
            return true
        }
        else if (e is UnresolvedAddressException) {
            return true
        }
        else if (e.cause != null) {
            return isDisconnectingException(e.cause)
        }
        return false
    }

    /**
     * Calls [preExecuteSyncTaskElements], then [executeSyncTaskElement] for each task element, then records the
     * collected [ApiSyncTaskElement.syncUpdateSpec]'s in the [SyncStateTracker] (unless the ControllerState has
     * been removed), then calls [postExecuteSyncTaskElements].
     */
    fun executeSyncTasks(
        controllerState: ControllerState,
        taskElements: List<ApiSyncTaskElement>
    ) {
        // The pre hook sees the whole list before any element is executed.
        preExecuteSyncTaskElements(controllerState, taskElements)

        // Despite its name this list holds the SyncUpdateSpecs of the elements that executed
        // without throwing.
        val syncStateElements = ArrayList<SyncUpdateSpec>()


        // Each element has its own try, so one failure does not stop the others; a failed
        // element's spec is not passed to the tracker.
        for (taskElement in taskElements) {
            try {
                executeSyncTaskElement(controllerState, taskElement)
                if (taskElement.syncUpdateSpec != null) {
                    syncStateElements.add(taskElement.syncUpdateSpec!!)
                }
            } catch (e: Exception) {
                logDriverLoopException(logger, controllerState.logPrefix + "executeSyncTasks: taskElement=" + taskElement, e)
                if (isDisconnectingException(e)) {
                    // Disconnecting does not end the loop; the remaining elements are still
                    // attempted.
                    disconnect(controllerState)
                }
            }
        }
        // A state removed while its elements ran does not update the tracker.
        if (controllerState.removed) {
            if (logger.isDebugEnabled) {
                logger.debug(controllerState.logPrefix + "executeSyncTasks: controllerState removed, skipping syncStateTracker update")
            }
        } else {
            val session = dbFacade.openSessionNoCache()
            try {
                DbFacade.beginTransactionIfNotActive(session)
                // Records the collected specs in a separate no-cache session and transaction.
                controllerState.syncStateTracker.execute(session, syncStateElements)
                DbFacade.flushAndCommit(session)
            } finally {
                dbFacade.closeSession(session)
            }
        }

        // The post hook runs even when the tracker update was skipped for a removed state.
        postExecuteSyncTaskElements(controllerState, taskElements)
    }

    /**
     * - derived classes may override for any post-processing that may be required.
     * */
    open fun postExecuteSyncTaskElements(
        controllerState: ControllerState, taskElements: List<ApiSyncTaskElement>
    ) {
        if (logger.isTraceEnabled) {
            logger.trace(controllerState.logPrefix + "postExecuteSyncTaskElements: not implemented")
        }
    }


    /**
     * The default only warns; the element's spec is still collected and recorded by
     * executeSyncTasks.
     */
    open fun executeSyncTaskElement(controllerState: ControllerState, taskElement: ApiSyncTaskElement) {
        logger.warn(controllerState.logPrefix + "executeSyncTaskElement: not implemented")
    }


    /** Return true if the record should be ignored. The default implementation filters
     * by Account and Partition, and only keeps Devs that are Doors owned by the Controller
     * or controlled areas.
     *
     * Derived class may override as required.
     */

    protected open fun skipDueToFilter(controllerState: ControllerState, o: Any): Boolean {
        // The Account test applies only when the controller has an Account. Example: controller
        // Account 7 with object Account 9 is skipped; a null object Account is kept only when
        // nullAccountMeansAllAccounts allows it.
        if (controllerState.accountRef?.unid != null && o is AccountLinked) {
            val a = o.account
            if (a == null && !DriverBase.nullAccountMeansAllAccounts(o)) {
                if (logger.isDebugEnabled) {
                    logger.debug(controllerState.logPrefix + "skipDueToFilter=true for null Account and !nullAccountMeansAllAccounts")
                }
                return true
            }
            if (a != null && a.unid != null && a.unid != controllerState.accountRef?.unid) {
                if (logger.isDebugEnabled) {
                    logger.debug(controllerState.logPrefix + "skipDueToFilter=true for " + Account::class.java.simpleName + " not matching " + controllerState.accountRef)
                }
                return true
            }
        }
        // A null Partition on the object is kept; only a different non-null Partition unid is
        // skipped.
        if (controllerState.partitionRef?.unid != null && o is Partitioned) {
            val p = (o as Partitioned).partition
            if (p != null && p.unid != null && p.unid != controllerState.partitionRef?.unid) {
                if (logger.isDebugEnabled) {
                    logger.debug(controllerState.logPrefix + "skipDueToFilter=true for " + Partition::class.java.simpleName + " not matching " + controllerState.partitionRef)
                }
                return true
            }
        }

        // Every Dev that is not a DOOR or CONTROLLED_AREA is skipped; CONTROLLED_AREAs are kept
        // with no owner check, and DOORs only when this Controller is among their physical
        // ancestors.
        if (o is Dev) {
            val devType = o.devType
            if (devType == DevType.DOOR || devType == DevType.CONTROLLED_AREA) {
                if (devType != DevType.CONTROLLED_AREA) {
                    // check that its owned by the controller
                    if (controllerState.controllerRef.unid == null) {
                        throw IllegalStateException("ControllerState has null controllerUnid")
                    }
                    val controller = controllerState.controllerRef.unid
                    // walk up the physical parents
                    var controllerOrDescendant = false
                    var d:Dev?
                    d = o
                    // Starts at the Door itself and follows physicalParent until it reaches this
                    // controller's unid or runs out of parents.
                    while (d != null) {
                        if (NullSafe.equals(controller,d.unid)) {
                            controllerOrDescendant = true
                            break
                        }
                        d = d.physicalParent
                    }

                    if (!controllerOrDescendant) {
                        if (logger.isDebugEnabled) {
                            logger.debug(controllerState.logPrefix + "skipDueToFilter=true for " + DevRef(o) + ": !controllerOrDescendant")
                        }
                        return true
                    }
                }
            }
            else {
                if (logger.isDebugEnabled) {
                    logger.debug(controllerState.logPrefix + "skipDueToFilter=true for devType=" + devType)
                }
                return true
            }
        }

        return false
    }

    /**
     * Builds the update [SyncUpdateSpec] for [o]. For a Cred whose CredHolder is linked, the CredHolder's
     * update spec is added as a child.
     */
    protected fun buildSyncUpdateSpecUpdate(
        linkedSyncObjTypes: Set<SyncObjType>?,
        o: IntUnique
    ): SyncUpdateSpec {
        // Children are added only for a CRED when CRED_HOLDER is linked and the Cred has a
        // CredHolder; every other object gets a spec with no children.
        val spec = SyncUpdateSpec.buildUpdate(o, null, null)
        if (spec.objType==SyncObjType.CRED) {
            if (linkedSyncObjTypes!=null && linkedSyncObjTypes.contains(SyncObjType.CRED_HOLDER)) {
                val cred = o as Cred
                if (cred.credHolder != null) {
                    val children = ArrayList<SyncUpdateSpec>()
                    spec.children = children
                    children.add(SyncUpdateSpec.buildUpdate(cred.credHolder, null, null))
                }
            }
        }
        return spec
    }

    /**
     * The configured types plus everything buildLinkedSyncObjSubTypes links to them, with
     * duplicates removed.
     */
    private fun buildSyncObjTypesWithLinked(syncObjTypes: Array<SyncObjType>):Set<SyncObjType> {
        val syncObjTypesWithLinked = HashSet<SyncObjType>()
        syncObjTypes.forEach {
            syncObjTypesWithLinked.add(it)
            val t = buildLinkedSyncObjSubTypes(it)
            syncObjTypesWithLinked.addAll(t)
        }
        return syncObjTypesWithLinked
    }

    /**
     * The SyncObjType's linked to this primary SyncObjType; by default CRED_HOLDER for CRED.
     */
    open fun buildLinkedSyncObjSubTypes(syncObjType:SyncObjType): Set<SyncObjType> {
        // Also called during construction through syncObjTypesWithLinked, and once per type on
        // every processSyncState pass, so overrides should return the same result each time.
        val linkedSyncObjTypes = HashSet<SyncObjType>()
        if (syncObjType == SyncObjType.CRED) {
            linkedSyncObjTypes.add(SyncObjType.CRED_HOLDER)
        }
        return linkedSyncObjTypes
    }

    /**
     * Called for each domain object to be synced, before [executeSyncTasks]; converts the object into the
     * API update of the task element. The default implementation only logs a warning.
     * **/
    open fun domain2ApiUpdate(
        controllerState: ControllerState,
        taskElement: ApiSyncTaskElement,
        session: Session
    ) {
        // The default leaves the update spec as built by processSyncState.
        logger.warn(controllerState.logPrefix + "domain2ApiUpdate: not implemented")
    }


    /**
     * Called for each deleted (or unconvertable) domain object, before [executeSyncTasks]; sets the API delete
     * of the task element. The default implementation only logs a warning.
     *
     * @param controllerState
     * @param taskElement
     * @param session
     */
    open fun domain2ApiDelete(
        controllerState: ControllerState,
        taskElement: ApiSyncTaskElement,
        session: Session
    ) {
        // The default leaves apiDelete unset.
        logger.warn(controllerState.logPrefix + "domain2ApiDelete: not implemented")
    }

    /**
     * optionally implemented by derived classes
     *
     * Called by [executeSyncTasks] before any [executeSyncTaskElement] call.
     * */
    open fun preExecuteSyncTaskElements(
        controllerState: ControllerState, taskElements: List<ApiSyncTaskElement>
    ) {
    }


    /**
     * optionally implemented by derived classes.
     *
     * Called by [PeriodicSyncTask] every [PERIODIC_SYNC_INTERVAL] milliseconds while connected.
     * The default implementation does nothing.
     * */
    open fun periodicSync(controllerState: ControllerState) {

    }


    /**
     * Called once right after a successful connect and then by PollDevStateTask while connected;
     * exceptions are handled by the caller.
     */
    open fun pollDevState(controllerState: ControllerState) {

    }


    /**
     * Called by PollEvtsTask while connected; setting pollEvtsIterator so that hasMore is true
     * makes the next poll run at once instead of after evtPollInterval.
     */
    open fun pollEvts(controllerState: ControllerState) {
    }


    /**
     * Only queues the work on the controller's lane; the resync itself runs in
     * ControllerResync_singleDevRunnable.
     */
    override fun controllerResync_singleDev(sessionHolder: SessionHolder, controller: Controller) {
        logger.info("controllerResync_singleDev: " + ControllerRef(controller))
        val controllerUnid = controller.unid
        executor.submit(controllerUnid, ControllerResync_singleDevRunnable(controllerUnid))
    }


    inner class ControllerResync_singleDevRunnable constructor(val controllerUnid: Int) : Runnable {
        public override fun run() {
            if (stopping) {
                return
            }

            // A Controller with no ControllerState is only logged; nothing is resynced.
            val controllerState = controllerStates[controllerUnid]
            if (controllerState == null) {
                logger.warn("ControllerResync_singleDevRunnable: No ControllerState for controllerUnid=" + controllerUnid)
                return
            }

            controllerResync_singleDev_correctThread(controllerState)
        }
    }


    /** Clear the sync state object versions, mark as disconnected, and reconnect as soon as possible.
     * */
    open fun controllerResync_singleDev_correctThread(controllerState: ControllerState) {
        // Clears the stored object versions, marks the state disconnected, records a
        // CONTROLLER_RESYNC event and queues a one-shot ConnectTask, all before committing, so the
        // reconnect and following sync redo the objects.
        val controllerUnid = controllerState.controllerUnid
        val logPrefix = controllerState.logPrefix
        val session = dbFacade.openSessionNoCache()
        try {
            DbFacade.beginTransactionIfNotActive(session)

            val controllerCheck = session.get(Controller::class.java, controllerUnid as Serializable) as Controller?
            if (controllerCheck == null) {
                // A Controller deleted meanwhile throws before any state is changed.
                throw ControllerDeletedException(logPrefix + "Controller does not exist with unid=" + controllerUnid)
            }
            DbFacade.clearSyncState_ObjVersionsOnly(session, controllerCheck)
            // Only the in-memory flags change here; no OFFLINE state is written, and the connect
            // attempt that follows starts with no back-off.
            controllerState.connected = false
            controllerState.connectionAttempts = 0
            controllerState.lastConnectionExceptionString = null
            dbFacade.saveEvt(
                controllerState.logPrefix, session,
                EvtBuilder(EvtCode.CONTROLLER_RESYNC).dev(controllerCheck)
            )

            // rescheduleRequested is false and owner is null, so this task connects once on
            // whatever state is current; the regular ConnectTask chain keeps running
            // independently.
            executor.submit(controllerUnid, logPrefix, ConnectTask(controllerUnid, false))
            DbFacade.flushAndCommit(session)
        } finally {
            dbFacade.closeSession(session)
        }
    }


    @Throws(Exception::class)
    override fun healthCheck() {
        // Checks the base driver first and then the executor.
        super.healthCheck()
        healthCheck(executor)
    }


    /**
     * Looks only one level into the cause, unlike isDisconnectingException. Example: an
     * IOException gives NETWORK, HTTP 401 gives AUTHENTICATION, HTTP 500 gives null, and an
     * exception whose cause's cause is an IOException gives null even though
     * isDisconnectingException returns true for it.
     */
    fun toCommOfflineReason(e: Throwable?): CommOfflineReason? {
        if (e == null) {
            return null
        } else if (e is CommOfflineReasonException) {
            return (e as CommOfflineReasonException).commOfflineReason
        } else if (e is HttpStatusCodeException) {
            return if ((e as HttpStatusCodeException).statusCode == 401) CommOfflineReason.AUTHENTICATION else null
        } else if (e is IOException ||
            e is UnresolvedAddressException
        ) {
            return CommOfflineReason.NETWORK
        } else if (e.cause is HttpStatusCodeException) {
            return toCommOfflineReason(e.cause)
        } else if (e.cause is IOException ||
            e.cause is UnresolvedAddressException
        ) {
            return CommOfflineReason.NETWORK
        }
        return null
    }

    /**
     * Holds a copy of the Controller's settings taken at construction, which
     * onDbChanges_CorrectThread compares against the database, plus mutable connection and
     * subclass fields used by the tasks on this controller's lane. A settings change is applied by
     * building a new instance, never by updating this one.
     */
    inner class ControllerState(controller: Controller) {
        public val controllerRef = EvtDevRef(controller)
        public val controllerUnid = controllerRef.unid
        public val controllerUuid = controllerRef.uuid
        public val controllerDevPlatform = controller.devPlatform
        public val controllerDevMod = controller.devMod
        public val nodeId = controller.node?.nodeId
        public val siteRef = if (controller.site != null) SiteRef(controller.site) else null
        public val externalAccountRef = if (controller.site != null && controller.site.externalAccount != null) ExternalAccountRef(controller.site!!.externalAccount!!) else null
        /**
         * Null unless the Controller has a Site with an encryption key ref.
         */
        public val siteEncryptionKeyRef = if (controller.site != null && controller.site.encryptionKeyRef != null) dbFacade.fullyLoad(controller.site!!.encryptionKeyRef!!) else null
        public val accountRef = if (controller.account != null) EvtAccountRef(controller.account) else null
        public val accountUnid = if (controller.account != null) controller.account.unid else null
        public val partitionRef = if (controller.partition != null) EvtPartitionRef(controller.partition) else null
        public val logPrefix: String = DriverBase.logPrefix(controller)
        public val controllerAddress = controller.address
        public val controllerPort = controller.port
        /**
         * Resolved from the address and the configured flag, with the same helper and loopback
         * default that onDbChanges_CorrectThread uses for its comparison.
         */
        public val controllerDisableEncryption =
            TunnelHttpClientHelper.resolveDisableEncryption(
                controller.address, controller.controllerConfig.disableEncryption,
                loopbackTunnelDefaultsToHttp = loopbackTunnelDefaultsToHttp
            )
        public val controllerUsername = controller.controllerConfig.username
        public var controllerPassword = controller.controllerConfig.password
        public val controllerAuthenticationType = controller.controllerConfig.authenticationType
        public var controllerEncryptionKeyRef =
            if (controller.controllerConfig.encryptionKeyRef != null) dbFacade.fullyLoad(controller.controllerConfig.encryptionKeyRef!!) else null
        public val controllerTimeZone = controller.timeZone
        public val controllerIgnoreDaylightSavings = controller.ignoreDaylightSavings
        /** The Controller's effective time zone when this ControllerState was built. */
        public val defaultTimeZone = effectiveTimeZone(controller)

        /**
         * The sources of the Controller's inherited time zone, used to detect changes which may
         * reach this ControllerState (see [recheckInheritedTimeZones]).
         */
        var timeZoneSources:InheritedTimeZoneChanges.Sources = InheritedTimeZoneChanges.sourcesOf(controller)

        /**
         * Keyed by destination type DEV and the controller unid as a string, and opened by
         * addControllerState before the state is registered.
         */
        public var syncStateTracker = SyncStateTracker(
            SyncDestinationType.DEV,
            controllerRef.unid.toString(),
            accountUnid,
            syncStateTrackerDevPlatform,
            logPrefix,
        )
        /**
         * Set by ConnectTask on success and cleared by disconnect, failed maintenance or a resync;
         * every task checks it before talking to the API.
         */
        public var connected = false

        /** true if this ControllerState has been removed, e.g. due to Controller deletion */
        @Volatile
        public var removed = false
        /**
         * Counts failed connect attempts since the last success or reset; backOffSecs derives the
         * reconnect delay from it.
         */
        public var connectionAttempts = 0

        /**
         * Last exception text and offline reason, used by ConnectTask to log a repeated identical
         * failure at debug level only.
         */
        public var lastConnectionExceptionString: String? = null
        public var lastConnectionExceptionCommOfflineReason: CommOfflineReason? = null

        /**
         * Per-controller slots for subclasses, all null when the state is built; PollEvtsTask
         * reads pollEvtsIterator after each pollEvts call.
         */
        var api: T_CONTROLLER_STATE_API? = null
        var domain2api: T_CONTROLLER_STATE_DOMAIN2API? = null
        var cache: T_CONTROLLER_STATE_CACHE? = null
        var selectiveDeleteIterator: T_CONTROLLER_STATE_SELECTIVE_DELETE_ITERATOR? = null
        var pollEvtsIterator: T_CONTROLLER_STATE_POLL_EVTS_ITERATOR? = null
        var ext: T_CONTROLLER_STATE_EXTENSION? = null
    }

    /**
     * Calls pollDevState every devStatePollInterval ms while connected; the chain ends when its
     * state is gone or replaced, and survives exceptions.
     */
    inner class PollDevStateTask constructor(private val controllerUnid: Int) : Runnable {
        // ControllerState this task chain belongs to; null for a task outside a chain
        var owner: ControllerState? = null

        override fun run() {
            if (stopping) {
                return
            }

            var logPrefix = "[unid=" + controllerUnid + "] "
            var reschedule = true
            val controllerState: ControllerState?
            controllerState = controllerStates[controllerUnid]
            try {

                // No state, or a newer state than the owner, ends this chain without rescheduling.
                if (controllerState == null || (owner != null && owner !== controllerState)) {
                    logger.info(logPrefix + "PollDevStateTask: no ControllerState for controllerUnid=" + controllerUnid)
                    reschedule = false
                    return
                }
                logPrefix = controllerState.logPrefix

                if (controllerState.connected) {
                    pollDevState(controllerState)
                }

            } catch (e: Exception) {
                // A disconnecting exception marks the state disconnected; polling continues and
                // does nothing until ConnectTask reconnects.
                logDriverLoopException(logger, logPrefix + "PollDevStateTask", e)
                if (isDisconnectingException(e) && controllerState != null) {
                    disconnect(controllerState)
                }
            } finally {
                if (!stopping && reschedule) {
                    // The successor's owner is the state found here, which is non-null whenever
                    // reschedule is still true.
                    executor.schedule(controllerUnid, logPrefix, PollDevStateTask(controllerUnid).also { it.owner = controllerState }, devStatePollInterval, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * Calls periodicSync every PERIODIC_SYNC_INTERVAL ms while connected; with rescheduleRequested
     * false it runs once.
     */
    inner class PeriodicSyncTask constructor(private val controllerUnid: Int, private val rescheduleRequested: Boolean = true) : Runnable {
        // ControllerState this task chain belongs to; null for a task outside a chain
        var owner: ControllerState? = null

        override fun run() {
            if (stopping) {
                return
            }

            var logPrefix = "[unid=" + controllerUnid + "] "
            var reschedule = rescheduleRequested
            val controllerState: ControllerState?
            controllerState = controllerStates[controllerUnid]
            try {

                // Same chain rule as PollDevStateTask: a missing or replaced state stops it.
                if (controllerState == null || (owner != null && owner !== controllerState)) {
                    logger.info(logPrefix + "PeriodicSyncTask: no ControllerState for controllerUnid=" + controllerUnid)
                    reschedule = false
                    return
                }
                logPrefix = controllerState.logPrefix

                if (controllerState.connected) {
                    periodicSync(controllerState)
                }

            } catch (e: Exception) {
                logDriverLoopException(logger, logPrefix + "PeriodicSyncTask", e)
                if (isDisconnectingException(e) && controllerState != null) {
                    disconnect(controllerState)
                }
            } finally {
                if (!stopping && reschedule) {
                    executor.schedule(controllerUnid, logPrefix, PeriodicSyncTask(controllerUnid).also { it.owner = controllerState }, PERIODIC_SYNC_INTERVAL, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * Repolls at once while the subclass's pollEvtsIterator reports more, otherwise waits
     * evtPollInterval; after an exception it always waits the interval.
     */
    inner class PollEvtsTask constructor(private val controllerUnid: Int) : Runnable {
        // ControllerState this task chain belongs to; null for a task outside a chain
        var owner: ControllerState? = null

        override fun run() {
            if (stopping) {
                return
            }

            var logPrefix = "[unid=" + controllerUnid + "] "
            var reschedule = true
            val controllerState: ControllerState?
            controllerState = controllerStates[controllerUnid]
            var pollEvtsIterator: ApiSyncPollEvtsIterator? = null
            try {

                // Returns before any reschedule code, so a missing or replaced state ends the
                // chain.
                if (controllerState == null || (owner != null && owner !== controllerState)) {
                    logger.info(logPrefix + "PollEvtsTask: no ControllerState for controllerUnid=" + controllerUnid)
                    return
                }
                logPrefix = controllerState.logPrefix

                if (controllerState.connected) {
                    pollEvts(controllerState)
                    // Read only after a poll on a connected state; while disconnected it stays
                    // null and the next poll waits the interval.
                    pollEvtsIterator = controllerState.pollEvtsIterator
                }

            } catch (e: Exception) {
                logDriverLoopException(logger, logPrefix + "PollEvtsTask", e)
                if (isDisconnectingException(e) && controllerState != null) {
                    disconnect(controllerState)
                }
                if (!stopping && reschedule) {
                    if (logger.isTraceEnabled) {
                        logger.trace(logPrefix + "PollEvtsTask: scheduling for next poll")
                    }
                    // The error path schedules its successor here and returns, without consulting
                    // hasMore.
                    executor.schedule(controllerUnid, logPrefix, PollEvtsTask(controllerUnid).also { it.owner = controllerState }, evtPollInterval, TimeUnit.MILLISECONDS)
                }
                return
            }

            if (!stopping) {
                if (pollEvtsIterator != null && pollEvtsIterator.hasMore()) {
                    if (logger.isTraceEnabled) {
                        logger.trace(logPrefix + "PollEvtsTask: pollEvtsIterator.hasMore, submitting for immediate poll")
                    }
                    executor.submit(controllerUnid, logPrefix, PollEvtsTask(controllerUnid).also { it.owner = controllerState })
                } else {
                    if (logger.isTraceEnabled) {
                        logger.trace(logPrefix + "PollEvtsTask: scheduling for next poll")
                    }
                    executor.schedule(controllerUnid, logPrefix, PollEvtsTask(controllerUnid).also { it.owner = controllerState }, evtPollInterval, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * Only queues a SyncStateTask every SYNC_STATE_POLL_INTERVAL ms while connected; the sync work
     * and its recall loop happen in that task.
     */
    inner class SyncStatePollTask constructor(private val controllerUnid: Int) : Runnable {
        // ControllerState this task chain belongs to; null for a task outside a chain
        var owner: ControllerState? = null

        override fun run() {
            if (stopping) {
                return
            }

            var logPrefix = "[unid=" + controllerUnid + "] "
            var reschedule = true
            val controllerState = controllerStates[controllerUnid]
            try {

                // A missing or replaced state ends this chain.
                if (controllerState == null || (owner != null && owner !== controllerState)) {
                    logger.info(logPrefix + "SyncStatePollTask: no ControllerState for controllerUnid=" + controllerUnid)
                    reschedule = false
                    return
                }
                logPrefix = controllerState.logPrefix

                if (controllerState.connected) {
                    executor.submit(controllerUnid, logPrefix, SyncStateTask(controllerUnid))
                }

            } catch (e: Exception) {
                logger.warn(logPrefix + "SyncStatePollTask: " + e, e)
            } finally {
                if (!stopping && reschedule) {
                    executor.schedule(controllerUnid, logPrefix, SyncStatePollTask(controllerUnid).also { it.owner = controllerState }, SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /** Unids of the Creds bound to [doorAccessPriv], directly or through their CredHolders. */
    fun credUnidsReferencedByPriv(doorAccessPriv: DoorAccessPriv): Set<Int> {
        // Direct Cred bindings plus every Cred of each bound CredHolder; a Cred reached both ways
        // appears once because the result is a set.
        val result = mutableSetOf<Int>()
        doorAccessPriv.credPrivBindings.forEach { result.add(it.cred.unid) }
        doorAccessPriv.credHolderPrivBindings.forEach { binding ->
            binding.credHolder.creds.forEach { result.add(it.unid) }
        }
        return result
    }

    /** Unids of the Creds bound to [door] or to any of its DevGroups, directly, through their CredHolders,
     * or through DoorAccessPrivs. */
    fun credUnidsReferencedByDoor(door: Door): Set<Int> {
        // Collects the Door's groups and, transitively, the groups they belong to, then gathers
        // Creds from the bindings and DoorAccessPrivs of the Door and each group.
        val result = mutableSetOf<Int>()
        // the Door's groups and, transitively, the groups those groups are members of
        val groups = ArrayList<DevGroup>()
        val seenGroupUnids = mutableSetOf<Int>()
        val addGroups = { dev: Dev ->
            dev.devGroups_thisDevIsMember.forEach {
                // seenGroupUnids stops cycles and duplicates: if G1 contains the Door, G2 contains
                // G1 and G1 contains G2, groups ends as G1, G2 and the walk stops.
                if (seenGroupUnids.add(it.unid)) {
                    groups.add(it)
                }
            }
        }
        addGroups(door)
        // An index loop is used because groups grows while it is walked, reaching every group
        // level by level.
        var i = 0
        while (i < groups.size) {
            addGroups(groups[i++])
        }
        val addBindings = { dev: Dev ->
            dev.credPrivBindings.forEach { result.add(it.cred.unid) }
            dev.credHolderPrivBindings.forEach { binding ->
                binding.credHolder.creds.forEach { result.add(it.unid) }
            }
        }
        addBindings(door)
        door.doorAccessPrivElements.forEach { result.addAll(credUnidsReferencedByPriv(it.doorAccessPriv)) }
        groups.forEach { group ->
            addBindings(group)
            group.doorAccessPrivElements.forEach { result.addAll(credUnidsReferencedByPriv(it.doorAccessPriv)) }
        }
        return result
    }

    /** Unids of the Creds referenced by [sched] through DoorAccessPrivs and priv bindings. */
    fun credUnidsReferencedBySched(sched: Sched): Set<Int> {
        // Creds reached through the Sched's DoorAccessPrivs, its direct Cred bindings and its
        // CredHolder bindings.
        val result = mutableSetOf<Int>()
        sched.doorAccessPrivElements.forEach { result.addAll(credUnidsReferencedByPriv(it.doorAccessPriv)) }
        sched.credPrivBindings.forEach { result.add(it.cred.unid) }
        sched.credHolderPrivBindings.forEach { binding ->
            binding.credHolder.creds.forEach { result.add(it.unid) }
        }
        return result
    }

    /** Unids of the Doors of the scheduled door policies of [sched]. */
    fun doorUnidsReferencedBySched(sched: Sched): Set<Int> {
        // Doors referenced by the five kinds of scheduled door policy; a Door in several policies
        // appears once.
        val result = mutableSetOf<Int>()
        sched.scheduledDoorModePolicies.forEach { result.add(it.door.unid) }
        sched.scheduledDoorForcedMaskingPolicies.forEach { result.add(it.door.unid) }
        sched.scheduledDoorHeldMaskingPolicies.forEach { result.add(it.door.unid) }
        sched.scheduledDoorMonitoredOpenMaskingPolicies.forEach { result.add(it.door.unid) }
        sched.scheduledDoorSecondaryLedPolicies.forEach { result.add(it.door.unid) }
        return result
    }

    /** Sets the objVersion of the primary [SyncStateElement]'s of [objUnids] to -1 so that they are synced
     * again, then submits a [SyncStateTask].
     * */
    fun rewindObjVersionToForceSync(controllerState: ControllerState,
                                    syncObjType: SyncObjType,
                                    objUnids:MutableSet<Int>) {
        // An empty set is only logged, and neither a session is opened nor a SyncStateTask
        // submitted.
        if (objUnids.isEmpty()) {
            logger.info(controllerState.logPrefix + "rewindObjVersionToForceSync" + " syncObjType=" + syncObjType + " objUnids.size=0")
            return
        }
        val session = dbFacade.openSessionNoCache()
        try {
            DbFacade.beginTransactionIfNotActive(session)
            rewindObjVersionToForceSync(controllerState, syncObjType, objUnids, session)
            DbFacade.flushAndCommit(session)
        }
        finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * Rewinds within the caller's session and leaves committing to the caller; a SyncStateTask is
     * queued on the controller's lane once any unids are given, even if none needed a change.
     */
    fun rewindObjVersionToForceSync(controllerState: ControllerState,
                                    syncObjType: SyncObjType, objUnids: MutableSet<Int>, session: Session) {
        logger.info(controllerState.logPrefix + "rewindObjVersionToForceSync" + " syncObjType=" + syncObjType + " objUnids.size=" + objUnids.size)

        if (objUnids.isEmpty()) {
            return
        }
        objUnids.forEach {
            val objUnid = it
            val syncStateElement: SyncStateElement?
            syncStateElement = controllerState.syncStateTracker.getPrimarySyncStateElement(session, syncObjType, objUnid)
            if (syncStateElement != null) {
                // Elements already at -1 are not updated again; unids with no primary element are
                // only logged.
                if (NullSafe.equals(syncStateElement.objVersion, -1)) {
                    // already -1, skip it
                    if (logger.isTraceEnabled) {
                        logger.trace(controllerState.logPrefix + "rewindObjVersionToForceSync: syncObjType=" + syncObjType + " objUnid=" + objUnid + ", already -1, skipping")
                    }
                } else {
                    if (logger.isTraceEnabled) {
                        logger.trace(controllerState.logPrefix + "rewindObjVersionToForceSync: syncObjType=" + syncObjType + " objUnid=" + objUnid + ", updating syncStateElement.objVersion=" + syncStateElement.objVersion + " -> -1")
                    }
                    syncStateElement.objVersion = -1
                    session.update(syncStateElement)
                }
            } else {
                if (logger.isTraceEnabled) {
                    logger.trace(controllerState.logPrefix + "rewindObjVersionToForceSync: syncObjType=" + syncObjType + " objUnid=" + objUnid + ", syncStateElement=null")
                }
            }
        }

        submitSyncStateTaskForControllerState(controllerState)
    }


    /** True if the Door and its physical parent both belong to [PLATFORM].
     * */
    fun doorServicedByThisDriver(door: Door): Boolean {
        // Requires PLATFORM exactly, for both the Door and its physical parent; child platforms in
        // allPlatforms do not count here.
        return door.devPlatform == PLATFORM &&
                door.physicalParent != null &&
                door.physicalParent!!.devPlatform == PLATFORM
    }


    /**
     * Changes only in-memory state and does nothing when already disconnected; no OFFLINE state is
     * written, and ConnectTask reconnects on its next run with no back-off because the attempt
     * count is reset.
     */
    fun disconnect(controllerState: ControllerState) {
        if (controllerState.connected) {
            logger.info(controllerState.logPrefix + "disconnect")
            controllerState.connected = false
            controllerState.connectionAttempts = 0
            controllerState.lastConnectionExceptionString = null
            controllerState.lastConnectionExceptionCommOfflineReason = null
        }
    }

}
