/*
 * Keeps one VMSState per enabled VMS of this driver's platform and drives each VMS through
 * overridable hooks (prepare, init, connect, maintain, sync, poll, remove) on a shared executor.
 * run checks licensing, builds the executor and loads matching VMS rows; each added VMSState
 * starts two self-rescheduling task chains, one for connecting or maintaining the connection and
 * one for polling device state. Database change notifications are queued to the executor and
 * reconciled there: a VMS that is deleted, disabled, no longer serviced or edited in a
 * connection-relevant field has its VMSState removed, and new or edited VMSs are then added again.
 * Each chain remembers the VMSState it was created for, and the connect chain also remembers a
 * generation number, so a chain stops rescheduling once its state is removed, replaced or
 * superseded, or once stopping is set. run must come first, since it sets daemonGlobals, dbFacade
 * and executor, which every other path uses.
 */
package z9.drivers.video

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
import z9.db.devstatedelta.CommOfflineReasonDelta
import z9.db.devstatedelta.CommStateDelta
import z9.drivers.CommOfflineReasonException
import z9.drivers.DriverBase
import z9.drivers.RoundRobinScheduledExecutorService
import z9.drivers.access.RestrictionEvaluator
import z9.drivers.apisync.VMSDeletedException
import z9.license.LicenseFacade
import z9.license.Quantifiable
import z9.om.ObjPropertyAuto
import z9.om.dev.DevModRestriction
import z9.om.dev.DevPlatform
import z9.om.dev.state.CommEncryptionState
import z9.om.dev.state.CommOfflineReason
import z9.om.dev.state.CommState
import z9.om.dev.types.Camera
import z9.om.dev.types.VMS
import z9.om.dev.types.VMSCommType
import z9.om.evt.EvtAccountRef
import z9.om.evt.EvtCode
import z9.om.evt.EvtDevRef
import z9.om.evt.EvtPartitionRef
import z9.platform.DevPlatformMgr
import z9.util.Logging
import z9.util.NullSafe
import z9.webserver.HttpStatusCodeException
import z9.xml.ExternalAccountRef
import z9.xml.SiteRef
import z9.xml.VMSRef

/**
 * Base class for VideoDriver's.
 */
open class VideoDriverBase<T_API, T_EXT>(
    val PLATFORM: DevPlatform,
    val NAME: String,
    val vmsDevModRestriction: DevModRestriction,
    private val logger: Logger
) : DriverBase(logger) {

    // Have to initialize this after we've validated config
    lateinit var executor: RoundRobinScheduledExecutorService

    /**
     * Volatile so that the value written by stop is seen by executor threads and by onDbChanges
     * callers; every task checks it first, and once it is true no chain schedules another run.
     */
    @Volatile
    protected var stopping = false

    /**
     * Keyed by VMS unid. The map is concurrent because it is read from task threads and the change
     * path, while VMSState itself is not thread-safe. The identity of the stored VMSState is what
     * the task chains compare against to decide whether they are still current.
     */
    private val vmsStates = ConcurrentHashMap<Int, VMSState>()

    /**
     * Read from daemon config with a fallback of 2, so daemonGlobals must already be set when this
     * is read; run rejects any value below 2.
     */
    protected open val numExecutorThreads: Int
        get() = daemonGlobals.daemonConfig.videoDriverConfigs.numExecutorThreads
            ?: DEFAULT_NUM_EXECUTOR_THREADS_FALLBACK

    /**
     * Defaults to 5000 ms, so a connected VMS is polled about every 5 seconds; subclasses may
     * override it.
     */
    protected open val devStatePollIntervalMs: Int
        get() = DEV_STATE_POLL_INTERVAL


    /**
     * The order of steps matters: the license and platform checks throw before anything is built,
     * daemonGlobals is assigned before numExecutorThreads is read because the getter reads its
     * config, and the executor exists before addVMSStates because adding a VMSState schedules
     * tasks on it.
     */
    override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
        logger.info("run")

        LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
        DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)
        LicenseFacade.verifyForDriver(Quantifiable.VIDEO)

        this.daemonGlobals = daemonGlobals
        dbFacade = DbFacade(logger, daemonGlobals)

        // For example, a configured value of 1 throws IllegalArgumentException, while a missing
        // value falls back to 2 and passes.
        require(numExecutorThreads >= 2) { "numExecutorThreads must be >= 2 (was $numExecutorThreads)" }
        executor = RoundRobinScheduledExecutorService(threadGroup, "<$NAME>", numExecutorThreads)

        addVMSStates()
    }

    /**
     * stopping is set before shutdownNow so that any task still running returns or skips
     * rescheduling. The map is copied and then cleared, so later lookups by unid find nothing. The
     * removal hook is called with a null session for each state, and an exception from one call is
     * logged without skipping the rest.
     */
    override fun stop() {
        logger.info("stop")

        this.stopping = true

        executor.shutdownNow()

        val vmsStatesCopy = vmsStates.values.toList()
        vmsStates.clear()

        for (vmsState in vmsStatesCopy) {
            try {
                onVMSStateRemoved(vmsState, null)
            } catch (e: Exception) {
                logger.warn(vmsState.logPrefix + "onVMSStateRemoved: " + e, e)
            }
        }
    }

    /**
     * Only valid after stop has set stopping; otherwise it throws IllegalStateException.
     */
    override fun join(millis: Int) {
        check(stopping) { "not stopping" }
        executor.join(millis)
    }

    /**
     * Reads the lateinit executor, so calling this before run throws.
     */
    override fun getThreads(): List<Thread>? = executor.getAllThreads()

    // NOT thread-safe
    inner class VMSState(vms: VMS) {
        // Fields below snapshot the VMS row at construction. onDbChanges_CorrectThread compares
        // the site unid, address, port, username and password against the current row to decide
        // whether the VMS must be restarted. The mutable fields further down are written by the
        // task chains.
        val vmsRef = EvtDevRef(vms)
        val vmsUnid = vmsRef.unid
        val nodeId = vms.node?.nodeId
        val siteRef = if (vms.site != null) SiteRef(vms.site) else null
        val externalAccountRef = if (vms.site?.externalAccount != null) ExternalAccountRef(vms.site.externalAccount) else null
        // Loaded through dbFacade inside the constructor, so a failure here propagates out of
        // addVMSStateInSession to its caller's catch.
        val siteEncryptionKeyRef = if (vms.site?.encryptionKeyRef != null) dbFacade.fullyLoad(vms.site.encryptionKeyRef) else null
        val accountRef = if (vms.account != null) EvtAccountRef(vms.account) else null
        val accountUnid = vms.account?.unid
        val partitionRef = if (vms.partition != null) EvtPartitionRef(vms.partition) else null
        val logPrefix: String = DriverBase.logPrefix(vms)
        val vmsAddress = vms.address
        val vmsPort = vms.port
        val vmsCommType = vms.vmsConfig.commType
        // An explicit config value wins; when it is null, the value is true only for the HTTP comm
        // type. For example, null with HTTP gives true, and a successful connect then reports
        // UNENCRYPTED.
        val vmsDisableEncryption = vms.vmsConfig.disableEncryption ?: (vmsCommType === VMSCommType.HTTP)
        val vmsUsername = vms.vmsConfig.username
        val vmsPassword = vms.vmsConfig.password
        val vmsConfig = vms.vmsConfig

        // Falls back to the JVM default zone id when the VMS provides none.
        val defaultTimeZone = DbFacade.getTimeZone(vms, DateTimeZone.getDefault().id)

        // Volatile because getOnlineVMSStateByUnid may read it from other threads. It becomes true
        // only after both doConnect and doConnectSync succeed, and it is set back to false on a
        // maintain failure or a resync.
        @Volatile
        var connected: Boolean = false
        // Zero means the next failure counts as the first, which is when OFFLINE is written. It is
        // reset to 0 on success, on a maintain failure and on resync.
        var connectionAttempts: Int = 0
        // Together with the next field, this suppresses repeated warnings: an identical exception
        // string with an unchanged offline reason is only debug-logged.
        var lastConnectionExceptionString: String? = null
        var lastConnectionExceptionCommOfflineReason: CommOfflineReason? = null
        // Generation of the current connect chain; only tasks of this generation keep running.
        var connectChainId: Int = 0

        // Generic slots for subclass-specific connection objects; nothing here sets or reads them.
        var api: T_API? = null
        var ext: T_EXT? = null
    }

    fun findVMSStateByUnid(vmsUnid: Int): VMSState? = vmsStates[vmsUnid]

    /**
     * Returns a copy, so callers can iterate while states are added or removed concurrently.
     */
    protected fun snapshotVMSStates(): List<VMSState> = vmsStates.values.toList()

    /**
     * Throws a plain Exception for an unknown unid and VMSOfflineException when the state exists
     * but is not connected.
     */
    fun getOnlineVMSStateByUnid(vmsUnid: Int): VMSState {
        val vmsState = findVMSStateByUnid(vmsUnid) ?: throw Exception("no VMSState for vmsUnid=$vmsUnid")
        if (!vmsState.connected) throw VMSOfflineException()
        return vmsState
    }

    /**
     * Uses one session and one transaction for all rows. The query already filters on platform and
     * enabled, and servicedByThisDriver adds the mod restriction. A failure for one VMS is logged
     * and counted without stopping the loop, and the single commit at the end persists whatever
     * prepareVMS changed.
     */
    private fun addVMSStates() {
        if (logger.isTraceEnabled) logger.trace("addVMSStates")

        val session = dbFacade.openSession()
        try {
            DbFacade.beginTransactionIfNotActive(session)

            var totalCount = 0
            var addedCount = 0
            var exceptionCount = 0

            val criteria = session.createCriteria(VMS::class.java)
            DbFacade.devPlatformCriteria(criteria, PLATFORM)
            criteria.add(Restrictions.eq(ObjPropertyAuto.VMS.enabled.propertyName, true))
            @Suppress("UNCHECKED_CAST")
            for (vms in criteria.list() as List<VMS>) {
                try {
                    if (servicedByThisDriver(vms)) {
                        totalCount++
                        addVMSStateInSession(vms, session)
                        addedCount++
                    }
                } catch (e: Exception) {
                    logger.warn("addVMSState failed for " + VMSRef(vms) + ": " + e, e)
                    exceptionCount++
                }

            }

            // Runs after all rows are handled, so a throw here prevents the summary logs but the
            // finally still closes the session.
            DbFacade.flushAndCommit(session)

            logger.info("addVMSStates: added " + addedCount + " VMSStates")
            if (exceptionCount > 0) {
                logger.warn("addVMSStates: failed to add $exceptionCount VMSStates")
            }

        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * The platform is compared by identity, and the VMS must also pass this driver's
     * DevModRestriction.
     */
    private fun servicedByThisDriver(vms: VMS): Boolean {
        return vms.devPlatform === PLATFORM && RestrictionEvaluator.passDevModRestriction(vmsDevModRestriction, vms)
    }

    /***
     * Override to prepare VMS for connecting and polling.  No need to call db flush/commit.
     * Runs in same DB transaction as addVMSStateInSession.
     */
    open fun prepareVMS(vms: VMS, session: Session) {}

    /***
     * Override to initialize anything VMSState must have before it can be added.
     * Avoid DB operations in implementation because exceptions would undo addVMSState.
     */
    open fun initVMSState(vmsState: VMSState, session: Session) {}

    /**
     * An unid already in the map is a no-op, so repeated adds never start a second pair of chains.
     * A failure in prepareVMS or initVMSState is logged and returns before the state is stored, so
     * no tasks start. The state must be put in the map before the tasks are constructed: both task
     * constructors capture vmsStates[unid] as their owner, and with a null owner the chain would
     * end at its first run.
     */
    private fun addVMSStateInSession(vms: VMS, session: Session) {
        val vmsUnid = vms.unid
        if (vmsStates.containsKey(vmsUnid)) {
            if (logger.isTraceEnabled) logger.trace("addVMSState: already added: " + VMSRef(vms))
            return
        }

        logger.info("addVMSState: adding: " + VMSRef(vms))

        try {
            prepareVMS(vms, session)
        } catch (e: Exception) {
            logger.warn("prepareVMS failed for " + VMSRef(vms) + ": " + e, e)
            return
        }

        val vmsState = VMSState(vms)
        try {
            initVMSState(vmsState, session)
        } catch (e: Exception) {
            logger.warn(vmsState.logPrefix + "initVMSState failed for " + VMSRef(vms) + ": " + e, e)
            return
        }

        vmsStates[vmsUnid] = vmsState

        // The connect chain first runs after CONNECT_INTERVAL_SECS (5 s), while the poll chain
        // starts at once but only calls pollDevState once connected is true. Both are keyed by
        // vmsUnid.
        executor.schedule(vmsUnid, vmsState.logPrefix, ConnectSyncDevsAndStatusTask(vmsUnid), CONNECT_INTERVAL_SECS,
            TimeUnit.SECONDS)

        executor.submit(vmsUnid, vmsState.logPrefix, PollDevStateTask(vmsUnid))
    }

    /**
     * Override to do stuff on removal of [vmsState] (e.g. stop event receiving).
     * [session] may be null, it is nullable to support
     * [.onDbChanges] which needs to set dev aspect states
     */
    open fun onVMSStateRemoved(vmsState: VMSState, session: Session?) {}

    /**
     * Called when a connect is desired (again).
     * Implementations should do things like:
     *
     *  * Either create a new connection or reconnect an existing connection.
     *  * Subscribe for notifications.
     *  * Subscribe for event notifications.
     *
     * Runs in correct driver thread.
     *
     * @throws Exception On failure to connect
     */
    open fun doConnect(vmsState: VMSState) {
        throw UnsupportedOperationException("doConnect not implemented")
    }

    /**
     * Called about every 5 seconds while connected to check connection and access all is well.
     * Implementations should do things like:
     *
     *  * Try to get device state to check connection and connection-level access
     *  * Renew event subscription if necessary.
     *  * Renew notification subscription if necessary.
     *
     *
     * Runs in correct driver thread.
     *
     * @throws Exception On failure detected during maintain connect.
     */
    open fun doMaintainConnect(vmsState: VMSState) {}

    /**
     * Called after doConnect.
     * This must do processing and not assume any state from the last time it ran.
     * Useful for processing configuration since config changes unlikely.
     * Should detect errors in setup (like zone mods and commandables) and display them on diagnostics page.
     *
     * Runs in correct driver thread.
     */
    open fun doConnectSync(vmsState: VMSState) {}

    /**
     * Called from outside the executor; the changes are processed later on an executor thread with
     * a null key, and ignored entirely once stopping is set.
     */
    override fun onDbChanges(changes: List<DbChange>) {
        if (stopping) return

        if (logger.isDebugEnabled) logger.debug("onDbChanges: " + Logging.dbChangesToString(changes))

        executor.submit(null, DbChangesRunnable(changes))
    }

    /**
     * Decides per VMS change: a deleted row, a disabled VMS or a VMS this driver no longer
     * services is stopped; a new or newly serviced enabled VMS is started; an edit to site,
     * address, port, username or password means stop then start. HashSets collapse duplicate
     * changes for the same VMS. Stops run first in this session and starts run afterwards in fresh
     * sessions. Removing first is required because addVMSStateInSession ignores unids already in
     * the map.
     */
    private fun onDbChanges_CorrectThread(changes: List<DbChange>) {
        if (stopping) return

        if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: " + Logging.dbChangesToString(changes))

        val session = dbFacade.openSession()
        val stopVMSStates = HashSet<VMSState>()
        val startVMSs = HashSet<VMS>()
        try {
            for (change in changes) {
                if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: $change")

                if (change.clazz == VMS::class.java) {
                    if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: examining change for class: ${change.clazz}")

                    // Returns null when the row was deleted, which is the case handled first
                    // below.
                    val vms = session.get(VMS::class.java, change.unid) as VMS?
                    val vmsState = vmsStates[change.unid]
                    if (vms == null) {
                        if (vmsState == null) {
                            if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: vms deleted, no VMSState, ignoring: $change")
                        } else { // IE, vmsState != null
                            if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: has VMSState, vms deleted: $change")
                            stopVMSStates.add(vmsState)
                        }
                    } else { // IE, vms != null

                        if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: " + VMSRef(vms))

                        if (vmsState == null) {

                            if (!servicedByThisDriver(vms)) {
                                if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: vms inserted/updated, not serviced by this driver, no VMSState, ignoring: $change")

                            } else { // IE, servicedByThisDriver(vms)

                                if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: vms inserted/updated, serviced by this driver: " + VMSRef(vms))

                                if (!vms.enabled) {
                                    if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: vms inserted/updated, not enabled, no VMSState, ignoring: $change")
                                } else { // IE, vms.enabled
                                    if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: vms inserted: $change")
                                    startVMSs.add(vms)
                                }
                            }

                        } else { // IE, vmsState != null

                            // The platform or restriction changed while a state exists, so the VMS
                            // is stopped, and continue skips any restart.
                            if (!servicedByThisDriver(vms)) {
                                logger.warn(vmsState.logPrefix + "onDbChanges_CorrectThread: vms updated, not serviced by this driver, but has VMSState: $change")
                                stopVMSStates.add(vmsState)
                                continue
                            }

                            if (logger.isDebugEnabled) logger.debug("onDbChanges_CorrectThread: vms updated, serviced by this driver: " + VMSRef(vms))


                            // Disabled with an existing state means stop only; it is not added to
                            // startVMSs.
                            if (!vms.enabled) {
                                if (logger.isDebugEnabled) logger.debug(vmsState.logPrefix + "onDbChanges_CorrectThread: vms disabled: $change")
                                stopVMSStates.add(vmsState)
                            } else { // IE, vms.enabled

                                // the following checks prevent restarting for irrelevant changes
                                if (!NullSafe.equals(vms.site?.unid, vmsState.siteRef?.unid)
                                        || !NullSafe.equals(vms.address, vmsState.vmsAddress) || !NullSafe.equals(vms.port, vmsState.vmsPort)
                                        || !NullSafe.equals(vms.vmsConfig?.username, vmsState.vmsUsername) || !NullSafe.equals(vms.vmsConfig?.password, vmsState.vmsPassword)) {

                                    // These checks only log which fields differ, so one change can
                                    // log several lines; for example, a new address and port gives
                                    // two lines and still one stop plus one start.
                                    if (!NullSafe.equals(vms.site?.unid, vmsState.siteRef?.unid)) {
                                        logger.info(vmsState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting vms updated (site changed): $change")
                                    }
                                    if (!NullSafe.equals(vms.address, vmsState.vmsAddress)) {
                                        logger.info(vmsState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting vms updated (address changed): $change")
                                    }
                                    if (!NullSafe.equals(vms.port, vmsState.vmsPort)) {
                                        logger.info(vmsState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting vms updated (port changed): $change")
                                    }
                                    if (!NullSafe.equals(vms.vmsConfig?.username, vmsState.vmsUsername)) {
                                        logger.info(vmsState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting vms updated (username changed): $change")
                                    }
                                    if (!NullSafe.equals(vms.vmsConfig?.password, vmsState.vmsPassword)) {
                                        logger.info(vmsState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting vms updated (password changed): $change")
                                    }
                                    stopVMSStates.add(vmsState)

                                    logger.info(vmsState.logPrefix + "onDbChanges_CorrectThread: adding to startVMSs: " + VMSRef(vms))
                                    startVMSs.add(vms)
                                } else {
                                    // ignore non-relevant change
                                    if (logger.isDebugEnabled) logger.debug(vmsState.logPrefix + "onDbChanges_CorrectThread: ignoring vms updated with non-relevant change: " + change)
                                }
                            }
                        }
                    } // if (vms == null) ... else ...
                }//if VMS DbChange
            }// foreach DbChange

            // Each state is removed from the map before its hook runs, so its chains see a
            // different or missing owner and end. A hook failure is logged and the comm state
            // reset still happens.
            if (!stopVMSStates.isEmpty()) {
                logger.info("onDbChanges_CorrectThread: stopping " + stopVMSStates.size + " VMSState")
                for (vmsState in stopVMSStates) {
                    vmsStates.remove(vmsState.vmsRef.unid)
                    try {
                        onVMSStateRemoved(vmsState, session)
                    } catch (e: Exception) {
                        logger.warn(vmsState.logPrefix + "onVMSStateRemoved: " + e, e)
                    }

                    // null if vms was deleted in the db
                    val vms = session.get(VMS::class.java, vmsState.vmsRef.unid) as VMS?
                    if (vms != null) {
                        // Null deltas clear the comm and encryption state of a VMS that still
                        // exists but is no longer actively serviced.
                        dbFacade.changeDevAspectState(vmsState.logPrefix, session, vms, CommStateDelta(null),
                            CommEncryptionStateDelta(null))
                    }
                }
            }

            // This method never begins a transaction itself, so it commits only when the hook or
            // changeDevAspectState left one active.
            if (DbFacade.transactionActive(session)) DbFacade.flushAndCommit(session)

        } finally {
            dbFacade.closeSession(session)
        }

        if (logger.isDebugEnabled) logger.debug("startVMSs: " + startVMSs.size)
        // Starts run after the session above is closed. Each VMS is re-read by unid in its own
        // session, and a failure is logged per unid.
        for (vmsUnid in ArrayList<Int>(startVMSs.map<VMS, Int> { it.unid })) {
            try {
                addVMSStateByUnid(vmsUnid)
            } catch (e: Exception) {
                logger.warn("addVMSState failed for unid=" + vmsUnid + ": " + e, e)
            }

        }
    }

    /**
     * A missing row returns quietly; the finally still closes the session.
     */
    private fun addVMSStateByUnid(vmsUnid: Int) {
        val session = dbFacade.openSession()
        try {
            DbFacade.beginTransactionIfNotActive(session)

            val vms = session.get(VMS::class.java, vmsUnid) as? VMS ?: return

            addVMSStateInSession(vms, session)

            DbFacade.flushAndCommit(session)
        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * Called in correct driver thread when polling device state.
     * Implementations can do things like:
     *
     *  * Check notification subscriptions.
     *  * Query device state (IE, check connection).
     *  * Log warnings if we appear to have missed notifications or events.
     *
     * Runs in correct driver thread.
     *
     * @throws Exception On connection problem.
     */
    open fun pollDevState(vmsState: VMSState) {}

    /**
     * Only queues the work on the executor under the VMS unid and returns at once; the real work
     * runs in vmsResync_singleDev_correctThread.
     */
    override fun vmsResync_singleDev(sessionHolder: SessionHolder, vms: VMS) {
        logger.info(logPrefix(vms) + "vmsResync_singleDev: " + VMSRef(vms))

        executor.submit(vms.unid, logPrefix(vms), VMSResync_singleDevRunnable(vms.unid))
    }

    /**
     * Must be run in correct driver thread.
     */
    open fun vmsResync_singleDev_correctThread(vmsState: VMSState) {
        // Resets the connection bookkeeping so that the next connect attempt counts as the first
        // and logs afresh, then records a VMS_RESYNC event. Incrementing connectChainId makes the
        // already scheduled connect task return without rescheduling, while the task submitted
        // here captures the new id and runs without the 5-second delay.
        val vmsUnid = vmsState.vmsUnid
        val session = dbFacade.openSession()
        try {
            DbFacade.beginTransactionIfNotActive(session)

            // Throws VMSDeletedException when the row is gone; nothing catches it in this
            // runnable.
            val vms = session.get(VMS::class.java, vmsUnid) as VMS?
                ?: throw VMSDeletedException(vmsState.logPrefix + "VMS does not exist with unid=" + vmsUnid)

            vmsState.connected = false
            vmsState.connectionAttempts = 0
            vmsState.lastConnectionExceptionString = null

            dbFacade.saveEvt(vmsState.logPrefix, session, EvtBuilder(EvtCode.VMS_RESYNC).dev(vms))

            // reconnect now, replacing the running connect chain
            vmsState.connectChainId++
            executor.submit(vmsUnid, vmsState.logPrefix, ConnectSyncDevsAndStatusTask(vmsUnid))

            DbFacade.flushAndCommit(session)
        } finally {
            dbFacade.closeSession(session)
        }
    }

    /**
     * Looks up the VMSState when it runs rather than when it is queued, so a state removed
     * meanwhile is only warned about.
     */
    inner class VMSResync_singleDevRunnable(val vmsUnid: Int) : Runnable {

        override fun run() {
            if (stopping) return

            val vmsState = vmsStates[vmsUnid]
            if (vmsState == null) {
                logger.warn("VMSResync_singleDevRunnable: No VMSState for vmsUnid=$vmsUnid")
                return
            }

            vmsResync_singleDev_correctThread(vmsState)
        }
    }

    /**
     * Polls one VMS and schedules its own successor every devStatePollIntervalMs, for as long as
     * its owner is still the mapped state.
     */
    inner class PollDevStateTask(private val vmsUnid: Int) : Runnable {
        // The VMSState this chain polls for; the chain ends once it is no longer current.
        private val owner = vmsStates[vmsUnid]

        override fun run() {
            if (stopping) return
            // owner is null when no state existed at construction, and it differs when the state
            // has since been replaced; either way the chain ends here.
            if (owner == null || vmsStates[vmsUnid] !== owner) return

            var logPrefix = "[unid=$vmsUnid] "
            try {
                val vmsState = vmsStates[vmsUnid] ?: throw Exception("no VMSState for vmsUnid=$vmsUnid")
                logPrefix = vmsState.logPrefix
                if (vmsState.connected) {
                    pollDevState(vmsState)
                }

            } catch (e: Exception) {
                // A poll failure is only logged; it neither marks the VMS offline nor stops the
                // chain.
                logDriverLoopException(logger, logPrefix + "PollDevStateTask", e)
            } finally {
                // Polling reschedules itself while its VMSState is current, so the chain ends
                // when that VMSState is removed or replaced, or when stopping.
                if (!stopping) {
                    // The successor captures whatever is mapped now. For example, if the state for
                    // unid 7 was replaced during this run, next.owner is the new instance, so this
                    // old chain stops while the new state's own chain continues.
                    val next = PollDevStateTask(vmsUnid)
                    if (next.owner === owner) {
                        executor.schedule(vmsUnid, logPrefix, next, devStatePollIntervalMs,
                            TimeUnit.MILLISECONDS)
                    }
                }
            }
        }
    }

    /**
     * Each run either maintains an existing connection or tries to connect, writes ONLINE or
     * OFFLINE comm state, then schedules its successor.
     */
    inner class ConnectSyncDevsAndStatusTask(val vmsUnid: Int) : Runnable {
        // The VMSState and connect chain generation this task belongs to.
        private val owner = findVMSStateByUnid(vmsUnid)
        /**
         * Null when no state existed at construction; compared against the state's current
         * connectChainId at run time.
         */
        private val chainId = owner?.connectChainId

        override fun run() {
            if (stopping) return

            val vmsState = findVMSStateByUnid(vmsUnid)
            if (vmsState == null) { // no VMSState (because VMS was deleted)
                return // no rescheduling
            }
            if (vmsState !== owner || vmsState.connectChainId != chainId) { // superseded by a newer VMSState or connect chain
                return // no rescheduling
            }

            val logPrefix = vmsState.logPrefix
            try {
                if (logger.isTraceEnabled) logger.trace(vmsState.logPrefix + "ConnectSyncDevsAndStatusTask")

                if (vmsState.connected) {
                    if (logger.isTraceEnabled) logger.trace(vmsState.logPrefix + "ConnectSyncDevsAndStatusTask: already connected")
                    try {
                        // A maintain failure only marks the VMS disconnected and writes nothing.
                        // Because connectionAttempts returns to 0, a failure on the next run's
                        // reconnect counts as first and writes OFFLINE, and a success writes
                        // ONLINE.
                        doMaintainConnect(vmsState)
                    } catch (e: Exception) {
                        // done only to trigger a re-connect on the next run

                        vmsState.connected = false
                        vmsState.connectionAttempts = 0
                        vmsState.lastConnectionExceptionString = null
                        vmsState.lastConnectionExceptionCommOfflineReason = null

                        logger.info(vmsState.logPrefix + "ConnectSyncDevsAndStatusTask: maintain connect failed: " + e)
                    }

                } else {
                    if (logger.isTraceEnabled) logger.trace(vmsState.logPrefix + "ConnectSyncDevsAndStatusTask: connecting...")
                    var commOfflineReason: CommOfflineReason? = null
                    var commOfflineReasonChanged = false
                    try {
                        // The VMS counts as connected only after both calls succeed; it is then
                        // polled at once rather than waiting for the poll chain.
                        doConnect(vmsState)
                        doConnectSync(vmsState)
                        vmsState.connected = true
                        vmsState.connectionAttempts = 0
                        vmsState.lastConnectionExceptionString = null
                        vmsState.lastConnectionExceptionCommOfflineReason = null
                        pollDevState(vmsState)
                    } catch (e: Exception) {
                        // Logs fully only when the exception string or its offline reason differs
                        // from the last one, and remembers the new pair; the last argument tells
                        // the logger whether a reason was identified.
                        val exceptionString = e.toString()
                        commOfflineReason = toCommOfflineReason(e)
                        commOfflineReasonChanged = !NullSafe.equals(commOfflineReason, vmsState.lastConnectionExceptionCommOfflineReason)
                        if (exceptionString == vmsState.lastConnectionExceptionString && !commOfflineReasonChanged) {
                            if (logger.isDebugEnabled) logger.debug(vmsState.logPrefix + "doConnect: " + e)
                        } else {
                            vmsState.lastConnectionExceptionString = exceptionString
                            vmsState.lastConnectionExceptionCommOfflineReason = commOfflineReason
                            logDriverLoopException(logger, vmsState.logPrefix + "doConnect", e, commOfflineReason != null)
                        }
                    }

                    if (vmsState.connected) {

                        // Written on each successful connect; encryption follows
                        // vmsDisableEncryption.
                        dbFacade.changeDevAspectState(vmsState.logPrefix, vmsUnid, CommStateDelta(CommState.ONLINE, EvtBuilder(DbFacade.commStateToVMSEvtCode(CommState.ONLINE))),
                            CommEncryptionStateDelta(if (vmsState.vmsDisableEncryption) CommEncryptionState.UNENCRYPTED else CommEncryptionState.ENCRYPTED))
                    } else { // IE, !vmsState.connected
                        // For example, a first failure with NETWORK moves attempts 0→1 and writes
                        // OFFLINE/NETWORK; a second NETWORK failure moves 1→2 and writes nothing;
                        // a third failure mapped to AUTHENTICATION sees the reason changed and
                        // writes OFFLINE/AUTHENTICATION.
                        val firstConnectionAttempt = vmsState.connectionAttempts == 0
                        vmsState.connectionAttempts = vmsState.connectionAttempts + 1

                        if (firstConnectionAttempt || commOfflineReasonChanged) {

                            dbFacade.changeDevAspectState(vmsState.logPrefix, vmsUnid, CommStateDelta(CommState.OFFLINE, EvtBuilder(DbFacade.commStateToVMSEvtCode(CommState.OFFLINE))),
                                CommOfflineReasonDelta(commOfflineReason))
                        }
                    }

                }

            } finally {
                // Every run of the current chain reschedules itself, whatever happened, so a VMS
                // is retried or maintained every CONNECT_INTERVAL_SECS until it is removed or the
                // driver stops.
                if (!stopping) {
                    // The successor captures the current owner and connectChainId, and is
                    // scheduled only if the owner is unchanged.
                    val next = ConnectSyncDevsAndStatusTask(vmsUnid)
                    if (next.owner === owner) {
                        executor.schedule(vmsUnid, logPrefix, next, CONNECT_INTERVAL_SECS,
                            TimeUnit.SECONDS)
                    }
                }
            }
        }
    }

    /**
     * Maps a connect failure to an offline reason. For example, an HttpStatusCodeException with
     * 401 gives AUTHENTICATION and with 500 gives null; an IOException or
     * UnresolvedAddressException gives NETWORK; a RuntimeException whose direct cause is an
     * IOException gives NETWORK. Only the direct cause is examined, and null input gives null.
     */
    fun toCommOfflineReason(e: Throwable?): CommOfflineReason? {
        if (e == null) return null

        if (e is CommOfflineReasonException) return e.commOfflineReason

        if (e is HttpStatusCodeException) return if (e.statusCode == 401) CommOfflineReason.AUTHENTICATION else null

        if (e is IOException || e is UnresolvedAddressException) return CommOfflineReason.NETWORK

        val cause = e.cause
        if (cause is HttpStatusCodeException) return toCommOfflineReason(cause)

        return if (cause is IOException || cause is UnresolvedAddressException) CommOfflineReason.NETWORK else null

    }

    /**
     * Bridges onDbChanges onto an executor thread.
     */
    private inner class DbChangesRunnable(val changes: List<DbChange>) : Runnable {
        override fun run() {
            onDbChanges_CorrectThread(changes)
        }
    }

    /**
     * Both the camera and its physical parent must be on this platform by identity; a camera with
     * no parent gives false.
     */
    fun cameraServicedByThisDriver(camera: Camera): Boolean {
        return camera.devPlatform === PLATFORM && camera.physicalParent != null && camera.physicalParent.devPlatform === PLATFORM
    }

    /**
     * Reads the lateinit executor, so this requires run to have completed its setup.
     */
    override fun healthCheck() {
        super.healthCheck()
        healthCheck(executor)
    }

    companion object {
        /**
         * Used both as the first delay after adding a VMS and as the interval between connect or
         * maintain runs.
         */
        private const val CONNECT_INTERVAL_SECS = 5

        const val DEV_STATE_POLL_INTERVAL = 5000
        const val DEFAULT_NUM_EXECUTOR_THREADS_FALLBACK = 2
    }
}
