/*
 * Keeps one ControllerState for each enabled controller of this driver's platform and device
 * module, and sends pending sync state from the database to those controllers through hooks that
 * subclasses override. run builds the executor, loads the controller states and starts a
 * ConnectTask that connects, or keeps the connection alive, every five seconds; after a connect,
 * each controller gets a ConnectSyncTask, which then submits a SyncStateTask. Each ControllerState
 * also has its own SyncStatePollTask chain, which submits a SyncStateTask every thirty seconds
 * while that state is online. Database change notices are moved onto the executor. There they
 * start a sync pass for all controllers, or stop, restart or add controller states when a
 * Controller row changed. A sync pass reads INSERT, UPDATE and DELETE elements from the tracker,
 * converts them with domain2ApiUpdate or domain2ApiDelete, runs them with executeSyncTaskElement
 * and then writes the results back to the tracker.
 */
package z9.drivers.mqsync

import java.io.IOException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.apache.logging.log4j.Logger
import org.hibernate.Session
import org.hibernate.criterion.Restrictions
import org.joda.time.DateTimeZone
import z9.daemon.Z9DaemonGlobals
import z9.db.DbChange
import z9.db.DbFacade
import z9.db.EvtBuilder
import z9.db.SessionHolder
import z9.db.devstatedelta.CommEncryptionStateDelta
import z9.db.devstatedelta.CommStateDelta
import z9.drivers.CommOfflineReasonException
import z9.drivers.ControllerOfflineException
import z9.drivers.DriverBase
import z9.drivers.RoundRobinScheduledExecutorService
import z9.drivers.SkipDomainObjectException
import z9.drivers.UnconvertableDomainObjectException
import z9.drivers.apisync.ControllerDeletedException
import z9.drivers.sync.SyncActionType
import z9.drivers.sync.SyncStateTracker
import z9.drivers.sync.SyncUpdateSpec
import z9.license.LicenseFacade
import z9.meta.intermediate.ObjRef
import z9.om.AccountLinked
import z9.om.IntUnique
import z9.om.ObjPropertyAuto
import z9.om.Partitioned
import z9.om.cred.Cred
import z9.om.cred.encryptionkeys.EncryptionKeyRef
import z9.om.cred.priv.DoorAccessPriv
import z9.om.dev.Dev
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevType
import z9.om.dev.state.CommOfflineReason
import z9.om.dev.types.Controller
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
import z9.xml.ControllerRef
import z9.xml.DevRef
import z9.xml.ExternalAccountRef
import z9.xml.SiteRef

/**
 * Sync driver base class: keeps a ControllerState with a SyncStateTracker per serviced controller
 * and converts pending sync state elements into driver-specific sync task elements
 */
open class MqSyncDriverBase(
    val PLATFORM : DevPlatform,
    val NAME : String,
    val controllerDevMod:DevMod,
    val syncObjTypes: Array<SyncObjType>,
    val syncObjSubTypes: Set<SyncObjSubType>,
    private val maxChanges: Map<SyncObjType, Int>,
    private val syncStateTrackerDevPlatform:DevPlatform?,
    private val logger: Logger
) :
    DriverBase(logger) {

    /**
     * SYNC_STATE_POLL_INTERVAL is in milliseconds, so 30000 is thirty seconds between polls.
     * CONNECT_INTERVAL_SECS is in seconds and is the delay before the first ConnectTask and
     * between each ConnectTask and the next.
     */
    companion object {
        const val SYNC_STATE_POLL_INTERVAL: Int = 30000
        const val CONNECT_INTERVAL_SECS: Int = 5    // Time to wait between connectTask attempts
    }

    /**
     * The property initializer builds this set during construction and calls the open
     * buildLinkedSyncObjSubTypes. An override therefore runs before the subclass's own fields are
     * initialized and must not depend on them. onDbChanges_CorrectThread uses this set to decide
     * whether a change matters.
     */
    val syncObjTypesWithLinked: Set<SyncObjType> = buildSyncObjTypesWithLinked(syncObjTypes)
    /**
     * Maps the controller unid to its live state. Entries are added only by addControllerState and
     * removed only when onDbChanges_CorrectThread stops a controller. Tasks look states up here
     * when they run instead of keeping a reference, so a removed controller is noticed.
     */
    private val controllerStates = ConcurrentHashMap<Int, ControllerState>()
    /**
     * Assigned in run. stop, join, getThreads, healthCheck and every scheduling call need run to
     * have happened first, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var executor: RoundRobinScheduledExecutorService
    /**
     * Set by stop on the caller's thread and read by every task on executor threads. Each task
     * checks it first and returns early, and rescheduling tasks also check it before queueing
     * their next run.
     */
    @Volatile
    private var stopping = false
    /**
     * Connection bookkeeping for ConnectTask. connectionAttempts counts failed doConnect calls
     * since the last success or reset. The last exception string and offline reason let
     * ConnectTask log a failure in full only when it differs from the previous one.
     */
    var connected = false
    var connectionAttempts: Int = 0
    var lastConnectionExceptionString: String? = null
    var lastConnectionExceptionCommOfflineReason: CommOfflineReason? = null

    /**
     * Returns the types that are synced together with the given type; the base version links CRED
     * to CRED_HOLDER only. A non-empty result makes processSyncState use the tracker's WithLinked
     * query, and buildSyncUpdateSpecUpdate adds the cred holder as a child spec.
     */
    open fun buildLinkedSyncObjSubTypes(syncObjType: SyncObjType): Set<SyncObjType> {
        val linkedSyncObjTypes = HashSet<SyncObjType>()
        if (syncObjType == SyncObjType.CRED) {
            linkedSyncObjTypes.add(SyncObjType.CRED_HOLDER)
        }
        return linkedSyncObjTypes
    }

    /**
     * Joins the configured types and their linked types into one set. For example, [CRED, SCHED]
     * gives {CRED, CRED_HOLDER, SCHED}. Duplicates collapse because the result is a HashSet.
     */
    private fun buildSyncObjTypesWithLinked(syncObjTypes: Array<SyncObjType>): Set<SyncObjType> {
        val syncObjTypesWithLinked = HashSet<SyncObjType>()
        for (syncObjType in syncObjTypes) {
            syncObjTypesWithLinked.add(syncObjType)
            val linkedSyncObjTypes = buildLinkedSyncObjSubTypes(syncObjType)
            syncObjTypesWithLinked.addAll(linkedSyncObjTypes)
        }
        return syncObjTypesWithLinked
    }

    /**
     * Startup order matters. dbFacade must be set before addControllerStates, because
     * ControllerState's initializers call it. The executor must exist before addControllerState
     * schedules the poll tasks. The first ConnectTask is queued last, after the states are
     * present, so its first connect can submit a ConnectSyncTask for each of them.
     */
    override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
        this.logger.info("run")

        // Both checks run before any state is built. If either one throws, run ends without an
        // executor or controller states.
        LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM);
        this.daemonGlobals = daemonGlobals
        this.dbFacade = DbFacade(logger, daemonGlobals)

        // The executor gets the driver NAME in angle brackets as its label, and every task of this
        // driver runs on it.
        this.executor =
            RoundRobinScheduledExecutorService(threadGroup, "<$NAME>")

        // Finds no rows when no enabled controller of this platform and module exists yet. Later
        // inserts reach addControllerStates through onDbChanges_CorrectThread.
        addControllerStates()   // maybe nothing to do

        // Queued with a null key and a five-second delay. From then on, ConnectTask reschedules
        // itself from its finally block until stopping is set.
        this.executor.schedule(
            null,
            ConnectTask(),
            CONNECT_INTERVAL_SECS,
            TimeUnit.SECONDS
        )
    }

    /**
     * stopping is set before the executor is shut down. Tasks that are still running then see the
     * flag and do not queue follow-up work.
     */
    override fun stop() {
        logger.info("stop")
        this.stopping = true

        this.executor.shutdownNow()
    }

    /**
     * Only valid after stop. A join on a driver that is not stopping throws IllegalStateException
     * instead of waiting.
     */
    override fun join(millis: Int) {
        if (!stopping) {
            throw IllegalStateException("not stopping")
        }

        executor.join(millis)
    }

    override fun getThreads(): List<Thread>? {
        return executor.allThreads
    }

    /**
     * A direct map lookup. It returns null for a controller that was never added or has been
     * stopped.
     */
    fun findControllerStateByUnid(controllerUnid: Int): ControllerState? {
        return controllerStates[controllerUnid]
    }

    fun findControllerUnidByAddress(address: String): Int? {
        return findControllerStateByAddress(address)?.controllerUnid
    }

    /**
     * A linear scan over all states that compares the address snapshot taken when each state was
     * created. It returns the first match in map iteration order, or null when no state has that
     * address.
     */
    fun findControllerStateByAddress(address: String): ControllerState? {
        var result: ControllerState? = null

        for (controllerState in controllerStates.values) {
            if (controllerState.controllerAddress == address) {
                result = controllerState
                break
            }
        }

        return result
    }

    /**
     * Tells the two failures apart. A plain Exception means no state exists for the unid.
     * ControllerOfflineException means the state exists but its online flag is false.
     */
    @Throws(Exception::class)
    fun getOnlineControllerStateByUnid(controllerUnid: Int): ControllerState {
        val controllerState = findControllerStateByUnid(controllerUnid)
        if (controllerState == null) {
            throw Exception(
                "no ControllerState for controllerUnid=$controllerUnid"
            )
        }
        if (!controllerState.online) {
            throw ControllerOfflineException()
        }
        return controllerState
    }

    /**
     * Loads every enabled Controller with this driver's devPlatform and devMod in one transaction
     * and adds a state for each one not yet in the map. Calling it again is harmless, because
     * addControllerState skips unids that already have a state.
     */
    private fun addControllerStates() {
        if (this.logger.isTraceEnabled) {
            this.logger.trace("addControllerStates")
        }

        val session = this.dbFacade.openSession()

        try {
            DbFacade.beginTransactionIfNotActive(session)

            var totalCount = 0
            var addedCount = 0
            var exceptionCount = 0

            // The query already limits rows to PLATFORM, controllerDevMod and enabled=true.
            // servicedByThisDriver repeats the platform and module check in memory for each row.
            val cr = session.createCriteria(Controller::class.java)
                .add(
                    Restrictions.eq(
                        ObjPropertyAuto.Controller.devPlatform.propertyName,
                        PLATFORM
                    )
                )
                .add(
                    Restrictions.eq(
                        ObjPropertyAuto.Controller.devMod.propertyName,
                        controllerDevMod
                    )
                )
                .add(
                    Restrictions.eq(
                        ObjPropertyAuto.Controller.enabled.propertyName,
                        true
                    )
                )

            @Suppress("UNCHECKED_CAST")
            val controllers = cr.list() as List<Controller>

            // A failure while building one controller's state is logged and counted, and the loop
            // goes on, so one bad controller does not block the others.
            for (controller in controllers) {
                try {
                    if (servicedByThisDriver(controller)) {
                        totalCount++

                        addControllerState(controller, session)
                        addedCount++
                    }
                } catch (e: Exception) {
                    this.logger.warn(
                        DriverBase.logPrefix(
                            controller
                        ) + "addControllerState failed for " + ControllerRef(
                            controller
                        ) + ": " + e, e
                    )
                    exceptionCount++
                }

            }

            // Commits once after all controllers, including any writes the trackers' open calls
            // made through this session.
            DbFacade.flushAndCommit(session)

            this.logger.info("addControllerStates: added $addedCount ControllerStates")
            if (exceptionCount > 0) {
                this.logger.warn("addControllerStates: failed to add $exceptionCount ControllerStates")
            }
        } finally {
            dbFacade.closeSession(session)
        }
    }

    private fun servicedByThisDriver(controller: Controller): Boolean {
        return controller.devPlatform == PLATFORM && controller.devMod == controllerDevMod
    }

    /**
     * Does nothing when the unid already has a state. Otherwise it builds the state, opens its
     * tracker, puts the state in the map and starts its poll chain.
     */
    private fun addControllerState(controller: Controller, session: Session) {
        val controllerUnid = controller.unid

        if (controllerStates.containsKey(controllerUnid)) {
            if (this.logger.isTraceEnabled) {
                this.logger.trace("addControllerState: already added: " + ControllerRef(
                    controller
                ))
            }
            return
        }

        logger.info("addControllerState: adding: " + ControllerRef(
            controller
        ))
        val controllerState = ControllerState(controller)
        // The tracker is opened before the state is put in the map, so no task can find a state
        // whose tracker is not yet open. If open throws, the state is never added and
        // addControllerStates counts the failure.
        controllerState.syncStateTracker.open(session)

        // The new poll task carries this state as owner. If the controller is later restarted
        // under the same unid, the old chain sees a different state in the map and ends itself.
        controllerStates[controllerUnid] = controllerState

        // Schedule SyncStatePollTask
        executor.schedule(
            controllerUnid,
            controllerState.logPrefix,
            SyncStatePollTask(controllerUnid).also { it.owner = controllerState },
            SYNC_STATE_POLL_INTERVAL,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * The base version always throws, so ConnectTask treats every attempt as a failed connection
     * until a subclass overrides this method.
     */
    open fun doConnect() {
        throw UnsupportedOperationException("doConnect not implemented")
    }

    /**
     * Called by ConnectTask on each run while connected. An exception thrown here marks the driver
     * disconnected, and the next run reconnects.
     */
    open fun doMaintainConnect() {
        // Default implementation does nothing
    }

    /**
     * Called by ConnectSyncTask for one controller before it submits that controller's
     * SyncStateTask.
     */
    open fun doConnectSync(controllerState:ControllerState) {

    }

    /**
     * Only logs the changes and hands them to the executor under a null key. The real handling
     * happens in onDbChanges_CorrectThread on an executor thread, and it does nothing once
     * stopping is set.
     */
    override fun onDbChanges(changes: List<DbChange>) {
        if (this.stopping) {
            return
        }

        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges: " + Logging.dbChangesToString(changes))
        }

        executor.submit(null, DbChangesRunnable(changes))
    }

    /**
     * Carries one batch of changes onto the executor thread.
     */
    private inner class DbChangesRunnable constructor(val changes: List<DbChange>) : Runnable {

        override fun run() {
            onDbChanges_CorrectThread(changes)
        }
    }

    // Class of the corresponding primary EntityBase: INSERT, UPDATE or DELETE
    private fun onDbChanges_CorrectThread(changes: List<DbChange>) {
        // stopping is checked again because stop may have been called between onDbChanges and this
        // run. The method first triggers a sync pass when a synced type changed. It then collects
        // controllers to stop and to start from the Controller changes, stops them, and finally
        // re-adds states through addControllerStates.
        if (this.stopping) {
            return
        }

        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges_CorrectThread: " + Logging.dbChangesToString(changes))
        }

        // If change of domain object supported by SyncStateStrategyDatabase SyncObjType/subtype
        var match = false

        // A change matches when its class is the domain class of any synced type or linked type,
        // or a subclass of one. A single match is enough, and the whole batch then starts one pass
        // for every controller.
        for (change in changes) {
            for (syncObjType in syncObjTypesWithLinked) {
                if (syncObjType.domainClass.isAssignableFrom(change.clazz)) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("onDbChanges: match: $syncObjType")
                    }

                    match = true
                }
            }
        }

        if (logger.isDebugEnabled()) {
            logger.debug("onDbChanges: " + changes.size + " match=" + match)
        }

        // Every current controller gets a SyncStateTask, not only the ones affected. The tracker
        // then decides what is pending for each one.
        if (match) {
            submitSyncStateTaskForAllControllerStates()
        }

        // Stop old/modified Controllers and start modified/new
        val session = dbFacade.openSessionNoCache()
        // Stops are collected and applied after the loop. Starts are kept only to test whether
        // addControllerStates needs to run.
        val stopControllerStates = HashSet<ControllerState>()
        val startControllers = HashSet<Controller>()
        try {
            // Controller class DbChanges: INSERT, START/RESTART
            //                                INSERT
            //                                current Controller+$devPlatform+$devMod, no $controllerState, $enabled=T -> start
            //                                current Controller_e+$devPlatform+$devMod, no $controllerState, $enabled=T -> start
            //                                current Controller+!$devPlatform+!$devMod, no $controllerState, $enabled=T -> ignore
            //                                current Controller_e+!$devPlatform+!$devMod, no $controllerState, $enabled=T -> ignore (should not happen)
            //                             UPDATE, STOP
            //                                current Controller+!$devPlatform OR !$devMod, $controllerState, no $enabled -> stop
            //                                current Controller_e+$devPlatform+$devMod, $controllerState, $enabled=F -> stop
            //                                current Controller_e+$devPlatform+$devMod, !$controllerState, $enabled=F -> ignore
            //                                current Controller_e, !$controllerState, !$enabled -> ignore
            //                             UPDATE, RESTART
            //                                current Controller_e+$devPlatform+$devMod, $controllerState, $enabled=T, [$siteUnid, $address, $port, $controllerUsername, $controllerPassword] mismatch -> stop/start
            //                                current Controller_e+$devPlatform+$devMod, !$controllerState, $enabled=T, [$siteUnid, $address, $port, $controllerUsername, $controllerPassword] mismatch -> ignore
            //                             DELETE, STOP
            //                                !current Controller_e, $controllerState -> stop
            //                                !current Controller_e, !$controllerState -> ignore
            for (change in changes) {
                if (logger.isDebugEnabled()) {
                    logger.debug("onDbChanges_CorrectThread: " + change)
                }

                // Only rows of exactly the Controller class are examined here. A change to any
                // other class affects only the sync match above.
                if (change.clazz == Controller::class.java) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("onDbChanges_CorrectThread: examining change for class: " + change.clazz)
                    }

                    // The controller is reloaded in a no-cache session, so a null result means it
                    // has been deleted. Otherwise the current row is compared with the state's
                    // snapshot.
                    val current = session.get(Controller::class.java, change.unid) as Controller?

                    val controllerState = controllerStates[change.unid]
                    // The controller is gone: a state that exists is stopped, and a deleted
                    // controller without a state is ignored.
                    if (current == null) {
                        // DELETE
                        if (controllerState == null) {
                            if (logger.isDebugEnabled()) {
                                logger.debug("onDbChanges_CorrectThread: controller deleted, no ControllerState, ignoring: $change")
                            }
                            continue
                        }
                        if (logger.isDebugEnabled()) {
                            logger.debug("onDbChanges_CorrectThread: has ControllerState, controller deleted: $change")
                        }
                        stopControllerStates.add(controllerState)
                    } else {
                        // INSERT or UPDATE
                        if (logger.isDebugEnabled()) {
                            logger.debug("onDbChanges_CorrectThread: " + ControllerRef(current))
                        }

                        // No state yet: the controller is started only when it belongs to this
                        // platform and module and is enabled. Anything else is skipped.
                        if (controllerState == null) {
                            // INSERT
                            if (!servicedByThisDriver(current)) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("onDbChanges_CorrectThread: controller inserted/updated, not serviced by this driver, no ControllerState, ignoring: $change")
                                }
                                continue
                            }
                            if (logger.isDebugEnabled()) {
                                logger.debug("onDbChanges_CorrectThread: controller inserted/updated, serviced by this driver: " + ControllerRef(current))
                            }
                            if (!current.enabled) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("onDbChanges_CorrectThread: controller inserted/updated, not enabled, no ControllerState, ignoring: $change")
                                }
                                continue
                            }
                            if (logger.isDebugEnabled()) {
                                logger.debug("onDbChanges_CorrectThread: controller inserted: $change")
                            }
                            startControllers.add(current)
                        } else {
                            // UPDATE
                            if (!servicedByThisDriver(current)) {
                                logger.warn(
                                    controllerState.logPrefix + "onDbChanges_CorrectThread: "
                                            + "controller updated, not serviced by this driver, but has ControllerState: "
                                            + change
                                )
                                // The row has a state but now belongs to another platform or
                                // module, so the state is stopped and no new one is started.
                                stopControllerStates.add(controllerState)
                                continue
                            }

                            if (logger.isDebugEnabled()) {
                                logger.debug("onDbChanges_CorrectThread: controller updated, serviced by this driver: " + ControllerRef(current))
                            }

                            // A disabled controller loses its state. It is started again only when
                            // a later change shows it enabled, which reaches the INSERT branch
                            // above.
                            if (!current.enabled) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(controllerState.logPrefix + "onDbChanges_CorrectThread: controller disabled: $change")
                                }
                                stopControllerStates.add(controllerState)
                            } else {
                                // The site unid is taken from the current row so it can be
                                // compared with the unid of the site reference stored in the
                                // state.
                                val siteUnid = if (current.getSite() == null)
                                    null
                                else
                                    current.getSite().unid

                                // Only site, address, port, username and password force a restart.
                                // For example, a change to the controller's name or partition
                                // leaves the running state as it is, with its old snapshot values.
                                if (NullSafe.equals(siteUnid, controllerState.siteRef?.unid)
                                    && NullSafe.equals(
                                        current.getAddress(),
                                        controllerState.controllerAddress
                                    )
                                    && NullSafe.equals(
                                        current.getPort(),
                                        controllerState.controllerPort
                                    )
                                    && NullSafe.equals(
                                        current.getControllerConfig()?.username,
                                        controllerState.controllerUsername
                                    )
                                    && NullSafe.equals(
                                        current.getControllerConfig()?.password,
                                        controllerState.controllerPassword
                                    )
                                ) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(controllerState.logPrefix + "onDbChanges_CorrectThread: ignoring controller updated with non-relevant change: $change")
                                    }
                                } else {
                                    // Each differing field is logged on its own line, so an
                                    // address change together with a password change gives two
                                    // info lines before the single restart.
                                    if (!NullSafe.equals(
                                            siteUnid,
                                            controllerState.siteRef?.unid
                                        )
                                    ) {
                                        logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (site changed): $change")
                                    }
                                    if (!NullSafe.equals(
                                            current.getAddress(),
                                            controllerState.controllerAddress
                                        )
                                    ) {
                                        logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (address changed): $change")
                                    }
                                    if (!NullSafe.equals(
                                            current.getPort(),
                                            controllerState.controllerPort
                                        )
                                    ) {
                                        logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (port changed): $change")
                                    }
                                    if (!NullSafe.equals(
                                            current.getControllerConfig()?.username,
                                            controllerState.controllerUsername
                                        )
                                    ) {
                                        logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (username changed): $change")
                                    }
                                    if (!NullSafe.equals(
                                            current.getControllerConfig()?.password,
                                            controllerState.controllerPassword
                                        )
                                    ) {
                                        logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting controller updated (password changed): $change")
                                    }
                                    // A restart is a stop followed by a start. The old state is
                                    // removed below, so addControllerStates no longer finds the
                                    // unid and builds a fresh state from the current row.
                                    stopControllerStates.add(controllerState)
                                    logger.info(controllerState.logPrefix + "onDbChanges_CorrectThread: adding to startControllers: " + ControllerRef(current))
                                    startControllers.add(current)
                                }
                            }
                        }
                    }
                }
            }

            if (stopControllerStates.isNotEmpty()) {
                logger.info("onDbChanges_CorrectThread: stopping " + stopControllerStates.size + " ControllerState")

                for (controllerState in stopControllerStates) {
                    // removed is set before the map entry is dropped. A SyncStateTask already in
                    // progress for this state then skips its tracker update and logs its failure
                    // at info level.
                    controllerState.removed = true
                    // After this removal, new tasks for the unid find no state and return or end
                    // their chain.
                    controllerStates.remove(controllerState.controllerRef.unid)

                    // The controller's comm and comm encryption states are cleared (both deltas
                    // are null) only when the row still exists. A deleted controller reloads as
                    // null and is skipped.
                    val controller = session.get(
                        Controller::class.java,
                        controllerState.controllerRef.unid
                    ) as Controller?
                    if (controller != null) {
                        val logPrefix = controllerState.logPrefix
                        dbFacade.changeDevAspectState(
                            logPrefix, session, controller,
                            CommStateDelta(null),
                            CommEncryptionStateDelta(null)
                        )
                    }
                }
            }

            // Commits only when a transaction was opened in this session. The change loop only
            // reads unless a controller is stopped.
            if (DbFacade.transactionActive(session)) {
                DbFacade.flushAndCommit(session)
            }
        } finally {
            dbFacade.closeSession(session)
        }

        if (logger.isDebugEnabled()) {
            logger.debug("startControllers: " + startControllers.size)
        }

        // The stop session is closed before this call. addControllerStates opens its own session
        // and adds every enabled controller of this platform and module that has no state, not
        // only the ones collected here.
        if (!startControllers.isEmpty()) {
            addControllerStates()
        }
    }

    /**
     * Each SyncStateTask is submitted under its controller unid, so every controller gets its own
     * pass.
     */
    private fun submitSyncStateTaskForAllControllerStates() {
        for (controllerState in controllerStates.values) {
            val controllerUnid = controllerState.controllerRef.unid!!
            val logPrefix = controllerState.logPrefix
            executor.submit(
                controllerUnid,
                logPrefix,
                SyncStateTask(controllerUnid)
            )
        }
    }

    /**
     * Same as the loop above, but for one state. rewindObjVersionToForceSync uses it after
     * rewinding versions.
     */
    private fun submitSyncStateTaskForControllerState(controllerState: ControllerState) {
        val controllerUnid = controllerState.controllerRef.unid!!
        val logPrefix = controllerState.logPrefix
        executor.submit(
            controllerUnid,
            logPrefix,
            SyncStateTask(controllerUnid)
        )
    }

    /**
     * Called from SyncStateTask
     *
     * @param controllerState
     * @return T if should attempt to process the queue again as more changes have been detected
     */
    private fun processSyncState(controllerState: ControllerState): Boolean {
        // Runs one sync pass for a controller in a single no-cache session. Elements are collected
        // for every synced type first and executed only after the session is closed. The result
        // asks SyncStateTask to run again when any action list reached its limit.
        val taskElements = ArrayList<MqSyncTaskElement>()

        var count = 0           // objects added
        var recall = false

        // This session is used only for reading elements and converting them. executeSyncTasks
        // later writes the tracker in a separate session.
        val session = dbFacade.openSessionNoCache()
        try {
            // Only the configured types are iterated here. Linked types such as CRED_HOLDER are
            // fetched together with their primary type through the WithLinked query.
            for (syncObjType in syncObjTypes) {
                if (logger.isTraceEnabled()) {
                    logger.trace(
                        controllerState.logPrefix + "processSyncState: checking "
                                + syncObjType
                    )
                }

                val pojoClass = syncObjType.domainClass

                // Limit number of changes processed by controller
                val max = if (maxChanges.containsKey(syncObjType))
                    // A type missing from maxChanges uses -1, which is passed to the tracker as
                    // the limit and never triggers a recall.
                    maxChanges.get(syncObjType)!!
                else
                    -1

                // The linked set is computed here again for each type. It picks the tracker query
                // and also feeds buildSyncUpdateSpecUpdate.
                val linkedSyncObjSubTypes = buildLinkedSyncObjSubTypes(syncObjType)

                val map: Map<SyncActionType, List<SyncStateElement>>
                // Both queries return a map keyed by action. The non-null assertions below require
                // INSERT, UPDATE and DELETE to always be present as lists, possibly empty.
                if (!linkedSyncObjSubTypes.isEmpty()) {
                    map = controllerState.syncStateTracker.getSyncStateElements_ToProcess_WithLinked(
                        session,
                        syncObjType,
                        linkedSyncObjSubTypes,
                        max
                    )
                } else {
                    map = controllerState.syncStateTracker.getSyncStateElements_ToProcess(
                        session,
                        syncObjType,
                        max
                    )
                }

                val insert = map[SyncActionType.INSERT]
                val update = map[SyncActionType.UPDATE]
                val delete = map[SyncActionType.DELETE]

                // Processed in order: inserts, then updates, then deletes.
                val all = ArrayList<SyncStateElement>()
                all.addAll(insert!!)
                all.addAll(update!!)
                all.addAll(delete!!)

                // Note, recall happens only if max changes are reached
                if (max != -1 && (insert.size >= max || update.size >= max || delete.size >= max)) {
                    // Example: with max=100, 100 inserts and 3 deletes, recall is true and more
                    // work is probably pending. With 99 inserts it stays false. Once set, recall
                    // stays true for the rest of the pass.
                    recall = true
                }

                if (all.size > 0) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(
                            controllerState.logPrefix + String.format(
                                "processSyncState: SyncStateElement syncObjType=%s count: insert=%d update=%d delete=%d total=%d",
                                syncObjType, insert.size, update.size, delete.size, all.size
                            )
                        )
                    }
                } else if (logger.isTraceEnabled()) {
                    logger.trace(
                        controllerState.logPrefix + String.format(
                            "processSyncState: SyncStateElement syncObjType=%s count: insert=%d update=%d delete=%d total=%d",
                            syncObjType, insert.size, update.size, delete.size, all.size
                        )
                    )
                }

                // Each element becomes exactly one task element. Even when conversion fails, the
                // element is added, so its spec still reaches the tracker.
                for (element in all) {
                    var skipDueToSubType = false

                    // The element's unid is loaded fresh with no cache. A missing row or one that
                    // fails the tracker's filters is treated as a delete.
                    val oRaw = DbFacade.getNoCache(session, pojoClass.let { it as Class<out IntUnique> }, element.objUnid)
                    // Such a task element gets no object and a delete spec, so the controller
                    // removes the object and the tracker records the delete.
                    if (oRaw == null || !controllerState.syncStateTracker.passesFilters(oRaw)) {
                        // Ignore update, just set up and execute SyncUpdateSpec.build[Delete]
                        val taskElement = MqSyncTaskElement(
                            element, syncObjType, pojoClass,
                            element.objUnid.toInt(), null, SyncUpdateSpec.buildDelete(
                                pojoClass,
                                element.objUnid
                            )
                        )
                        try {
                            if (logger.isDebugEnabled()) {
                                logger.debug(
                                    controllerState.logPrefix + "processSyncState: " + pojoClass.getSimpleName() + ": adding delete unid=" + element.objUnid
                                )
                            }
                            // A conversion failure here is logged, not rethrown, and count does
                            // not grow. The task element is still added below.
                            domain2ApiDelete(controllerState, taskElement, session)
                            count++
                        } catch (e: UnconvertableDomainObjectException) {
                            // Log but do NOT propagate
                            logger.warn(
                                controllerState.logPrefix + String.format(
                                    "processSyncState: %s: adding delete: UnconvertableDomainObjectException for unid=%s: %s",
                                    pojoClass.getSimpleName(), element.objUnid, e
                                ), e
                            )
                        }

                        // Indicate success, even if error was caught and logged above
                        taskElements.add(taskElement)

                        continue
                    } else {
                        val o = oRaw

                        // An object whose sub type is not configured for this driver is not
                        // converted as an update. Its task element keeps the update spec, so the
                        // tracker still marks it processed.
                        val syncObjSubType = SyncObjSubType.forObjectIfSyncObj(o)
                        if (syncObjSubType != null && !syncObjSubTypes.contains(syncObjSubType)) {
                            skipDueToSubType = true
                            if (logger.isDebugEnabled()) {
                                logger.debug(
                                    controllerState.logPrefix + "skipDueToSubType=" + skipDueToSubType
                                            + " for syncObjSubType=" + syncObjSubType
                                )
                            }
                        }

                        // Initialize as UPDATE
                        val taskElement = MqSyncTaskElement(
                            element, syncObjType, pojoClass,
                            element.objUnid.toInt(),
                            o, buildSyncUpdateSpecUpdate(
                                linkedSyncObjSubTypes, o
                            )
                        )
                        // Conversion runs only when the object passed both the sub type check and
                        // the account, partition and device filters. Otherwise the update spec is
                        // kept with no API form.
                        if (!skipDueToSubType && !skipDueToFilter(controllerState, o)) {
                            try {
                                if (logger.isDebugEnabled()) {
                                    logger.debug(
                                        controllerState.logPrefix + String.format(
                                            "processSyncState: %s: adding %s",
                                            pojoClass.getSimpleName(),
                                            ObjRef(
                                                pojoClass,
                                                o
                                            )
                                        )
                                    )
                                }
                                // On success, count grows by one and the task element keeps its
                                // update spec.
                                domain2ApiUpdate(controllerState, taskElement, session)
                                count++
                            } catch (e: UnconvertableDomainObjectException) {
                                // SkipDomainObjectException is expected and logged at debug level.
                                // Any other UnconvertableDomainObjectException is logged as a
                                // warning. Both then fall through to the delete conversion.
                                if (e is SkipDomainObjectException) {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                            controllerState.logPrefix + String.format(
                                                "processSyncState: %s: SkipDomainObjectException for %s: %s",
                                                pojoClass.getSimpleName(),
                                                ObjRef<IntUnique>(o),
                                                e
                                            )
                                        )
                                    }
                                } else {
                                    logger.warn(
                                        controllerState.logPrefix + String.format(
                                            "processSyncState: %s: UnconvertableDomainObjectException for %s: %s",
                                            pojoClass.getSimpleName(),
                                            ObjRef<IntUnique>(o),
                                            e
                                        ), e
                                    )
                                }

                                // Not-convertible becomes Delete
                                try {
                                    if (logger.isDebugEnabled()) {
                                        logger.debug(
                                            controllerState.logPrefix + String.format(
                                                "processSyncState: %s: adding delete unid=%d",
                                                pojoClass.getSimpleName(),
                                                element.objUnid
                                            )
                                        )
                                    }

                                    // A separate element with no object and no spec is used only
                                    // to get the delete form. Only its apiDelete is copied onto
                                    // the original, which keeps the update spec.
                                    val taskElementDelete = MqSyncTaskElement(
                                        element, syncObjType, pojoClass,
                                        element.objUnid.toInt(),
                                        null, null
                                    )

                                    domain2ApiDelete(
                                        controllerState,
                                        taskElementDelete, session
                                    )
                                    // The original task element now carries both the update spec
                                    // and the delete form, so executeSyncTaskElement can delete an
                                    // object that cannot be converted.
                                    taskElement.apiDelete = taskElementDelete.apiDelete
                                    count++
                                } catch (ee: UnconvertableDomainObjectException) {
                                    // Log but do NOT propagate
                                    logger.warn(
                                        controllerState.logPrefix + String.format(
                                            "processSyncState: %s: adding delete: UnconvertableDomainObjectException for unid=%s: %s",
                                            pojoClass.getSimpleName(),
                                            element.objUnid,
                                            ee
                                        ), ee
                                    )
                                }
                            }
                        }

                        // Indicate success, even if error was caught and logged above
                        taskElements.add(taskElement)

                        continue
                    }
                }

                if (logger.isTraceEnabled()) {
                    logger.trace(
                        controllerState.logPrefix + "processSyncState: " + pojoClass.getSimpleName() + ": taskElements.size="
                                + taskElements.size + " count=" + count
                    )
                }
            }
        } finally {
            // The session is closed before execution, so executeSyncTaskElement must not depend on
            // lazy loading through it.
            dbFacade.closeSession(session)
        }

        // Execution runs only when at least one element was collected. A pass with nothing pending
        // leaves the tracker alone.
        if (!taskElements.isEmpty()) {
            if (logger.isDebugEnabled()) {
                logger.debug(
                    controllerState.logPrefix + "processSyncState: taskElements.size="
                            + taskElements.size + " count=" + count
                )
            }
            executeSyncTasks(controllerState, taskElements)
        } else {
            if (logger.isTraceEnabled()) {
                logger.trace(
                    controllerState.logPrefix + "processSyncState: taskElements.size="
                            + taskElements.size + " count=" + count
                )
            }
        }

        // Returned even when nothing was executed. SyncStateTask queues another pass only when
        // this is true.
        return recall
    }

    /**
     * Returns true when the object falls outside this controller's scope. An account mismatch, a
     * partition mismatch, a device that is not a door or controlled area, or a door outside this
     * controller's device tree each mean a skip.
     */
    private fun skipDueToFilter(controllerState: ControllerState, o: Any): Boolean {
        // This check applies only when the controller has an account. A null account skips the
        // object unless nullAccountMeansAllAccounts allows it. Example: controller account 5 and
        // object account 7 give a skip, while object account 5 passes.
        if (controllerState.accountRef?.unid != null && o is AccountLinked) {
            val a = (o as AccountLinked).getAccount()
            if (a == null && !DriverBase.nullAccountMeansAllAccounts(o)) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        controllerState.logPrefix
                                + "skipDueToFilter=true for null Account and !nullAccountMeansAllAccounts"
                    )
                }
                return true
            } else if (a != null && a.unid != null && a.unid != controllerState.accountRef?.unid) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        controllerState.logPrefix
                                + "skipDueToFilter=true for Account not matching " + controllerState.accountRef
                    )
                }
                return true
            }
        }
        // A null partition on the object passes. Only a partition with a different unid skips the
        // object.
        if (controllerState.partitionRef?.unid != null && o is Partitioned) {
            val p = (o as Partitioned).getPartition()
            // null  not checked, filter checked against "none" if null
            if (p != null && p.unid != null && p.unid != controllerState.partitionRef?.unid) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        controllerState.logPrefix
                                + "skipDueToFilter=true for Partition not matching " + controllerState.partitionRef
                    )
                }
                return true
            }
        }
        // Every device type other than DOOR and CONTROLLED_AREA is skipped. A controlled area
        // passes without the ancestry check, and a door must have this controller among its
        // physical ancestors.
        if (o is Dev) {
            val dev = o as Dev

            val devType = dev.getDevType()
            if (devType != DevType.DOOR && devType != DevType.CONTROLLED_AREA) {
                if (logger.isDebugEnabled()) {
                    logger.debug(
                        controllerState.logPrefix + "skipDueToFilter=true for devType=" + devType
                    )
                }
                return true
            } else if (devType != DevType.CONTROLLED_AREA) {
                // Ensure is also descendant of Controller
                if (controllerState.controllerRef.unid == null) {
                    throw IllegalStateException("ControllerState has null controllerUnid")
                }
                // A null controller unid is turned into an IllegalStateException above. That
                // exception is not caught in processSyncState, so it ends the pass.
                val controllerUnid = controllerState.controllerRef.unid!!.toInt()
                var controllerOrDescendant = false
                var currentDev: Dev? = dev
                // Walks up physicalParent from the door itself. Example: door 42 under panel 17
                // under controller 9 reaches 9 on the third step and passes. A chain that ends in
                // null without reaching 9 skips the door.
                while (currentDev != null) {
                    if (NullSafe.equals(controllerUnid, currentDev.unid)) {
                        controllerOrDescendant = true
                        break
                    }
                    currentDev = currentDev.physicalParent
                }
                if (!controllerOrDescendant) {
                    if (logger.isDebugEnabled()) {
                        logger.debug(
                            controllerState.logPrefix + "skipDueToFilter=true for " + DevRef(
                                dev
                            ) + ": !controllerOrDescendant"
                        )
                    }
                    return true
                }
            }
        }

        return false
    }

    /**
     * Builds an update spec for the object. A CRED with a linked CRED_HOLDER and a non-null cred
     * holder gets one child spec for the holder, so the tracker records both as updated together.
     */
    protected fun buildSyncUpdateSpecUpdate(linkedSyncObjTypes: Set<SyncObjType>?, o: IntUnique): SyncUpdateSpec {
        val spec = SyncUpdateSpec.buildUpdate(
            o, null, null
        )

        // The child is added only when the caller's linked set contains CRED_HOLDER. A null linked
        // set, or one without that type, gives a spec with no children.
        if (spec.objType == SyncObjType.CRED && linkedSyncObjTypes != null && linkedSyncObjTypes.contains(
                SyncObjType.CRED_HOLDER
            )
        ) {
            val cred = o as Cred?

            if (cred!!.credHolder != null) {
                spec.children = ArrayList()
                spec.children.add(
                    SyncUpdateSpec.buildUpdate(
                        cred.credHolder, null, null
                    )
                )
            }
        }

        return spec
    }

    /**
     * Runs each task element through executeSyncTaskElement. The specs of those that did not throw
     * are recorded in the tracker, and then postExecuteSyncTaskElements is called with the full
     * list.
     */
    private fun executeSyncTasks(
        controllerState: ControllerState,
        taskElements: List<MqSyncTaskElement>
    ) {
        val syncUpdateSpecs = ArrayList<SyncUpdateSpec>()

        // A task element that throws is logged and its spec is left out. The tracker therefore
        // does not mark it processed, and it stays pending for a later pass.
        for (taskElement in taskElements) {
            try {
                executeSyncTaskElement(controllerState, taskElement)

                val syncUpdateSpec = taskElement.syncUpdateSpec
                if (syncUpdateSpec != null) {
                    syncUpdateSpecs.add(syncUpdateSpec)
                }
            } catch (e: Exception) {
                logDriverLoopException(logger, controllerState.logPrefix + "executeSyncTasks", e)
            }

        }

        // A state stopped during execution no longer owns its tracker row set, so writing the
        // specs is skipped. postExecuteSyncTaskElements still runs.
        if (controllerState.removed) {
            if (logger.isDebugEnabled()) {
                logger.debug(
                    controllerState.logPrefix + "executeSyncTasks: controllerState removed, skipping syncStateTracker update"
                )
            }
        } else {
            val session = dbFacade.openSessionNoCache()
            try {
                DbFacade.beginTransactionIfNotActive(session)

                controllerState.syncStateTracker.execute(session, syncUpdateSpecs)

                DbFacade.flushAndCommit(session)
            } finally {
                dbFacade.closeSession(session)
            }
        }

        // Receives every task element, including those whose execution failed.
        postExecuteSyncTaskElements(controllerState, taskElements)
    }

    /**
     * Hook called after each execution batch. The base version only traces.
     */
    open fun postExecuteSyncTaskElements(
        controllerState: ControllerState,
        taskElements: List<MqSyncTaskElement>        // Previously executed
    ) {
        if (logger.isTraceEnabled()) {
            logger.trace(controllerState.logPrefix + "postExecuteSyncTaskElements: not implemented")
        }
    }

    /**
     * The base version only warns and throws nothing, so every task element counts as executed and
     * its spec is written to the tracker.
     */
    open fun executeSyncTaskElement(controllerState: ControllerState, taskElement: MqSyncTaskElement) {
        logger.warn(controllerState.logPrefix + "executeSyncTaskElement: not implemented")
    }

    /**
     * Throws UnconvertableDomainObjectException if unsuitable on command or hard-coded rules
     * Examples: system, disabled, alarm-site, etc...
     * <p>
     * Object can be checked against filters for controllerState and can be further restrained
     * e.g. Do NOT support Partition filter
     *
     * @param controllerState
     * @param taskElement
     * @param session
     * @throws UnconvertableDomainObjectException Condition where domain object should be deleted on the controller or result as error
     */
    open fun domain2ApiUpdate(
        controllerState: ControllerState,
        taskElement: MqSyncTaskElement,
        session: Session
    ) {
        // This base body throws nothing, so processSyncState counts every update as converted.
        logger.warn(controllerState.logPrefix + "domain2ApiUpdate: not implemented")
    }

    /**
     * Convert an object to delete
     * <p>
     * May throw throws UnconvertableDomainObjectException only when object cannot be found but an aspect
     * of the record is needed to delete from the controller.
     * <p>
     * Note, there is an UPDATE check to ensure the object actually exists, then DELETE conversion.
     * This should not be taken as the authority to make delete decisions.
     * <p>
     * For example, if we need to store schedule days in order to delete from the controller, the schedule days
     * have already been deleted by domain2apiUpdate method as UPDATE.
     *
     * @param controllerState
     * @param taskElement
     * @param session
     * @throws UnconvertableDomainObjectException
     */
    @Suppress("UNUSED_PARAMETER")
    open fun domain2ApiDelete(
        controllerState: ControllerState,
        taskElement: MqSyncTaskElement,
        session: Session
    ) {
        // This base body throws nothing, so every delete counts as converted.
        logger.warn(controllerState.logPrefix + "domain2ApiDelete: not implemented")
    }

    /**
     * Only queues the work under the controller unid. The resync runs later on the executor, if
     * the driver is not stopping and a state exists for the controller.
     */
    override fun controllerResync_singleDev(sessionHolder: SessionHolder, controller: Controller) {
        logger.info(DriverBase.logPrefix(controller) + "controllerResync_singleDev: " + ControllerRef(controller))

        executor.submit(
            controller.unid,
            DriverBase.logPrefix(controller),
            ControllerResync_singleDevRunnable(controller.unid)
        )
    }

    /**
     * Looks up the state when it runs. A controller stopped since the request is logged as a
     * warning and skipped.
     */
    inner class ControllerResync_singleDevRunnable constructor(val controllerUnid: Int) : Runnable {

        override fun run() {
            if (stopping) {
                return
            }
            val controllerState = controllerStates[controllerUnid]
            if (controllerState == null) {
                logger.warn("ControllerResync_singleDevRunnable: No ControllerState for controllerUnid=$controllerUnid")
                return
            }

            controllerResync_singleDev_correctThread(controllerState)
        }
    }

    /**
     * Clears the object versions of the controller's sync state, saves a CONTROLLER_RESYNC event
     * and queues a ConnectSyncTask, all in one transaction. The following sync pass then finds the
     * objects pending again.
     */
    open fun controllerResync_singleDev_correctThread(controllerState: ControllerState) {
        val controllerUnid = controllerState.controllerUnid

        // Implementation-specific wipe
        val session = dbFacade.openSessionNoCache()
        try {
            DbFacade.beginTransactionIfNotActive(session)

            // A controller deleted since the request ends the resync with
            // ControllerDeletedException. The finally block still closes the session.
            val controller = session.get(Controller::class.java, controllerUnid) as Controller?
            if (controller == null) {
                throw ControllerDeletedException(
                    controllerState.logPrefix
                            + "Controller does not exist with unid=" + controllerUnid
                )
            }

            // Only object versions are cleared, so the pass that follows treats every tracked
            // object as changed.
            DbFacade.clearSyncState_ObjVersionsOnly(session, controller)

            dbFacade.saveEvt(
                controllerState.logPrefix, session,
                EvtBuilder(EvtCode.CONTROLLER_RESYNC).dev(controller)
            )

            // The ConnectSyncTask is queued under this controller unid, so the resync goes through
            // doConnectSync before its sync pass.
            executor.submit(
                controllerUnid, controllerState.logPrefix,
                ConnectSyncTask(controllerUnid!!)
            )

            DbFacade.flushAndCommit(session)
        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * For one controller, runs the subclass's doConnectSync and then queues a sync pass. Any
     * exception, including a missing state, is logged as a driver loop exception and not rethrown.
     */
    inner class ConnectSyncTask constructor(private val controllerUnid: Int) : Runnable {

        override fun run() {
            if (stopping) {
                return
            }

            // Keep try/catch at highest level
            var logPrefix = "[unid=$controllerUnid] "
            // The prefix starts as the bare unid so that a missing state can still be logged. It
            // switches to the state's own prefix once the state is found.
            try {
                val controllerState = controllerStates[controllerUnid]
                if (controllerState == null) {
                    throw Exception(
                        "no ControllerState for controllerUnid=$controllerUnid"
                    )
                }
                logPrefix = controllerState.logPrefix

                if (logger.isTraceEnabled()) {
                    logger.trace(logPrefix + "ConnectSyncTask")
                }

                // If doConnectSync throws, the SyncStateTask below is not queued for this connect,
                // so the poll chain is the only thing left to start the next pass.
                doConnectSync(controllerState)

                executor.submit(controllerUnid, controllerState.logPrefix, SyncStateTask(controllerUnid))
            } catch (e: Exception) {
                logDriverLoopException(logger, logPrefix + "ConnectSyncTask", e)
            }

        }
    }

    /**
     * Connects when not connected, otherwise maintains the existing connection.
     * A failed maintain resets the connection state so the next run connects again.
     * After connecting, a ConnectSyncTask is submitted for every ControllerState.
     * The task reschedules itself until the driver stops.
     */
    inner class ConnectTask : Runnable {

        /**
         * The finally block below reschedules this task on every path except stopping, including
         * the early return after a maintain call and any exception from doConnect.
         */
        override fun run() {
            if (stopping) {
                return
            }

            try {
                if (logger.isTraceEnabled()) {
                    logger.trace("ConnectTask")
                }

                // While connected, doMaintainConnect is called instead of reconnecting. A failure
                // clears connected and all counters, so the next run connects again as if for the
                // first time.
                if (connected) {
                    if (this@MqSyncDriverBase.logger.isTraceEnabled()) {
                        this@MqSyncDriverBase.logger.trace("ConnectTask: already connected")
                    }
                    try {
                        doMaintainConnect()
                    } catch (e: Exception) {
                        connected = false
                        connectionAttempts = 0
                        lastConnectionExceptionString = null
                        lastConnectionExceptionCommOfflineReason = null

                        this@MqSyncDriverBase.logger.info("ConnectTask: maintain connect failed: $e")
                    }

                    // Returns here whether the maintain call worked or not. The finally block
                    // still queues the next run.
                    return
                }
                if (this@MqSyncDriverBase.logger.isTraceEnabled()) {
                    this@MqSyncDriverBase.logger.trace("ConnectTask: connecting...")
                }

                var commOfflineReason: CommOfflineReason? = null
                var commOfflineReasonChanged = false

                // On success the counters are reset, so the next failure counts as a first attempt
                // again.
                try {
                    doConnect()
                    connected = true

                    // Reset counters for INFO message on (re)connect
                    connectionAttempts = 0
                    lastConnectionExceptionString = null
                    lastConnectionExceptionCommOfflineReason = null
                } catch (e: Exception) {
                    // A failure is logged in full only when its text or offline reason differs
                    // from the previous one. Example: the same refused connection every five
                    // seconds is logged fully once and then only at debug level.
                    val exceptionString = e.toString()
                    commOfflineReason = toCommOfflineReason(e)
                    commOfflineReasonChanged = !NullSafe.equals(
                        commOfflineReason,
                        lastConnectionExceptionCommOfflineReason
                    )

                    if (exceptionString != lastConnectionExceptionString || commOfflineReasonChanged) {
                        lastConnectionExceptionString = exceptionString
                        lastConnectionExceptionCommOfflineReason = commOfflineReason
                        logDriverLoopException(logger, "doConnect", e, commOfflineReason != null)
                    } else {
                        if (this@MqSyncDriverBase.logger.isDebugEnabled()) {
                            this@MqSyncDriverBase.logger.debug("doConnect: $e")
                        }
                    }
                }

                // After a successful connect, each current state gets a ConnectSyncTask, and that
                // task then starts the controller's sync pass.
                if (connected) {
                    for (controllerState in controllerStates.values) {
                        val controllerUnid = controllerState.controllerUnid
                        val logPrefix = controllerState.logPrefix
                        executor.submit(
                            controllerUnid, logPrefix,
                            ConnectSyncTask(controllerState.controllerUnid)
                        )
                    }
                } else {
                    // The offline message is logged on the first failed attempt after a success or
                    // reset, and whenever the offline reason changes.
                    val firstConnectionAttempt = connectionAttempts == 0

                    connectionAttempts++

                    if (firstConnectionAttempt || commOfflineReasonChanged) {
                        // TODO: report offline
                        this@MqSyncDriverBase.logger.info("ConnectTask: TODO: report all controllers offline")
                    }

                }
            } finally {
                // Rescheduling happens in finally, so an exception from the connect logic does not
                // end the connect loop.
                if (!stopping) {
                    executor.schedule(
                        null, ConnectTask(),
                        CONNECT_INTERVAL_SECS, TimeUnit.SECONDS
                    )
                }
            }
        }
    }

    /**
     * Maps a connect failure to an offline reason. An explicit reason exception gives its own
     * reason. HTTP 401 gives AUTHENTICATION and any other HTTP status gives null. IO and
     * unresolved address errors give NETWORK. Anything else gives null.
     */
    fun toCommOfflineReason(e: Throwable?): CommOfflineReason? {
        if (e == null) {
            return null
        } else if (e is CommOfflineReasonException) {
            return e.getCommOfflineReason()
        } else if (e is HttpStatusCodeException) {
            val hsce = e as HttpStatusCodeException
            return if (hsce.statusCode == 401) CommOfflineReason.AUTHENTICATION else null
        } else if (e is IOException || e is UnresolvedAddressException) {
            return CommOfflineReason.NETWORK
        } else {
            // Only one level of cause is checked. Example: a RuntimeException wrapping an
            // IOException gives NETWORK, but a wrapper around that wrapper gives null.
            val cause = e.cause
            if (cause is HttpStatusCodeException) {
                return toCommOfflineReason(cause)
            } else if (cause is IOException || cause is UnresolvedAddressException) {
                return CommOfflineReason.NETWORK
            } else {
                return null
            }
        }
    }

    /**
     * Submits a SyncStateTask every thirty seconds while the state is online, and always queues a
     * new poll task for the next run. The chain ends only when stopping is set or its state is
     * gone.
     */
    inner class SyncStatePollTask constructor(private val controllerUnid: Int) : Runnable {
        // ControllerState this task chain belongs to; null for a task outside a chain
        var owner: ControllerState? = null

        override fun run() {
            if (stopping) {
                return
            }

            var logPrefix = "[unid=$controllerUnid] "
            var deleted = false
            try {
                try {
                    val controllerState = controllerStates[controllerUnid]
                    // A missing state, or one that is not this chain's owner, ends the chain.
                    // Example: after a restart the map holds a new state for the same unid, so the
                    // old chain stops and only the new state's chain keeps running.
                    if (controllerState == null || (owner != null && owner !== controllerState)) {
                        logger.info(
                            "SyncStatePollTask: no ControllerState for controllerUnid=$controllerUnid"
                        )
                        // A missing or replaced state means the controller was removed or
                        // restarted, so deleted stops the poll from rescheduling itself and the
                        // loop ends.
                        deleted = true
                        throw Exception(
                            "no ControllerState for controllerUnid=$controllerUnid"
                        )
                    }
                    logPrefix = controllerState.logPrefix

                    // An offline state is polled but gets no SyncStateTask, and the chain keeps
                    // going.
                    if (controllerState.online) {
                        executor.submit(
                            controllerUnid, logPrefix,
                            SyncStateTask(controllerUnid)
                        )
                    }

                } catch (e: Exception) {
                    // Exceptions are logged. The next poll is queued unless stopping or deleted is
                    // set, and return skips the reschedule at the end.
                    logger.warn(logPrefix + "SyncStatePollTask: " + e, e)

                    // no rethrow, wind up reschedule
                    if (!stopping && !deleted) {
                        executor.schedule(
                            controllerUnid, logPrefix,
                            SyncStatePollTask(controllerUnid).also { it.owner = owner },
                            SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS
                        )
                    }
                    return
                }
            } catch (e: Throwable) {
                // Errors that are not exceptions still get a reschedule before being rethrown, so
                // an Error does not silently end the poll chain.
                if (!stopping && !deleted) {
                    executor.schedule(
                        controllerUnid, logPrefix,
                        SyncStatePollTask(controllerUnid).also { it.owner = owner },
                        SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS
                    )
                }
                throw e
            }

            // The normal path queues the next poll and passes the same owner along the chain.
            if (!stopping) {
                executor.schedule(
                    controllerUnid, logPrefix,
                    SyncStatePollTask(controllerUnid).also { it.owner = owner },
                    SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS
                )
            }
        }
    }

    /**
     * Runs one sync pass for a controller that still has a state and is online. It queues another
     * pass right away when processSyncState reports that a limit was reached.
     */
    inner class SyncStateTask constructor(private val controllerUnid: Int) : Runnable {

        override fun run() {
            if (stopping) {
                return
            }

            var logPrefix = "[unid=$controllerUnid] "
            var recall = false
            val controllerState = controllerStates[controllerUnid]
            if (controllerState == null) {
                this@MqSyncDriverBase.logger.info(
                    "$logPrefix" + "SyncStateTask: no ControllerState for controllerUnid=$controllerUnid"
                )
                return
            }
            logPrefix = controllerState.logPrefix
            try {
                if (this@MqSyncDriverBase.logger.isTraceEnabled()) {
                    this@MqSyncDriverBase.logger.trace(logPrefix + "SyncStateTask")
                }

                // An offline state returns without a pass. The poll chain or a later connect
                // starts the next attempt.
                if (!controllerState.online) {
                    return
                }

                recall = processSyncState(controllerState)
            } catch (e: Exception) {
                // A failure after the state was stopped is expected and only logged at info level.
                // Any other failure is logged as a driver loop exception. In both cases no
                // follow-up pass is queued.
                if (controllerState.removed) {
                    this@MqSyncDriverBase.logger.info(logPrefix + "SyncStateTask: controllerState removed, ignoring: " + e)
                    return
                } else {
                    logDriverLoopException(
                        this@MqSyncDriverBase.logger,
                        logPrefix + "SyncStateTask",
                        e
                    )
                    return
                }
            }

            // A recall pass is queued only when the pass succeeded and the driver is not stopping.
            if (recall && !this@MqSyncDriverBase.stopping) {
                executor.submit(
                    controllerUnid, logPrefix,
                    SyncStateTask(controllerUnid)
                )
            }
        }
    }

    /**
     * Collects the unids of the creds bound directly to the privilege and of every cred belonging
     * to a cred holder bound to it. The LinkedHashSet removes duplicates and keeps the order in
     * which unids were first found.
     */
    public fun credUnidsReferencedByPriv(
        doorAccessPriv: DoorAccessPriv
    ) : Set<Int> {
        val result = LinkedHashSet<Int>()

        for (binding in doorAccessPriv.credPrivBindings) {
            result.add(binding.cred.unid)
        }
        for (binding in doorAccessPriv.credHolderPrivBindings) {
            for (cred in binding.credHolder.creds) {
                result.add(cred.unid)
            }
        }

        return result
    }

    /**
     * Collects the creds reached through the schedule's door access privileges, its direct cred
     * bindings and its cred holder bindings. A cred reached more than one way appears once.
     */
    public fun credUnidsReferencedBySched(
        sched : Sched
    ) : Set<Int> {
        val result = LinkedHashSet<Int>()

        for (element in sched.doorAccessPrivElements) {
            val doorAccessPriv = element.doorAccessPriv
            result.addAll(credUnidsReferencedByPriv(doorAccessPriv))
        }
        for (binding in sched.credPrivBindings) {
            result.add(binding.cred.unid)
        }
        for (binding in sched.credHolderPrivBindings) {
            for (cred in binding.credHolder.creds) {
                result.add(cred.unid)
            }
        }

        return result
    }

    /**
     * Sets the objVersion of each given object's primary sync state element to -1 in one
     * transaction, then queues a sync pass for the controller. An empty set returns before any
     * session is opened and queues no pass.
     */
    public fun rewindObjVersionToForceSync(controllerState:ControllerState, syncObjType: SyncObjType, objUnids:Set<Int>) {
        logger.info(controllerState.logPrefix + "rewindObjVersionToForceSync syncObjType=" + syncObjType + " objUnids.size=" + objUnids.size)

        if (objUnids.isEmpty()) {
            return
        }

        val session = dbFacade.openSessionNoCache()
        try {
            DbFacade.beginTransactionIfNotActive(session)

            for (objUnid in objUnids) {
                val syncStateElement = controllerState.syncStateTracker.getPrimarySyncStateElement(session, syncObjType, objUnid)
                if (syncStateElement != null) {
                    // An element already at -1 is left alone. A missing element is only traced, so
                    // unknown unids are skipped without error.
                    if (NullSafe.equals(syncStateElement.objVersion, -1)) {
                        if (logger.isTraceEnabled()) {
                            logger.trace(controllerState.logPrefix + "rewindObjVersionToForceSync: syncObjType=" + syncObjType + " objUnid=" + objUnid + ", already -1, skipping")
                        }
                    } else {
                        if (logger.isTraceEnabled()) {
                            logger.trace(controllerState.logPrefix + "rewindObjVersionToForceSync: syncObjType=" + syncObjType + " objUnid=" + objUnid + ", updating syncStateElement.objVersion=" + syncStateElement.objVersion + " -> -1")
                        }
                        syncStateElement.objVersion = -1
                        session.update(syncStateElement)
                    }
                } else {
                    if (logger.isTraceEnabled()) {
                        logger.trace(controllerState.logPrefix + "rewindObjVersionToForceSync: syncObjType=" + syncObjType + " objUnid=" + objUnid + ", syncStateElement=null")
                    }
                }
            }

            DbFacade.flushAndCommit(session)
        } finally {
            dbFacade.closeSession(session)
        }

        // The pass is queued after the commit, so it reads the rewound versions.
        submitSyncStateTaskForControllerState(controllerState);
    }

    /**
     * True only when both the door and its physical parent are on PLATFORM. The device module is
     * not checked, and a door with no parent returns false.
     */
    public fun doorServicedByThisDriver(door:Door) : Boolean {
        return door.devPlatform == PLATFORM && door.physicalParent != null && door.physicalParent.devPlatform == PLATFORM
    }

    /**
     * Runs the inherited checks first, then the check on this driver's executor. Either one can
     * throw.
     */
    @Throws(Exception::class)
    override fun healthCheck() {
        super.healthCheck()
        healthCheck(executor)
    }

    /**
     * A snapshot of one controller's row taken when the state is built, along with its sync
     * tracker. Row changes are not applied to it; onDbChanges_CorrectThread replaces the whole
     * state when a relevant field changes. Initializers call dbFacade, so it must be built after
     * run has set dbFacade.
     */
    inner class ControllerState(
        controller: Controller
    ) {
        /**
         * controllerRef.unid is the map key and the tracker's destination id.
         */
        val controllerRef:EvtDevRef = EvtDevRef(controller)
        val controllerUnid = controllerRef.unid
        val nodeId: Long? = controller.node?.nodeId
        /**
         * siteRef.unid is compared with the current row's site in onDbChanges_CorrectThread to
         * detect a site change.
         */
        val siteRef: SiteRef? = if (controller.site == null) null else SiteRef(
            controller.site
        )
        val externalAccountRef: ExternalAccountRef? =
            if (controller.site == null || controller.site?.externalAccount == null) null else ExternalAccountRef(
                controller.site.externalAccount
            )
        /**
         * The key reference is loaded through dbFacade.fullyLoad while the building session is
         * still open.
         */
        val siteEncryptionKeyRef: EncryptionKeyRef? =
            if (controller.site == null || controller.site?.encryptionKeyRef == null) null else dbFacade.fullyLoad(
                controller.site.encryptionKeyRef
            )
        /**
         * accountRef and partitionRef drive skipDueToFilter. When they are null, those checks are
         * not applied.
         */
        val accountRef: EvtAccountRef? = if (controller.account == null) null else EvtAccountRef(
            controller.account
        )
        val accountUnid: Int? = if (controller.account == null) null else controller.account.unid
        val partitionRef: EvtPartitionRef? = if (controller.partition == null) null else EvtPartitionRef(
            controller.partition
        )
        /**
         * Every log line and every executor submission for this controller uses this prefix.
         */
        val logPrefix: String = DriverBase.logPrefix(
            controller
        )
        /**
         * Address, port, username and password are the snapshot values that a row update is
         * compared with to decide on a restart.
         */
        val controllerAddress = controller.address
        val controllerPort = controller.port
        /**
         * A null disableEncryption setting counts as false.
         */
        val controllerDisableEncryption: Boolean = controller.controllerConfig.disableEncryption ?: false
        val controllerUsername = controller.controllerConfig.username
        val controllerPassword = controller.controllerConfig.password
        /**
         * Worked out once at creation, with the JVM default zone id as the second argument.
         */
        val defaultTimeZone = DbFacade.getTimeZone(controller, DateTimeZone.getDefault().id)
        /**
         * Keyed by the controller unid as a string and by the controller's account unid.
         * addControllerState opens it before the state is put in the map.
         */
        var syncStateTracker: SyncStateTracker = SyncStateTracker(
            SyncDestinationType.DEV,
            controllerRef.unid.toString(),
            accountUnid,
            syncStateTrackerDevPlatform,
            logPrefix
        )
        /**
         * Set when onDbChanges_CorrectThread stops the state, on a different thread from the sync
         * tasks that read it. Once set it is never cleared, since a restart builds a new state.
         */
        @Volatile
        var removed: Boolean = false
        /**
         * Starts false. SyncStateTask and SyncStatePollTask do no sync work until it is true.
         */
        var online: Boolean = false
    }
}
