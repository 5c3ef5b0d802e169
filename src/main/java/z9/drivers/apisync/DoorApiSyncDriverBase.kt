/*
 * Runs a synchronisation driver that keeps one DoorState for each enabled door of this platform
 * and devMod, connects to each door's API and pushes database changes to it. AddDoorStatesTask and
 * onDbChanges create and stop DoorStates. Each DoorState gets its own chains of connect,
 * sync-poll, periodic-sync, device-state and event tasks, all submitted under the door's unid (the
 * door's lane). Subclasses fill in the open hooks such as doConnect, domain2ApiUpdate and
 * executeSyncTaskElement, while this class drives SyncStateTracker and records online, offline and
 * activity state in the database. A DoorState is registered only under a door claim, which each
 * connect pass renews and which is released, normally on the door's lane, when the DoorState is
 * removed.
 */
package z9.drivers.apisync

import java.io.IOException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.TimeUnit
import kotlin.math.pow

import org.apache.logging.log4j.Logger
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
import z9.drivers.ClaimKeeper
import z9.drivers.CommOfflineReasonException
import z9.drivers.DoorOfflineException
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
import z9.om.AccountLinked
import z9.om.IntUnique
import z9.om.ObjPropertyAuto
import z9.om.Partitioned
import z9.om.cred.Cred
import z9.om.cred.encryptionkeys.EncryptionKeyRef
import z9.om.cred.priv.DoorAccessPriv
import z9.om.credholder.CredHolder
import z9.om.dev.Dev
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevType
import z9.om.dev.state.CommActivityState
import z9.om.dev.state.CommEncryptionState
import z9.om.dev.state.CommOfflineReason
import z9.om.dev.state.CommState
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
import z9.xml.DevRef
import z9.xml.DoorRef
import z9.xml.ExternalAccountRef
import z9.xml.SiteRef

/**
 * The type parameters only fix the payload types held in each DoorState. The base class itself
 * uses just the poll-events iterator, whose hasMore decides immediate re-polling. maxChanges caps
 * how many elements are fetched per sync type per pass; a type with no entry has no cap.
 * evtPollInterval and devStatePollInterval are in milliseconds, and a value of zero or less means
 * that polling chain is never started.
 */
open class DoorApiSyncDriverBase<T_CONTROLLER_STATE_API, T_CONTROLLER_STATE_CACHE, T_CONTROLLER_STATE_DOMAIN2API, T_CONTROLLER_STATE_SELECTIVE_DELETE_ITERATOR : ApiSyncSelectiveDeleteIterator, T_CONTROLLER_STATE_POLL_EVTS_ITERATOR : ApiSyncPollEvtsIterator, T_CONTROLLER_STATE_EXTENSION >
(val PLATFORM: DevPlatform, val NAME: String, val doorDevMod: DevMod,
					  val syncObjTypes: Array<SyncObjType>, val syncObjSubTypes: Set<SyncObjSubType>,
					  private val maxChanges: Map<SyncObjType, Int>, private val syncStateTrackerDevPlatform: DevPlatform?,
					  private val evtPollInterval: Int, private val devStatePollInterval: Int, private val doorDisableEncryptionDefault: Boolean,
					  private val logger: Logger) : DriverBase(logger) {

	companion object {
		/**
		 * The constants ending in SECS are in seconds and the others in milliseconds: 30 000 ms
		 * (30 s) between sync-state polls and 300 000 ms (5 min) between periodic syncs.
		 */
		const val CONNECT_INTERVAL_SECS = 5
		const val SYNC_STATE_POLL_INTERVAL = 1000 * 30
		const val PERIODIC_SYNC_INTERVAL = 1000 * 60 * 5
		const val DEFAULT_EVT_POLL_INTERVAL = 1000 * 5
		const val DEFAULT_DEV_STATE_POLL_INTERVAL = 1000 * 5
		const val ADD_DOOR_STATES_INTERVAL_SECS = 60
	}

	/**
	 * Set in run; any submit before run throws UninitializedPropertyAccessException.
	 */
	lateinit var executor: RoundRobinScheduledExecutorService

	lateinit var driverManagedStateDistributor: DriverManagedStateDistributor

	/**
	 * Every task reads this flag on entry and before rescheduling, so once stop sets it no chain
	 * schedules another run.
	 */
	@Volatile
	protected var stopping = false

	// renews door claims; null when this driver does not hold door claims
	@Volatile
	private var claimKeeper: ClaimKeeper<DoorState>? = null

	/**
	 * Holds the sync types plus their linked types, for example CRED adds CRED_HOLDER.
	 * onDbChanges_CorrectThread uses this set to decide whether a change triggers a sync of all
	 * doors.
	 */
	val syncObjTypesWithLinked: Set<SyncObjType> = buildSyncObjTypesWithLinked(syncObjTypes)

	/**
	 * Maps door unid to its registered DoorState. Writes and snapshots lock the doorStates
	 * monitor, which also guards pendingReleases, so a takeover and a queued release cannot both
	 * succeed.
	 */
	private val doorStates: HashMap<Int, DoorState> = HashMap()

	// DoorStates whose claim release is queued on the door's lane
	private val pendingReleases: HashMap<Int, DoorState> = HashMap()

	/**
	 * Upper bound, in seconds, for the back-off that backOffSecs adds between connect passes.
	 */
	private val maxBackOffSecs = 60

	/**
	 * License and platform are verified before anything is created. The executor field is assigned
	 * before the ClaimKeeper starts because ClaimKeeperDoors submits to it. The first
	 * AddDoorStatesTask is submitted with a null key, outside any door lane, and reschedules
	 * itself from then on.
	 */
	override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
		logger.info("run")
		LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
		DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)
		this.daemonGlobals = daemonGlobals
		dbFacade = DbFacade(logger, daemonGlobals)
		if (doorDisableEncryptionDefault) {
			logger.warn("Encryption disabled by default")
		}
		val numExecutorThreads = getNumExecutorThreads()
		if (numExecutorThreads > 1 && logger.isDebugEnabled) {
			logger.debug("numExecutorThreads: $numExecutorThreads")
		}
		val executor = RoundRobinScheduledExecutorService(threadGroup, "<$NAME>", numExecutorThreads)
		this.executor = executor
		driverManagedStateDistributor = driverManagedStateDistributorToUse
		// Only drivers that hold door claims get a ClaimKeeper. It reads stopping through the
		// lambda, so it sees when the driver stops.
		if (holdsDoorClaims()) {
			claimKeeper = ClaimKeeper<DoorState>(driverManagedStateDistributor, ClaimKeeperDoors(executor),
					{ stopping }, 10L, 10L).also {
				it.start(threadGroup, "<$NAME> claim renewal")
			}
		}
		executor.submit(null, AddDoorStatesTask())
	}

	/**
	 * When overridden to return false, no ClaimKeeper runs and removeDoorState releases the claim
	 * at once instead of queuing it on the lane.
	 */
	open fun holdsDoorClaims(): Boolean {
		return true
	}

	/**
	 * Read once, in run. Subclasses may supply a different distributor.
	 */
	open val driverManagedStateDistributorToUse: DriverManagedStateDistributor
		get() = daemonGlobals.driverCoordinator.getDriverManagedStateDistributor(PLATFORM, javaClass.name)

	/**
	 * Thread count passed to RoundRobinScheduledExecutorService; per-door work is still keyed by
	 * door unid whatever the count.
	 */
	open fun getNumExecutorThreads(): Int {
		return 1
	}

	/***
	 * Driver submits this task to 'self' every N seconds
	 */
	inner class PollDevStateTask(private val doorUnid: Int) : Runnable {
		// DoorState this task chain belongs to; null for a task outside a chain
		var owner: DoorState? = null
		/**
		 * Polls device state only while the door is connected, then schedules a fresh task
		 * devStatePollInterval ms later that carries the same owner. The owner check ends a chain
		 * left over from a removed DoorState: if door 42 is removed and re-added it gets a new
		 * DoorState, the old chain finds owner !== the new one and stops, and only the new chain
		 * continues. A disconnecting exception marks the door disconnected so ConnectTask
		 * reconnects it, and the chain keeps running.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			var logPrefix = "[unid=$doorUnid] "
			var reschedule = true
			val doorState = doorStates[doorUnid]
			try {
				if (doorState == null || (owner != null && owner !== doorState)) {
					logger.info("${logPrefix}PollDevStateTask: no DoorState for doorUnid=$doorUnid")
					reschedule = false
					return
				}
				logPrefix = doorState.logPrefix
				if (doorState.connected) {
					pollDevState(doorState)
				}
			} catch (e: Exception) {
				logDriverLoopException(logger, logPrefix + "PollDevStateTask", e)
				if (doorState != null && isDisconnectingException(e)) {
					disconnect(doorState)
				}
			} finally {
				// A new task object is created for each run, with its owner set to the DoorState
				// seen now. When no DoorState was found, reschedule is already false and the chain
				// ends here.
				if (!stopping && reschedule) {
					executor.schedule(doorUnid, logPrefix, PollDevStateTask(doorUnid).also { it.owner = doorState },
							devStatePollInterval, TimeUnit.MILLISECONDS)
				}
			}
		}
	}

	/***
	 * Driver submits this task to 'self' every N seconds
	 */
	inner class PollEvtsTask(private val doorUnid: Int) : Runnable {
		// DoorState this task chain belongs to; null for a task outside a chain
		var owner: DoorState? = null
		/**
		 * Follows the same chain pattern as PollDevStateTask, except that the iterator read after
		 * a successful poll sets the delay. While it reports hasMore, the next poll is submitted
		 * at once; otherwise it runs after evtPollInterval ms. If the poll threw or the door was
		 * offline, pollEvtsIterator stays null and the normal interval applies.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			var logPrefix = "[unid=$doorUnid] "
			var pollEvtsIterator: ApiSyncPollEvtsIterator? = null
			var reschedule = true
			val doorState = doorStates[doorUnid]
			try {
				if (doorState == null || (owner != null && owner !== doorState)) {
					logger.info("${logPrefix}PollEvtsTask: no DoorState for doorUnid=$doorUnid")
					reschedule = false
					return
				}
				logPrefix = doorState.logPrefix
				if (doorState.connected) {
					pollEvts(doorState)
					pollEvtsIterator = doorState.pollEvtsIterator
				}
			} catch (e: Exception) {
				logDriverLoopException(logger, logPrefix + "PollEvtsTask", e)
				if (doorState != null && isDisconnectingException(e)) {
					disconnect(doorState)
				}
			} finally {
				if (!stopping && reschedule) {
					if (pollEvtsIterator != null && pollEvtsIterator.hasMore()) {
						if (logger.isTraceEnabled) {
							logger.trace("${logPrefix}PollEvtsTask: pollEvtsIterator.hasMore, submitting for immediate poll")
						}
						executor.submit(doorUnid, logPrefix, PollEvtsTask(doorUnid).also { it.owner = doorState })
					} else {
						if (logger.isTraceEnabled) {
							logger.trace("${logPrefix}PollEvtsTask: scheduling for next poll")
						}
						executor.schedule(doorUnid, logPrefix, PollEvtsTask(doorUnid).also { it.owner = doorState },
								evtPollInterval, TimeUnit.MILLISECONDS)
					}
				}
			}
		}
	}

	/**
	 * helper class for tracking DoorState objects in map
	 */
	inner class DoorState constructor(door: Door) {
		/**
		 * These fields are snapshots taken when the DoorState is built. onDbChanges_CorrectThread
		 * compares site, address, port, username, password and effective time zone against the
		 * current Door, and restarts the door on any difference instead of updating them.
		 */
		val doorRef: EvtDevRef = EvtDevRef(door)
		val doorUnid = doorRef.unid
		val nodeId: Long? = door.node?.nodeId
		val siteRef: SiteRef? = if (door.site != null) SiteRef(door.site) else null
		val externalAccountRef: ExternalAccountRef? = if (door.site?.externalAccount != null) ExternalAccountRef(door.site.externalAccount) else null
		/**
		 * Fully loaded through dbFacade at construction, so dbFacade must already be set, which
		 * run does.
		 */
		val siteEncryptionKeyRef: EncryptionKeyRef? = if (door.site?.encryptionKeyRef != null) dbFacade!!.fullyLoad(door.site.encryptionKeyRef) else null
		val accountRef: EvtAccountRef? = if (door.account != null) EvtAccountRef(door.account) else null
		val accountUnid: Int? = if (door.account != null) door.account.unid else null
		val partitionRef: EvtPartitionRef? = if (door.partition != null) EvtPartitionRef(door.partition) else null
		val doorPhysicalParentRef: EvtDevRef? = if (door.physicalParent != null) EvtDevRef(door.physicalParent) else null
		val logPrefix: String = DriverBase.logPrefix(door)
		val doorAddress = door.address
		val doorPort = door.port
		/**
		 * The door's own disableEncryption setting wins; only a null value falls back to the
		 * driver default. reportOnline turns this value into ENCRYPTED or UNENCRYPTED.
		 */
		val doorDisableEncryption: Boolean = if (door.doorConfig.disableEncryption != null) door.doorConfig.disableEncryption else doorDisableEncryptionDefault
		val doorUsername = door.doorConfig.username
		var doorPassword = door.doorConfig.password
		val doorAuthenticationType = door.doorConfig.authenticationType
		/**
		 * Effective time zone at construction. timeZoneSources records where the zone is inherited
		 * from and is refreshed on unrelated door updates, so recheckInheritedTimeZones tests
		 * against current sources.
		 */
		val defaultTimeZone: String = effectiveTimeZone(door)
		var timeZoneSources: InheritedTimeZoneChanges.Sources = InheritedTimeZoneChanges.sourcesOf(door)
		/**
		 * The tracker is keyed by the DEV destination and the door unid as a string.
		 * resetSyncState replaces it.
		 */
		var syncStateTracker: SyncStateTracker = SyncStateTracker(SyncDestinationType.DEV,
				doorRef.unid.toString(), accountUnid, syncStateTrackerDevPlatform, logPrefix)
		/**
		 * removeDoorState sets this before unregistering, so SyncStateTask and executeSyncTasks
		 * still working with this instance can tell it is gone.
		 */
		@Volatile
		var removed = false
		// status
		var connected: Boolean = false
		/**
		 * Counts failed connects since the last success or reset. It drives backOffSecs, and while
		 * it is zero the next failure reports offline. The two lastConnectionException fields keep
		 * an identical repeated failure from being logged again.
		 */
		var connectionAttempts = 0
		var lastConnectionExceptionString: String? = null
		var lastConnectionExceptionCommOfflineReason: CommOfflineReason? = null
		// payload
		var api: T_CONTROLLER_STATE_API? = null
		/**
		 * This class leaves the payload slots null; subclass hooks fill and use them. The only
		 * exception is pollEvtsIterator, which PollEvtsTask reads after each poll.
		 */
		var domain2api: T_CONTROLLER_STATE_DOMAIN2API? = null
		var cache: T_CONTROLLER_STATE_CACHE? = null
		var selectiveDeleteIterator: T_CONTROLLER_STATE_SELECTIVE_DELETE_ITERATOR? = null
		var pollEvtsIterator: T_CONTROLLER_STATE_POLL_EVTS_ITERATOR? = null
		var ext: T_CONTROLLER_STATE_EXTENSION? = null
	}

	/***
	 * Driver submits this task to 'self' every N seconds
	 */
	inner class SyncStatePollTask(private val doorUnid: Int) : Runnable {
		// DoorState this task chain belongs to; null for a task outside a chain
		var owner: DoorState? = null
		/**
		 * Every 30 s, while the door is connected, hands a SyncStateTask to the door's lane
		 * instead of syncing inline. Unlike the other chains, it logs exceptions without
		 * disconnecting. The owner check works as in PollDevStateTask.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			var logPrefix = "[unid=$doorUnid] "
			var reschedule = true
			val doorState = doorStates[doorUnid]
			try {
				if (doorState == null || (owner != null && owner !== doorState)) {
					logger.info("${logPrefix}SyncStatePollTask: no DoorState for doorUnid=$doorUnid")
					reschedule = false
					return
				}
				logPrefix = doorState.logPrefix
				if (doorState.connected) {
					executor.submit(doorUnid, logPrefix, SyncStateTask(doorUnid))
				}
			} catch (e: Exception) {
				logger.warn("$logPrefix" + "SyncStatePollTask: " + e, e)
			} finally {
				if (!stopping && reschedule) {
					executor.schedule(doorUnid, logPrefix, SyncStatePollTask(doorUnid).also { it.owner = doorState },
							SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS)
				}
			}
		}
	}

	/**
	 * AddDoorStates task
	 */
	inner class AddDoorStatesTask : Runnable {
		/**
		 * Rescans every 60 s. The finally block reschedules even after an exception, so a database
		 * failure only delays the next scan.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			try {
				addDoorStates()
			} catch (e: Exception) {
				logger.error("AddDoorStatesTask: " + e, e)
			} finally {
				if (!stopping) {
					// reschedule
					executor.schedule(null, AddDoorStatesTask(), ADD_DOOR_STATES_INTERVAL_SECS, TimeUnit.SECONDS)
				}
			}
		}
	}

	/**
	 * Connect task for a door
	 */
	inner class ConnectTask(val doorUnid: Int) : Runnable {
		// DoorState this task chain belongs to; null for a task outside a chain
		var owner: DoorState? = null
		/**
		 * Drives the connection lifecycle. Each pass runs connectOrMaintain, then reschedules
		 * after CONNECT_INTERVAL_SECS plus backOffSecs; after three failed attempts the next pass
		 * comes 5 + 8 = 13 s later. The chain ends when the DoorState is gone or replaced. After a
		 * failed renew removes the DoorState, the one extra pass already scheduled finds no
		 * DoorState and returns.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			val doorState = findDoorStateByUnid(doorUnid) ?: return
			if (owner != null && owner !== doorState) {
				return
			}
			val logPrefix = doorState.logPrefix
			try {
				connectOrMaintain(doorState)
			} finally {
				if (!stopping) {
					executor.schedule(doorUnid, logPrefix, ConnectTask(doorUnid).also { it.owner = doorState },
							CONNECT_INTERVAL_SECS + backOffSecs(doorState), TimeUnit.SECONDS)
				}
			}
		}
	}

	/**
	 * DoorResync_singleDev task
	 */
	inner class DoorResync_singleDevRunnable(val doorUnid: Int) : Runnable {
		/**
		 * Runs on the door's lane, where doorResync_singleDev queued it. A door without a
		 * DoorState is only logged, so resyncing an unregistered door does nothing.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			val doorState = doorStates[doorUnid]
			if (doorState == null) {
				logger.warn("DoorResync_singleDevRunnable: No DoorState for doorUnid=$doorUnid")
				return
			}
			doorResync_singleDev_correctThread(doorState)
		}
	}

	private inner class DbChangesRunnable(val changes: List<DbChange>) : Runnable {
		/**
		 * Moves a batch from onDbChanges onto the executor with a null key, outside any door lane.
		 */
		override fun run() {
			onDbChanges_CorrectThread(changes)
		}
	}

	/***
	 * Driver submits this task to 'self' every N seconds
	 */
	inner class PeriodicSyncTask constructor(private val doorUnid: Int, private val rescheduleRequested: Boolean = true) : Runnable {
		// DoorState this task chain belongs to; null for a task outside a chain
		var owner: DoorState? = null
		/**
		 * Calls periodicSync every 5 min while the door is connected. With rescheduleRequested
		 * false the task runs once and schedules nothing. doorState is read inside the try, so an
		 * exception can arrive with it still null, and then no disconnect is attempted.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			var logPrefix = "[unid=$doorUnid] "
			var reschedule = rescheduleRequested
			var doorState: DoorState? = null
			try {
				doorState = doorStates[doorUnid]
				if (doorState == null || (owner != null && owner !== doorState)) {
					logger.info("${logPrefix}PeriodicSyncTask: no DoorState for doorUnid=$doorUnid")
					reschedule = false
					return
				}
				logPrefix = doorState.logPrefix
				if (doorState.connected) {
					periodicSync(doorState)
				}
			} catch (e: Exception) {
				logDriverLoopException(logger, logPrefix + "PeriodicSyncTask", e)
				if (doorState != null && isDisconnectingException(e)) {
					disconnect(doorState)
				}
			} finally {
				if (!stopping && reschedule) {
					executor.schedule(doorUnid, logPrefix, PeriodicSyncTask(doorUnid).also { it.owner = doorState },
							PERIODIC_SYNC_INTERVAL, TimeUnit.MILLISECONDS)
				}
			}
		}
	}

	/***
	 * Driver submits this task to 'self' every N seconds
	 * or when DbChanges detected
	 */
	inner class SyncStateTask(private val doorUnid: Int) : Runnable {
		/**
		 * This task is not a fixed chain. It is submitted by SyncStatePollTask, after a connect,
		 * on matching database changes and by rewindObjVersionToForceSync. It resubmits itself
		 * only when processSyncState returns recall, meaning some action list reached its
		 * maxChanges cap and more elements may be waiting. It has no owner check; the removed flag
		 * only changes how an exception is logged.
		 */
		override fun run() {
			if (stopping) {
				return
			}
			var logPrefix = "[unid=$doorUnid] "
			var recall = false
			val doorState = doorStates[doorUnid]
			if (doorState == null) {
				logger.info("${logPrefix}SyncStateTask: no DoorState for doorUnid=$doorUnid")
				return
			}
			logPrefix = doorState.logPrefix
			try {
				if (logger.isTraceEnabled) {
					logger.trace("${logPrefix}SyncStateTask")
				}
				if (!doorState.connected) {
					return
				}
				recall = processSyncState(doorState)
			} catch (e: Exception) {
				if (doorState.removed) {
					logger.info("${logPrefix}SyncStateTask: doorState removed, ignoring: $e")
				} else {
					logDriverLoopException(logger, "${logPrefix}SyncStateTask", e)
				}
				if (isDisconnectingException(e)) {
					disconnect(doorState)
				}
			} finally {
				if (!stopping && recall) {
					executor.submit(doorUnid, logPrefix, SyncStateTask(doorUnid))
				}
			}
		}
	}

	/**
	 * Falls back to the JVM default zone id when DbFacade gives no valid zone for the door, so the
	 * result is never null.
	 */
	private fun effectiveTimeZone(door: Door): String {
		return DbFacade.getValidTimeZone(door)
			?: DateTimeZone.getDefault().id
	}

	/**
	 * True whenever the current effective zone differs from the snapshot taken when the DoorState
	 * was built.
	 */
	private fun timeZoneChanged(door: Door, doorState: DoorState): Boolean {
		return !NullSafe.equals(effectiveTimeZone(door), doorState.defaultTimeZone as Any)
	}

	/**
	 * For doors whose inherited time zone may be affected by the recorded
	 * non-Door changes, compares the effective time zone and restarts the
	 * door if it changed.
	 */
	private fun recheckInheritedTimeZones(session: Session, inheritedTimeZoneChanges: InheritedTimeZoneChanges,
			stopDoorStates: MutableSet<DoorState>, startDoors: MutableSet<Door>) {
		// Iterated over a snapshot taken under the lock, since door lanes may remove states concurrently.
		for (doorState in synchronized(doorStates) { ArrayList(doorStates.values) }) {
			// A DoorState already in stopDoorStates is restarted from the current Door anyway, so
			// checking it again would add nothing.
			if (stopDoorStates.contains(doorState)) {
				// already stopping, that starts fresh anyway
				continue
			}
			// mayReach limits the reload to doors whose recorded time zone sources this batch of
			// non-Door changes could affect; other doors are not read.
			if (!inheritedTimeZoneChanges.mayReach(doorState.timeZoneSources)) {
				continue
			}
			val door = session.get(Door::class.java, doorState.doorUnid) as Door?
			if (door == null) {
				// door no longer exists
				continue
			}
			// A changed zone takes the same restart path as a direct Door edit: the DoorState is
			// stopped and the Door started.
			if (timeZoneChanged(door, doorState)) {
				logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door "
						+ "(inherited time zone changed: " + doorState.defaultTimeZone + " -> " + effectiveTimeZone(door) + ")")
				stopDoorStates.add(doorState)
				startDoors.add(door)
			} else {
				// unrelated rule mutation
				doorState.timeZoneSources = InheritedTimeZoneChanges.sourcesOf(door)
			}
		}
	}

	/**
	 * Returns null for unknown doors and after removeDoorState. A DoorState waiting in
	 * pendingReleases is not returned.
	 */
	fun findDoorStateByUnid(doorUnid: Int): DoorState? {
		return doorStates[doorUnid]
	}

	/**
	 * For callers that need a live door. An unknown unid throws a plain Exception; a known but
	 * disconnected door throws DoorOfflineException.
	 */
	@Throws(Exception::class)
	fun getOnlineDoorStateByUnid(doorUnid: Int): DoorState {
		val doorState = findDoorStateByUnid(doorUnid)
			?: throw Exception("no DoorState for doorUnid=$doorUnid")
		if (!doorState.connected) {
			throw DoorOfflineException()
		}
		return doorState
	}

	/**
	 * A one-shot scan with zero delay and a null key. It does not reschedule, so the regular 60 s
	 * chain continues unchanged.
	 */
	protected fun addDoorStatesNow() {
		executor.schedule(null, Runnable {
			if (stopping) {
				return@Runnable
			}
			try {
				addDoorStates()
			} catch (e: Exception) {
				logger.error("addDoorStatesNow: $e", e)
			}
		}, 0, TimeUnit.SECONDS)
	}

	/**
	 * The query selects enabled doors of this platform and devMod, and addDoorState skips doors
	 * already registered, so repeated scans only add new ones. A failure on one door is logged and
	 * counted and the loop goes on. The session addDoorState used to open trackers is committed at
	 * the end.
	 */
	private fun addDoorStates() {
		if (logger.isTraceEnabled) {
			logger.trace("addDoorStates")
		}
		val session = dbFacade!!.openSession()
		try {
			DbFacade.beginTransactionIfNotActive(session)
			var totalCount = 0
			var addedCount = 0
			var exceptionCount = 0
			val criteria = session.createCriteria(Door::class.java)
				.add(Restrictions.eq(ObjPropertyAuto.Door.devPlatform.propertyName, PLATFORM))
				.add(Restrictions.eq(ObjPropertyAuto.Door.devMod.propertyName, doorDevMod))
				.add(Restrictions.eq(ObjPropertyAuto.Door.enabled.propertyName, true))
			val list = criteria.list()
			for (`object` in list) {
				val door = `object` as Door
				try {
					// Repeats the query's platform and devMod test against the loaded Door.
					if (servicedByThisDriver(door)) {
						++totalCount
						if (addDoorState(door, session) != null) {
							++addedCount
						}
					}
				} catch (e: Exception) {
					logger.warn(logPrefix(door) + "addDoorState failed for " + DoorRef(door) + ": " + e, e)
					++exceptionCount
				}
			}
			DbFacade.flushAndCommit(session)
			if (addedCount > 0) {
				logger.info("addDoorStates: added $addedCount DoorStates")
			} else {
				if (logger.isDebugEnabled) {
					logger.debug("addDoorStates: added $addedCount DoorStates")
				}
			}
			if (exceptionCount > 0) {
				logger.warn("addDoorStates: failed to add $exceptionCount DoorStates")
			}
		} finally {
			dbFacade!!.closeSession(session)
		}
	}

	/**
	 * Returns the new DoorState, or null when nothing was registered: already registered, claim
	 * refused, or door or account disabled. A DoorState still queued for release is taken over
	 * instead of claimed again. This lets a stop and restart within one onDbChanges batch keep the
	 * claim when the queued release has not run yet.
	 */
	open fun addDoorState(door: Door, session: Session): DoorState? {
		val doorUnid = door.unid
		if (doorStates.containsKey(doorUnid)) {
			if (logger.isTraceEnabled) {
				logger.trace(logPrefix(door) + "addDoorState: already added: " + DoorRef(door))
			}
			return null
		}
		// take over a DoorState whose claim release is still queued;
		// its claim is still held
		val takenOver = synchronized(doorStates) {
			pendingReleases.remove(doorUnid)
		}
		if (takenOver == null && !claim(door, "addDoorState")) {
			if (logger.isDebugEnabled) {
				logger.debug(logPrefix(door) + "addDoorState: not claiming: " + DoorRef(door))
			}
			return null
		}
		// release the claim on every exit that did not register the DoorState
		var added = false
		try {
			if (door.enabled) {
				val account = door.account
				// An account that is present but not enabled (false or null) blocks the door; a
				// door with no account is allowed.
				if (account != null
						&& account.enabled != true) {
					if (logger.isDebugEnabled) {
						logger.debug(logPrefix(door) + "addDoorState: " + AccountRef(account)
								+ " not enabled, not adding: " + DoorRef(door))
					}
					return null
				}
				logger.info(logPrefix(door) + "addDoorState: adding: " + DoorRef(door))
				val doorState = DoorState(door)
				// The tracker is opened in the caller's session before the DoorState is put into
				// doorStates, so no task finds it with an unopened tracker.
				doorState.syncStateTracker.open(session)
				synchronized(doorStates) {
					doorStates.put(doorUnid, doorState)
				}
				val logPrefix = doorState.logPrefix
				// Starts the per-door chains, each with owner set to this DoorState: connect after
				// 5 s, sync-state poll after 30 s and periodic sync after 5 min. Device-state and
				// event polling start at once when their intervals are positive.
				executor.schedule(doorUnid, logPrefix, ConnectTask(doorUnid!!).also { it.owner = doorState },
						CONNECT_INTERVAL_SECS, TimeUnit.SECONDS)
				executor.schedule(doorUnid, logPrefix, SyncStatePollTask(doorUnid).also { it.owner = doorState },
						SYNC_STATE_POLL_INTERVAL, TimeUnit.MILLISECONDS)
				executor.schedule(doorUnid, logPrefix, PeriodicSyncTask(doorUnid).also { it.owner = doorState },
						PERIODIC_SYNC_INTERVAL, TimeUnit.MILLISECONDS)
				if (devStatePollInterval > 0) {
					executor.submit(doorUnid, logPrefix, PollDevStateTask(doorUnid).also { it.owner = doorState })
				}
				if (evtPollInterval > 0) {
					executor.submit(doorUnid, logPrefix, PollEvtsTask(doorUnid).also { it.owner = doorState })
				}
				added = true
				return doorState
			} else {
				if (logger.isDebugEnabled) {
					logger.debug(logPrefix(door) + "addDoorState: " + DoorRef(door) + " not enabled, not adding")
				}
				return null
			}
		} finally {
			// A taken-over DoorState goes back through releaseOnLane, re-queuing it as pending,
			// because its earlier queued release found it no longer pending and skipped.
			if (!added) {
				if (takenOver != null) {
					releaseOnLane(takenOver)
				} else {
					release(door, "addDoorState")
				}
			}
		}
	}

	/**
	 * Records CommState ONLINE with a DOOR_ONLINE event carrying the door, account and partition
	 * refs, together with the encryption state that doorDisableEncryption selects.
	 */
	open fun reportOnline(doorState: DoorState) {
		dbFacade!!.changeDevAspectState(doorState.logPrefix, doorState.doorUnid!!,
				CommStateDelta(CommState.ONLINE, EvtBuilder(EvtCode.DOOR_ONLINE).evtDevRef(doorState.doorRef)
					.evtAccountRef(doorState.accountRef)
					.evtPartitionRef(doorState.partitionRef)),
				CommEncryptionStateDelta(if (doorState.doorDisableEncryption) CommEncryptionState.UNENCRYPTED else CommEncryptionState.ENCRYPTED))
	}

	/**
	 * Records OFFLINE with a DOOR_OFFLINE event. The reason is passed through as given, including
	 * null.
	 */
	open fun reportOffline(doorState: DoorState, commOfflineReason: CommOfflineReason?) {
		dbFacade!!.changeDevAspectState(doorState.logPrefix, doorState.doorUnid!!,
				CommStateDelta(CommState.OFFLINE, EvtBuilder(EvtCode.DOOR_OFFLINE).evtDevRef(doorState.doorRef)
					.evtAccountRef(doorState.accountRef)
					.evtPartitionRef(doorState.partitionRef)),
				CommOfflineReasonDelta(commOfflineReason))
	}

	/**
	 * Unregisters the DoorState and releases its claim; drivers holding door
	 * claims release on the door's lane.
	 */
	private fun removeDoorState(doorState: DoorState) {
		// removed is set before unregistering so in-flight work on this instance notices it.
		// remove(key, value) drops only this exact instance, so a late removal of an old DoorState
		// cannot unregister a newer one. The claim is released only by the call that actually
		// unregistered, so removing the same instance twice releases once.
		val doorUnid = doorState.doorUnid
		doorState.removed = true
		val wasRegistered = synchronized(doorStates) {
			doorStates.remove(doorUnid, doorState)
		}
		if (wasRegistered) {
			logger.info("removeDoorState: removed: " + doorState.logPrefix)
			if (holdsDoorClaims()) {
				releaseOnLane(doorState)
			} else {
				release(doorState, "removeDoorState")
			}
		}
	}

	/**
	 * Defers the claim release onto the door's lane. While queued, the
	 * DoorState is kept in pendingReleases so addDoorState can take it over;
	 * the release runs only if it is still pending.
	 */
	private fun releaseOnLane(doorState: DoorState) {
		// The DoorState is registered as pending before the release is queued, so addDoorState can
		// take it over in between. The queued Runnable releases only if remove(unid, doorState)
		// still finds this same instance; after a takeover the claim stays with the new
		// registration. If the submit throws, the release runs on the calling thread.
		val doorUnid = doorState.doorUnid
		synchronized(doorStates) {
			pendingReleases.put(doorUnid, doorState)
		}
		val release = Runnable {
			val stillPending = synchronized(doorStates) {
				pendingReleases.remove(doorUnid, doorState)
			}
			if (stillPending) {
				this@DoorApiSyncDriverBase.release(doorState, "removeDoorState")
			}
		}
		try {
			executor.submit(doorUnid, doorState.logPrefix, release)
		} catch (e: Exception) {
			logger.warn(doorState.logPrefix
				+ "removeDoorState: unable to queue the claim release on the door's lane"
				+ ", releasing now: " + e)
			release.run()
		}
	}

	/**
	 * Every pass first renews the claim, and a failed renewal removes the DoorState. A connected
	 * door only gets doMaintainConnect. An unconnected door goes through doConnect, doLoadCache
	 * and doConnectSync in that order and is marked connected only after all three succeed,
	 * followed by an initial pollDevState. Activity state is SYNC during the attempt and set back
	 * to IDLE in finally, so a failure still clears it.
	 */
	protected fun connectOrMaintain(doorState: DoorState) {
		val doorUnid = doorState.doorUnid
		if (logger.isTraceEnabled) {
			logger.trace(doorState.logPrefix + "ConnectTask")
		}

		// confirm exclusive control of this door
		if (!renew(doorState, "ConnectTask")) {
			logger.warn(doorState.logPrefix + "ConnectTask: driverManagedStateDistributor.renew failed, removing")
			removeDoorState(doorState)
			return
		}

		if (doorState.connected) {
			if (logger.isTraceEnabled) {
				logger.trace(doorState.logPrefix + "ConnectTask: already connected")
			}
			try {
				// A maintain failure marks the door disconnected with attempts reset to 0. The
				// next ConnectTask then reconnects without back-off, and reports offline if that
				// first attempt fails.
				doMaintainConnect(doorState)
			} catch (e: Exception) {
				// reset connection state
				doorState.connected = false
				doorState.connectionAttempts = 0
				doorState.lastConnectionExceptionString = null
				doorState.lastConnectionExceptionCommOfflineReason = null
				logger.info(doorState.logPrefix + "ConnectTask: maintain connect failed: " + e)
			}
			return
		}

		if (logger.isTraceEnabled) {
			logger.trace(doorState.logPrefix + "ConnectTask: connecting...")
		}
		var commOfflineReason: CommOfflineReason? = null
		var commOfflineReasonChanged = false
		try {
			reportCommActivityState(doorState, CommActivityState.SYNC)
			doConnect(doorState)
			logger.info(doorState.logPrefix + "doConnect: doConnect succeeded")
			doLoadCache(doorState)
			doConnectSync(doorState)
			doorState.connected = true
			doorState.connectionAttempts = 0
			doorState.lastConnectionExceptionString = null
			doorState.lastConnectionExceptionCommOfflineReason = null
			// poll for state/sensor initial values
			pollDevState(doorState)
		} catch (e: Exception) {
			// connection attempt failed
			val exceptionString = e.toString()
			// Repeated failures are compared by exception text and derived reason. If both match
			// the last recorded failure, it is logged only at debug level.
			commOfflineReason = toCommOfflineReason(e)
			commOfflineReasonChanged = !NullSafe.equals(commOfflineReason,
					doorState.lastConnectionExceptionCommOfflineReason)
			if (exceptionString == doorState.lastConnectionExceptionString && !commOfflineReasonChanged) {
				// failure not changed from last attempt, keep quiet
				if (logger.isDebugEnabled) {
					logger.debug(doorState.logPrefix + "doConnect: " + e.toString())
				}
			} else {
				// log changed failure
				doorState.lastConnectionExceptionString = exceptionString
				doorState.lastConnectionExceptionCommOfflineReason = commOfflineReason
				logDriverLoopException(logger, doorState.logPrefix + "doConnect", e, commOfflineReason != null)
			}
		} finally {
			reportCommActivityState(doorState, CommActivityState.IDLE)
		}

		// On success a sync is queued on the lane and ONLINE is reported. On failure, offline is
		// reported only for the first attempt after a reset or when the reason changes. For
		// example, failures with reasons NETWORK, NETWORK, AUTHENTICATION report at attempts one
		// and three, and connectionAttempts climbs to 3 for back-off.
		if (doorState.connected) {
			executor.submit(doorUnid, doorState.logPrefix, SyncStateTask(doorUnid!!))
			reportOnline(doorState)
		} else {
			val firstConnectionAttempt = doorState.connectionAttempts == 0
			++doorState.connectionAttempts
			if (firstConnectionAttempt || commOfflineReasonChanged) {
				reportOffline(doorState, commOfflineReason)
			}
		}
	}

	/**
	 * Queues an immediate connect on the door's lane without touching the ConnectTask chain. The
	 * task re-reads the DoorState when it runs and does nothing if the door is gone or already
	 * connected.
	 */
	protected fun connectNow(doorUnid: Int) {
		val doorState = findDoorStateByUnid(doorUnid)
			?: return
		executor.submit(doorUnid, doorState.logPrefix, Runnable {
			if (stopping) {
				return@Runnable
			}
			val innerDoorState = findDoorStateByUnid(doorUnid)
				?: return@Runnable
			if (innerDoorState.connected) {
				return@Runnable
			}
			connectOrMaintain(innerDoorState)
		})
	}

	/**
	 * Returns 2^attempts seconds, capped at maxBackOffSecs: 1 attempt gives 2, 3 give 8, 5 give
	 * 32, and 6 give 64, capped to 60. Zero attempts add nothing beyond CONNECT_INTERVAL_SECS.
	 */
	private fun backOffSecs(doorState: DoorState): Int {
		val connectionAttempts = doorState.connectionAttempts
		if (connectionAttempts <= 0) {
			return 0
		}
		val backOff = 2.0.pow(connectionAttempts.toDouble()).toInt()
		if (backOff > maxBackOffSecs) {
			return maxBackOffSecs
		}
		return backOff
	}

	/*
		Hooks for driver implementations:
			doConnect
			doMaintainConnect
			doLoadCache
			doConnectSync
			pollDevState
			pollEvts
			periodicSync
			domain2ApiDelete
			domain2ApiUpdate
			executeSyncTaskElement
			postExecuteSyncTaskElements
	 */
	open fun doConnect(doorState: DoorState) {
		// The only hook with no working default: every connect attempt fails with this exception
		// until a subclass overrides it, and toCommOfflineReason maps the failure to null.
		throw UnsupportedOperationException("doConnect not implemented")
	}

	/**
	 * Called on each pass while the door is connected. Any exception from it drops the connection.
	 */
	open fun doMaintainConnect(doorState: DoorState) {
	}

	/**
	 * doLoadCache and then doConnectSync run after doConnect, and both must succeed before the
	 * door counts as connected.
	 */
	open fun doLoadCache(doorState: DoorState) {
	}

	open fun doConnectSync(doorState: DoorState) {
	}

	/**
	 * Uses its own session and transaction and catches every exception, so activity reporting
	 * never fails a connect attempt. A deleted door is only logged.
	 */
	private fun reportCommActivityState(doorState: DoorState, commActivityState: CommActivityState) {
		if (logger.isDebugEnabled) {
			logger.debug(doorState.logPrefix + "reportCommActivityState: " + commActivityState)
		}
		var session: Session? = null
		try {
			session = dbFacade!!.openSession()
			DbFacade.beginTransactionIfNotActive(session)
			val door = session.get(Door::class.java, doorState.doorUnid) as Door?
			if (door == null) {
				logger.info(doorState.logPrefix + "reportCommActivityState: Door deleted or not found")
				return
			}
			dbFacade!!.changeDevAspectState(doorState.logPrefix, session, door,
					CommActivityStateDelta(commActivityState))
			DbFacade.flushAndCommit(session)
		} catch (e: Exception) {
			logger.error(doorState.logPrefix + "reportCommActivityState: " + e, e)
		} finally {
			dbFacade!!.closeSession(session)
		}
	}

	/***
	 * Hands DbChanges to the driver executor so the work runs on the same
	 * thread that does driver work
	 */
	override fun onDbChanges(changes: List<DbChange>) {
		// Returns at once while stopping; otherwise the whole batch is handed to
		// DbChangesRunnable.
		if (stopping) {
			return
		}
		if (logger.isDebugEnabled) {
			logger.debug("onDbChanges: " + Logging.dbChangesToString(changes))
		}
		executor.submit(null, DbChangesRunnable(changes))
	}

	/***
	 * If implementing driver overrides the onDbChanges method, then it
	 * must call this method at the end to get similar behavior
	 */
	open fun onDbChanges_CorrectThread(changes: List<DbChange>) {
		// Makes three passes over one batch. Any change whose class is a sync or linked type
		// queues a sync for every registered door. Door changes sort doors into stopDoorStates and
		// startDoors, and other changes feed the inherited time zone recheck. Stops run before
		// starts, so a restarted door is unregistered before addDoorStates registers a fresh
		// DoorState from the current Door. startDoors is only tested for emptiness; the rescan
		// then adds every serviced enabled door without a DoorState.
		if (stopping) {
			return
		}
		if (logger.isDebugEnabled) {
			logger.debug("onDbChanges_CorrectThread: " + Logging.dbChangesToString(changes))
		}
		// any modified object on the sync list should trigger a sync
		var match = false
		// isAssignableFrom also matches changes on subclasses of a sync type's domain class. The
		// loop keeps scanning after a hit.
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
		if (logger.isTraceEnabled) {
			logger.trace("onDbChanges: " + changes.size + " match=" + match)
		}
		// sync all doors on a match
		if (match) {
			submitSyncStateTaskForAllDoorStates()
		}
		// handle changes in this order:
		// 1. stopDoorState
		// 2. startDoors
		val session = dbFacade!!.openSessionNoCache()
		val stopDoorStates = HashSet<DoorState>()
		val startDoors = HashSet<Door>()
		val inheritedTimeZoneChanges = InheritedTimeZoneChanges()
		try {
			for (change in changes) {
				if (logger.isDebugEnabled) {
					logger.debug("onDbChanges_CorrectThread: $change")
				}
				// Compares the class by reference, so only changes recorded exactly as Door take
				// this path.
				if (change.clazz === Door::class.java) {
					if (logger.isDebugEnabled) {
						logger.debug("onDbChanges_CorrectThread: examining change for class: " + change.clazz)
					}
					// A null result means the door was deleted or not found.
					var current = session.get(Door::class.java, change.unid) as Door?
					val doorState = doorStates[change.unid]
					if (current == null) {
						if (doorState == null) {
							if (logger.isDebugEnabled) {
								logger.debug("onDbChanges_CorrectThread: door deleted, no DoorState, ignoring: $change")
							}
							continue
						} else {
							// doorState exists, delete triggers shutdown of DoorState
							if (logger.isDebugEnabled) {
								logger.debug("onDbChanges_CorrectThread: has DoorState, door deleted: $change")
							}
							stopDoorStates.add(doorState)
							continue
						}
					}
					if (logger.isDebugEnabled) {
						logger.debug("onDbChanges_CorrectThread: " + DoorRef(current))
					}
					// With no DoorState yet, only a serviced, enabled door is queued for start;
					// any other door is ignored.
					if (doorState == null) {
						if (!servicedByThisDriver(current)) {
							if (logger.isDebugEnabled) {
								logger.debug("onDbChanges_CorrectThread: door inserted/updated, not serviced by this driver, no DoorState, ignoring: $change")
							}
							continue
						}
						if (logger.isDebugEnabled) {
							logger.debug("onDbChanges_CorrectThread: door inserted/updated, serviced by this driver: " + DoorRef(current))
						}
						if (!current.enabled) {
							if (logger.isDebugEnabled) {
								logger.debug("onDbChanges_CorrectThread: door inserted/updated, not enabled, no DoorState, ignoring: $change")
							}
						} else {
							if (logger.isDebugEnabled) {
								logger.debug("onDbChanges_CorrectThread: door inserted: $change")
							}
							startDoors.add(current)
						}
						continue
					}
					// A DoorState whose door is no longer serviced by this driver is stopped.
					if (!servicedByThisDriver(current)) {
						// not expected path - door serviced by this driver updated to not serviced by this driver!
						logger.warn(doorState.logPrefix + "onDbChanges_CorrectThread: door updated, not serviced by this driver, but has DoorState: $change")
						stopDoorStates.add(doorState)
						continue
					}
					if (logger.isDebugEnabled) {
						logger.debug("onDbChanges_CorrectThread: door updated, serviced by this driver: " + DoorRef(current))
					}
					if (!current.enabled) {
						if (logger.isDebugEnabled) {
							logger.debug(doorState.logPrefix + "onDbChanges_CorrectThread: door disabled: " + change)
						}
						stopDoorStates.add(doorState)
						continue
					}
					var stop = false
					// Only these six settings force a restart. For example, changing the port from
					// 443 to 8443 stops the DoorState and adds the Door to startDoors, while an
					// account or partition change only refreshes the time zone sources.
					if (!NullSafe.equals(current.site?.unid, doorState.siteRef?.unid)
							|| !NullSafe.equals(current.address, doorState.doorAddress)
							|| !NullSafe.equals(current.port, doorState.doorPort)
							|| !NullSafe.equals(current.doorConfig?.username, doorState.doorUsername)
							|| !NullSafe.equals(current.doorConfig?.password, doorState.doorPassword)
							|| timeZoneChanged(current, doorState)) {
						if (!NullSafe.equals(current.site?.unid, doorState.siteRef?.unid)) {
							logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door updated (site changed): " + change)
						}
						if (!NullSafe.equals(current.address, doorState.doorAddress)) {
							logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door updated (address changed): " + change)
						}
						if (!NullSafe.equals(current.port, doorState.doorPort)) {
							logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door updated (port changed): " + change)
						}
						if (!NullSafe.equals(current.doorConfig?.username, doorState.doorUsername)) {
							logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door updated (username changed): " + change)
						}
						if (!NullSafe.equals(current.doorConfig?.password, doorState.doorPassword)) {
							logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door updated (password changed): " + change)
						}
						if (timeZoneChanged(current, doorState)) {
							logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: disconnecting/reconnecting door updated (time zone changed): " + change)
						}
						stop = true
					} else {
						// ignore update to account, partition, etc
						if (logger.isDebugEnabled) {
							logger.debug(doorState.logPrefix + "onDbChanges_CorrectThread: ignoring door updated with non-relevant change: " + change)
						}
						// refresh the time zone sources for later rechecks
						doorState.timeZoneSources = InheritedTimeZoneChanges.sourcesOf(current)
					}
					if (stop) {
						// restart the door with the updated settings
						stopDoorStates.add(doorState)
						logger.info(doorState.logPrefix + "onDbChanges_CorrectThread: adding to startDoors: " + DoorRef(current))
						startDoors.add(current)
					}
				} else {
					// record non-Door changes for the inherited time zone recheck
					inheritedTimeZoneChanges.record(change)
				}
			}
			// recheck inherited time zones once all changes are recorded
			recheckInheritedTimeZones(session, inheritedTimeZoneChanges, stopDoorStates, startDoors)
			// Each stopped DoorState is removed, releasing its claim, normally on its lane. If the
			// Door still exists, its CommState and encryption state are cleared with null deltas.
			// The commit runs only if a transaction is active.
			if (!stopDoorStates.isEmpty()) {
				logger.info("onDbChanges_CorrectThread: stopping " + stopDoorStates.size + " DoorState")
				// shutdown DoorState and react to STOP type changes
				for (doorState in stopDoorStates) {
					removeDoorState(doorState)
					val door = session.get(Door::class.java, doorState.doorRef.unid) as Door?
					if (door != null) {
						dbFacade!!.changeDevAspectState(doorState.logPrefix, session, door,
								CommStateDelta(null), CommEncryptionStateDelta(null))
					}
				}
			}
			if (DbFacade.transactionActive(session)) {
				DbFacade.flushAndCommit(session)
			}
		} finally {
			dbFacade!!.closeSession(session)
		}
		// react to START type changes
		if (logger.isDebugEnabled) {
			logger.debug("startDoors: " + startDoors.size)
		}
		// addDoorStates runs after this session is closed and opens its own.
		if (!startDoors.isEmpty()) {
			addDoorStates()
		}
	}

	// for each doorState, submit SyncStateTask
	private fun submitSyncStateTaskForAllDoorStates() {
		// Takes the snapshot under the lock and submits outside it.
		val collection = synchronized(doorStates) { ArrayList(doorStates.values) }
		for (doorState in collection) {
			submitSyncStateTaskForDoorState(doorState)
		}
	}

	/**
	 * Each call queues another SyncStateTask on the door's lane.
	 */
	private fun submitSyncStateTaskForDoorState(doorState: DoorState) {
		val doorUnid = doorState.doorRef.unid
		executor.submit(doorUnid, doorState.logPrefix, SyncStateTask(doorUnid!!))
	}

	// get new SyncStateElements and convert each to an ApiSyncTaskElement
	private fun processSyncState(doorState: DoorState): Boolean {
		// For each sync type, asks the tracker for pending insert, update and delete elements,
		// with linked types for CRED. Each element is converted through domain2ApiUpdate or
		// domain2ApiDelete into an ApiSyncTaskElement. The session is committed, and then the
		// whole batch is executed outside it. Returns true when any list reached its cap, which
		// tells SyncStateTask to run again.
		val taskElements = ArrayList<ApiSyncTaskElement>()
		// count tallies successful conversions and feeds only the log lines.
		var count = 0
		var recall = false
		val session = dbFacade!!.openSessionNoCache()
		try {
			DbFacade.beginTransactionIfNotActive(session)
			// loop through each domainClass
			for (syncObjType in syncObjTypes) {
				if (logger.isTraceEnabled) {
					logger.trace(doorState.logPrefix + "processSyncState: checking " + syncObjType)
				}
				val pojoClass = syncObjType.domainClass
				// -1 means no limit, and the recall check below skips it. With max 100, an insert
				// list of 100 sets recall even if nothing else is pending.
				val max = maxChanges[syncObjType] ?: -1
				val linkedSyncObjTypes = buildLinkedSyncObjSubTypes(syncObjType)
				val map: Map<SyncActionType, List<SyncStateElement>>
				if (!linkedSyncObjTypes.isEmpty()) {
					map = doorState.syncStateTracker.getSyncStateElements_ToProcess_WithLinked(session, syncObjType, linkedSyncObjTypes, max)
				} else {
					map = doorState.syncStateTracker.getSyncStateElements_ToProcess(session, syncObjType, max)
				}
				val insert = map[SyncActionType.INSERT]
				val update = map[SyncActionType.UPDATE]
				val delete = map[SyncActionType.DELETE]
				val all = ArrayList<SyncStateElement>()
				// The tracker's map must hold all three lists; they are combined as inserts, then
				// updates, then deletes.
				all.addAll(insert!!)
				all.addAll(update!!)
				all.addAll(delete!!)
				if (max != -1 && (insert.size >= max || update.size >= max || delete.size >= max)) {
					recall = true
				}
				if (all.size > 0) {
					if (logger.isDebugEnabled) {
						logger.debug(doorState.logPrefix + "processSyncState: SyncStateElement"
								+ " syncObjType=" + syncObjType
								+ " count: insert=" + insert.size
								+ " update=" + update.size
								+ " delete=" + delete.size
								+ " total=" + all.size)
					}
				} else {
					if (logger.isTraceEnabled) {
						logger.trace(doorState.logPrefix + "processSyncState: SyncStateElement"
								+ " syncObjType=" + syncObjType
								+ " count: insert=" + insert.size
								+ " update=" + update.size
								+ " delete=" + delete.size
								+ " total=" + all.size)
					}
				}
				for (syncStateElement in all) {
					val o = DbFacade.getNoCache(session, pojoClass.let { it as Class<out IntUnique> }, syncStateElement.objUnid)
					// An object that still exists and passes the tracker's filters becomes an
					// update. A missing or filtered-out object takes the delete branch.
					if (o != null && doorState.syncStateTracker.passesFilters(o)) {
						var skipDueToSubType = false
						val syncObjSubType = SyncObjSubType.forObjectIfSyncObj(o)
						if (syncObjSubType != null && !syncObjSubTypes.contains(syncObjSubType)) {
							skipDueToSubType = true
							if (logger.isDebugEnabled) {
								logger.debug("${doorState.logPrefix}skipDueToSubType=true for syncObjSubType=$syncObjSubType")
							}
						}
						val taskElement = ApiSyncTaskElement(syncStateElement, syncObjType,
								pojoClass, syncStateElement.objUnid!!, o,
								buildSyncUpdateSpecUpdate(linkedSyncObjTypes, o as IntUnique))
						// Objects skipped by sub-type or by skipDueToFilter are still added to
						// taskElements with their update spec but without any domain2Api
						// conversion, so executeSyncTaskElement still receives them.
						if (!skipDueToSubType && !skipDueToFilter(doorState, o)) {
							try {
								if (logger.isDebugEnabled) {
									logger.debug(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": adding " + ObjRef(pojoClass, o))
								}
								domain2ApiUpdate(doorState, taskElement, session)
								++count
							} catch (e: UnconvertableDomainObjectException) {
								if (e is SkipDomainObjectException) {
									if (logger.isDebugEnabled) {
										logger.debug(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": SkipDomainObjectException for " + ObjRef<IntUnique>(o) + ": " + e)
									}
								} else {
									logger.warn(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": UnconvertableDomainObjectException for " + ObjRef<IntUnique>(o) + ": " + e, e)
								}
								try {
									if (logger.isDebugEnabled) {
										logger.debug(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": adding delete unid=" + syncStateElement.objUnid)
									}
									val deleteTaskElement = ApiSyncTaskElement(syncStateElement, syncObjType,
											pojoClass, syncStateElement.objUnid!!, null, null)
									domain2ApiDelete(doorState, deleteTaskElement, session)
									// pass along delete if returned
									taskElement.apiDelete = deleteTaskElement.apiDelete
									++count
								} catch (ee: UnconvertableDomainObjectException) {
									logger.warn(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": adding delete: UnconvertableDomainObjectException for unid=" + syncStateElement.objUnid + ": " + ee, ee)
								}
							}
						}
						taskElements.add(taskElement)
					} else {
						// This element carries a delete SyncUpdateSpec. A failed delete conversion
						// is logged, but the element is still added.
						val taskElement = ApiSyncTaskElement(syncStateElement, syncObjType, pojoClass, syncStateElement.objUnid!!, null,
								SyncUpdateSpec.buildDelete(pojoClass, syncStateElement.objUnid))
						try {
							if (logger.isDebugEnabled) {
								logger.debug(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": adding delete unid=" + syncStateElement.objUnid)
							}
							domain2ApiDelete(doorState, taskElement, session)
							++count
						} catch (e: UnconvertableDomainObjectException) {
							logger.warn(doorState.logPrefix + "processSyncState: " + pojoClass.simpleName + ": adding delete: UnconvertableDomainObjectException for unid=" + syncStateElement.objUnid + ": " + e, e)
						}
						taskElements.add(taskElement)
					}
				}
				if (logger.isTraceEnabled) {
					logger.trace(doorState.logPrefix + "processSyncState: "
							+ pojoClass.simpleName + ": taskElements.size=" + taskElements.size
							+ " count=" + count)
				}
			} // end for each domainClass in syncObjTypes
			// Commits before executeSyncTasks, so the session is closed while the door's API is
			// called.
			DbFacade.flushAndCommit(session)
		} finally {
			dbFacade!!.closeSession(session)
		}
		if (!taskElements.isEmpty()) {
			if (logger.isDebugEnabled) {
				logger.debug(doorState.logPrefix + "processSyncState: " + "taskElements.size=" + taskElements.size + " count=" + count)
			}
			executeSyncTasks(doorState, taskElements)
		} else {
			if (logger.isTraceEnabled) {
				logger.trace(doorState.logPrefix + "processSyncState: " + "taskElements.size=" + taskElements.size + " count=" + count)
			}
		}
		return recall
	}

	/**
	 * Checks run in order and the first hit skips the object. If the door has an account, an
	 * AccountLinked object with no account is skipped unless nullAccountMeansAllAccounts allows
	 * it, and one with a different account unid is skipped. A different partition is skipped, a
	 * null one kept. For Dev objects only DOOR and CONTROLLED_AREA pass, and a DOOR must be this
	 * door or below it.
	 */
	private fun skipDueToFilter(doorState: DoorState, o: Any?): Boolean {
		// filter by Account
		if (doorState.accountRef?.unid != null && o is AccountLinked) {
			val a = o.account
			if (a == null && !nullAccountMeansAllAccounts(o)) {
				if (logger.isDebugEnabled) {
					logger.debug("${doorState.logPrefix}skipDueToFilter=true for null Account and !nullAccountMeansAllAccounts")
				}
				return true
			}
			if (a != null && a.unid != null && a.unid != doorState.accountRef.unid) {
				if (logger.isDebugEnabled) {
					logger.debug("${doorState.logPrefix}skipDueToFilter=true for Account not matching ${doorState.accountRef}")
				}
				return true
			}
		}
		// filter by Partition
		if (doorState.partitionRef?.unid != null && o is Partitioned) {
			val p = o.partition
			if (p != null && p.unid != null && p.unid != doorState.partitionRef.unid) {
				if (logger.isDebugEnabled) {
					logger.debug("${doorState.logPrefix}skipDueToFilter=true for Partition not matching ${doorState.partitionRef}")
				}
				return true
			}
		}
		// filter by Door (Door or descendant)
		if (o is Dev) {
			val dev = o as Dev
			val devType = dev.devType
			if (devType != DevType.DOOR && devType != DevType.CONTROLLED_AREA) {
				if (logger.isDebugEnabled) {
					logger.debug("${doorState.logPrefix}skipDueToFilter=true for devType=$devType")
				}
				return true
			}
			if (devType !== DevType.CONTROLLED_AREA) {
				val doorUnid = doorState.doorRef.unid
					?: throw IllegalStateException("DoorState has null doorUnid")
				// scan for doorUnid, descendant Dev objects
				var doorOrDescendant = false
				// Walks up physicalParent until it meets this door's unid. For door 10, a Door 12
				// whose parent is 10 passes, while one whose chain is 12 → 7 → null is skipped.
				// Controlled areas skip this walk.
				var d: Dev? = dev
				while (d != null) {
					if (NullSafe.equals(doorUnid, d.unid)) {
						doorOrDescendant = true
						break
					}
					d = d.physicalParent
				}
				if (!doorOrDescendant) {
					if (logger.isDebugEnabled) {
						logger.debug("${doorState.logPrefix}skipDueToFilter=true for " + DevRef(o) + ": !doorOrDescendant")
					}
					return true
				}
			}
		}
		return false
	}

	/**
	 * For a CRED synced together with linked CRED_HOLDER, a holder's update spec is attached as
	 * the single child; otherwise the plain update spec is returned.
	 */
	protected fun buildSyncUpdateSpecUpdate(linkedSyncObjTypes: Set<SyncObjType>?, o: IntUnique): SyncUpdateSpec {
		val syncUpdateSpec = SyncUpdateSpec.buildUpdate(o, null, null)
		if (syncUpdateSpec.objType === SyncObjType.CRED && linkedSyncObjTypes != null
				&& linkedSyncObjTypes.contains(SyncObjType.CRED_HOLDER)) {
			val cred = o as Cred
			if (cred.credHolder != null) {
				syncUpdateSpec.children = ArrayList<SyncUpdateSpec>()
				syncUpdateSpec.children.add(SyncUpdateSpec.buildUpdate(cred.credHolder, null, null))
			}
		}
		return syncUpdateSpec
	}

	/**
	 * Runs each element through executeSyncTaskElement in list order. A failure is logged, may
	 * disconnect the door and leaves that element's spec out, while the remaining elements still
	 * run. Only specs of successful elements reach syncStateTracker.execute, in a fresh session,
	 * and nothing is recorded for a DoorState removed meanwhile. postExecuteSyncTaskElements
	 * always gets the full list, failures included.
	 */
	fun executeSyncTasks(doorState: DoorState, taskElements: List<ApiSyncTaskElement>) {
		val syncUpdateSpecs: MutableList<SyncUpdateSpec> = ArrayList<SyncUpdateSpec>()
		for (taskElement in taskElements) {
			try {
				executeSyncTaskElement(doorState, taskElement)
				taskElement.syncUpdateSpec?.let { syncUpdateSpecs.add(it) }
			} catch (e: Exception) {
				logDriverLoopException(logger, "${doorState.logPrefix}executeSyncTasks: taskElement=$taskElement", e)
				if (isDisconnectingException(e)) {
					disconnect(doorState)
				}
			}
		}

		// skip the tracker update for a DoorState removed meanwhile
		if (doorState.removed) {
			if (logger.isDebugEnabled) {
				logger.debug("${doorState.logPrefix}executeSyncTasks: doorState removed, skipping syncStateTracker update")
			}
		} else {
			// record only the successfully executed updates
			val session = dbFacade!!.openSessionNoCache()
			try {
				DbFacade.beginTransactionIfNotActive(session)
				doorState.syncStateTracker.execute(session, syncUpdateSpecs)
				DbFacade.flushAndCommit(session)
			} finally {
				dbFacade!!.closeSession(session)
			}
		}
		// delegate post processing
		postExecuteSyncTaskElements(doorState, taskElements)
	}

	/**
	 * get Set of SyncObjType for all linked, for the input SyncObjType
	 * example:
	 * input: CRED returns: CRED_HOLDER
	 */
	open fun buildLinkedSyncObjSubTypes(syncObjType: SyncObjType): Set<SyncObjType> {
		// Returns a fresh set on each call, and an empty set selects the plain tracker query in
		// processSyncState. Overrides also change syncObjTypesWithLinked, which is built from this
		// method during construction.
		val linkedSyncObjTypes = HashSet<SyncObjType>()
		if (syncObjType === SyncObjType.CRED) {
			linkedSyncObjTypes.add(SyncObjType.CRED_HOLDER)
		}
		return linkedSyncObjTypes
	}

	/**
	 * Builds the union of syncObjTypes and their linked types; for example [CRED] gives {CRED,
	 * CRED_HOLDER}.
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
	 * Claim calls go to the DriverManagedStateDistributor keyed by the door's EvtDevRef. A false
	 * from claim makes addDoorState skip the door, and a false from renew makes connectOrMaintain
	 * remove it.
	 */
	open fun claim(door: Door, operation: String): Boolean {
		return driverManagedStateDistributor.claim(EvtDevRef(door), operation)
	}

	open fun renew(doorState: DoorState, operation: String): Boolean {
		return driverManagedStateDistributor.renew(doorState.doorRef, operation)
	}

	open fun release(doorState: DoorState, operation: String): Boolean {
		return driverManagedStateDistributor.release(doorState.doorRef, operation)
	}

	open fun release(door: Door, operation: String): Boolean {
		return driverManagedStateDistributor.release(EvtDevRef(door), operation)
	}

	/**
	 * Sets stopping first, so tasks that still run return early and none reschedule. Then claim
	 * renewal stops and the executor is shut down with shutdownNow. No claims are released here.
	 */
	override fun stop() {
		logger.info("stop")
		stopping = true
		if (claimKeeper != null) {
			claimKeeper!!.stop()
		}
		executor.shutdownNow()
	}

	/**
	 * Valid only after stop; waits up to millis for the executor threads.
	 */
	@Throws(InterruptedException::class)
	override fun join(millis: Int) {
		if (!stopping) {
			throw IllegalStateException("not stopping")
		}
		executor.join(millis)
	}

	/**
	 * Adds the claim renewal thread when a ClaimKeeper is running.
	 */
	override fun getThreads(): List<Thread>? {
		val renewalThread = claimKeeper?.thread()
		if (renewalThread != null) {
			return executor.getAllThreads() + renewalThread
		} else {
			return executor.getAllThreads()
		}
	}

	/**
	 * An empty set is logged and returns without opening a session. Otherwise the session overload
	 * runs inside its own transaction, which is then committed.
	 */
	fun rewindObjVersionToForceSync(doorState: DoorState, syncObjType: SyncObjType,
									objUnids: Set<Int>) {
		if (objUnids.isEmpty()) {
			logger.info(doorState.logPrefix + "rewindObjVersionToForceSync"
				+ " syncObjType=" + syncObjType
				+ " objUnids.size=0")
			return
		}
		val session = dbFacade!!.openSessionNoCache()
		try {
			DbFacade.beginTransactionIfNotActive(session)
			rewindObjVersionToForceSync(doorState, syncObjType, objUnids, session)
			DbFacade.flushAndCommit(session)
		} finally {
			dbFacade!!.closeSession(session)
		}
	}

	/**
	 * Decides which doors this driver registers, comparing platform and devMod by identity.
	 */
	private fun servicedByThisDriver(door: Door): Boolean {
		return door.devPlatform === PLATFORM && door.devMod === doorDevMod
	}

	/**
	 * Compares platforms only: the door and its physical parent must both be on PLATFORM, a door
	 * without a parent fails, and devMod is not compared.
	 */
	fun doorServicedByThisDriver(door: Door): Boolean {
		return (door.devPlatform === PLATFORM
			&& door.physicalParent != null
			&& door.physicalParent.devPlatform === PLATFORM)
	}

	/**
	 * Only changes in-memory state. It resets attempts so the next ConnectTask reconnects without
	 * back-off, and reports nothing; that attempt reports online or offline.
	 */
	fun disconnect(doorState: DoorState) {
		if (doorState.connected) {
			logger.info(doorState.logPrefix + "disconnect")
			doorState.connected = false
			doorState.connectionAttempts = 0
			doorState.lastConnectionExceptionString = null
			doorState.lastConnectionExceptionCommOfflineReason = null
		}
	}

	// called from PollDevStateTask and after connect
	open fun pollDevState(doorState: DoorState) {
	}

	// called from PollEvtsTask
	open fun pollEvts(doorState: DoorState) {
	}

	// called from processSyncState
	open fun domain2ApiUpdate(doorState: DoorState, taskElement: ApiSyncTaskElement, session: Session) {
		// The default leaves the element unconverted, yet processSyncState still counts it.
		logger.warn(doorState.logPrefix + "domain2ApiUpdate: not implemented")
	}

	/**
	 * The default leaves apiDelete unset, so nothing is copied onto an update element that failed
	 * conversion.
	 */
	open fun domain2ApiDelete(doorState: DoorState, taskElement: ApiSyncTaskElement, session: Session) {
		logger.warn(doorState.logPrefix + "domain2ApiDelete: not implemented")
	}

	// called from executeSyncTasks
	open fun executeSyncTaskElement(doorState: DoorState, taskElement: ApiSyncTaskElement) {
		// The default only warns and throws nothing, so executeSyncTasks still records the
		// element's spec as executed.
		logger.warn(doorState.logPrefix + "executeSyncTaskElement: not implemented")
	}

	// called from executeSyncTasks
	open fun postExecuteSyncTaskElements(doorState: DoorState, taskElements: List<ApiSyncTaskElement>) {
		if (logger.isTraceEnabled) {
			logger.trace(doorState.logPrefix + "postExecuteSyncTaskElements: not implemented")
		}
	}

	// called from PeriodicSyncTask
	open fun periodicSync(doorState: DoorState) {
	}

	/**
	 * The session holder is not used. The work is queued by door unid and runs later through
	 * DoorResync_singleDevRunnable.
	 */
	override fun doorResync_singleDev(sessionHolder: SessionHolder, door: Door) {
		// queue the resync on the door's lane
		logger.info(logPrefix(door) + "doorResync_singleDev: " + DoorRef(door))
		executor.submit(door.unid, logPrefix(door), DoorResync_singleDevRunnable(door.unid!!))
	}

	/**
	 * Clears the door's stored object versions, marks the DoorState disconnected in memory, saves
	 * a DOOR_RESYNC event, queues connectNow and commits. Because connected is false, the queued
	 * connect runs the full doConnect, doLoadCache and doConnectSync sequence. A deleted door
	 * throws DoorDeletedException before anything changes.
	 */
	open fun doorResync_singleDev_correctThread(doorState: DoorState) {
		val doorUnid = doorState.doorUnid
		val session = dbFacade!!.openSessionNoCache()
		try {
			DbFacade.beginTransactionIfNotActive(session)
			val door = session.get(Door::class.java, doorUnid) as Door?
				?: throw DoorDeletedException(doorState.logPrefix + "Door does not exist with unid=" + doorUnid)
			DbFacade.clearSyncState_ObjVersionsOnly(session, door)
			// force disconnect
			doorState.connected = false
			doorState.connectionAttempts = 0
			doorState.lastConnectionExceptionString = null
			// log event
			dbFacade!!.saveEvt(doorState.logPrefix, session, EvtBuilder(EvtCode.DOOR_RESYNC).dev(door))
			// schedule connect task
			connectNow(doorUnid!!)
			DbFacade.flushAndCommit(session)
		} finally {
			dbFacade!!.closeSession(session)
		}
	}

	/**
	 * Works in the caller's session: clears all DEV sync state for this door, replaces the tracker
	 * with a new one, opens it and then commits that session.
	 */
	protected fun resetSyncState(doorState: DoorState, session: Session) {
		DbFacade.beginTransactionIfNotActive(session)
		DbFacade.clearSyncState(session, SyncDestinationType.DEV, doorState.doorUnid.toString())
		doorState.syncStateTracker = SyncStateTracker(SyncDestinationType.DEV,
				doorState.doorRef.unid.toString(), doorState.accountUnid, syncStateTrackerDevPlatform,
				doorState.logPrefix)
		doorState.syncStateTracker.open(session)
		DbFacade.flushAndCommit(session)
	}

	/**
	 * Adds the executor check to the base health check.
	 */
	@Throws(Exception::class)
	override fun healthCheck() {
		super.healthCheck()
		healthCheck(executor)
	}

	/**
	 * Checks the exception itself, then one level of cause. HTTP 401 maps to AUTHENTICATION and
	 * any other status to null; IOException and UnresolvedAddressException map to NETWORK. A
	 * CommOfflineReasonException is read only at the top level. For example, a RuntimeException
	 * wrapping a SocketTimeoutException gives NETWORK, while one wrapping a
	 * CommOfflineReasonException gives null.
	 */
	fun toCommOfflineReason(e: Throwable?): CommOfflineReason? {
		if (e == null) {
			return null
		} else if (e is CommOfflineReasonException) {
			return e.commOfflineReason
		} else if (e is HttpStatusCodeException) {
			return if (e.statusCode == 401) CommOfflineReason.AUTHENTICATION else null
		} else if (e is IOException) {
			return CommOfflineReason.NETWORK
		} else if (e is UnresolvedAddressException) {
			return CommOfflineReason.NETWORK
		}
		val cause = e.cause
		if (cause is HttpStatusCodeException) {
			return toCommOfflineReason(cause)
		} else if (cause is IOException) {
			return CommOfflineReason.NETWORK
		} else if (cause is UnresolvedAddressException) {
			return CommOfflineReason.NETWORK
		}
		return null
	}

	/**
	 * Uses the same classes as toCommOfflineReason but follows the whole cause chain recursively.
	 * HTTP 401 disconnects, while 403 or 500 do not.
	 */
	fun isDisconnectingException(e: Throwable?): Boolean {
		if (e == null) {
			return false
		} else if (e is CommOfflineReasonException) {
			return true
		} else if (e is HttpStatusCodeException) {
			return e.statusCode == 401
		} else if (e is IOException) {
			return true
		} else if (e is UnresolvedAddressException) {
			return true
		}
		val cause = e.cause
		return if (cause != null) isDisconnectingException(cause) else false
	}

	/**
	 * Returns the holder's cred unids in iteration order, without duplicates.
	 */
	fun credUnidsReferencedByCredHolder(credHolder: CredHolder): Set<Int> {
		val result = LinkedHashSet<Int>()
		for (cred in credHolder.creds) {
			result.add(cred.unid!!)
		}
		return result
	}

	/**
	 * Collects creds bound directly to the priv plus creds of bound holders. A cred reached both
	 * ways appears once, at its first position.
	 */
	fun credUnidsReferencedByPriv(doorAccessPriv: DoorAccessPriv): Set<Int> {
		val result = LinkedHashSet<Int>()
		for (credPrivBinding in doorAccessPriv.credPrivBindings) {
			result.add(credPrivBinding.cred.unid!!)
		}
		for (credHolderPrivBinding in doorAccessPriv.credHolderPrivBindings) {
			for (cred in credHolderPrivBinding.credHolder.creds) {
				result.add(cred.unid!!)
			}
		}
		return result
	}

	/**
	 * Collects creds through the sched's priv elements, its direct cred bindings and its holder
	 * bindings, in that order, deduplicated.
	 */
	fun credUnidsReferencedBySched(sched: Sched): Set<Int> {
		val result = LinkedHashSet<Int>()
		for (doorAccessPrivElement in sched.doorAccessPrivElements) {
			val doorAccessPriv = doorAccessPrivElement.doorAccessPriv
			result.addAll(credUnidsReferencedByPriv(doorAccessPriv))
		}
		for (credPrivBinding in sched.credPrivBindings) {
			result.add(credPrivBinding.cred.unid!!)
		}
		for (credHolderPrivBinding in sched.credHolderPrivBindings) {
			for (cred in credHolderPrivBinding.credHolder.creds) {
				result.add(cred.unid!!)
			}
		}
		return result
	}

	/**
	 * Collects the doors referenced by the sched's five scheduled door policy collections,
	 * deduplicated in first-seen order.
	 */
	fun doorUnidsReferencedBySched(sched: Sched): Set<Int> {
		val result = LinkedHashSet<Int>()
		for (p in sched.scheduledDoorModePolicies) {
			result.add(p.door.unid!!)
		}
		for (p in sched.scheduledDoorForcedMaskingPolicies) {
			result.add(p.door.unid!!)
		}
		for (p in sched.scheduledDoorHeldMaskingPolicies) {
			result.add(p.door.unid!!)
		}
		for (p in sched.scheduledDoorMonitoredOpenMaskingPolicies) {
			result.add(p.door.unid!!)
		}
		for (p in sched.scheduledDoorSecondaryLedPolicies) {
			result.add(p.door.unid!!)
		}
		return result
	}

	/**
	 * Sets objVersion to -1 on the primary sync state element of each given object, skipping
	 * elements already at -1 and objects with no element. Updates go into the caller's session,
	 * which the caller commits. A SyncStateTask is queued on the door's lane even if no element
	 * changed.
	 */
	fun rewindObjVersionToForceSync(doorState: DoorState, syncObjType: SyncObjType,
									objUnids: Set<Int>, session: Session) {
		logger.info(doorState.logPrefix + "rewindObjVersionToForceSync"
			+ " syncObjType=" + syncObjType
			+ " objUnids.size=" + objUnids.size)
		if (objUnids.isEmpty()) {
			return
		}
		for (objUnid in objUnids) {
			val syncStateElement = doorState.syncStateTracker.getPrimarySyncStateElement(session, syncObjType, objUnid)
			if (syncStateElement != null) {
				if (NullSafe.equals(syncStateElement.objVersion, -1)) {
					if (logger.isTraceEnabled) {
						logger.trace(doorState.logPrefix + "rewindObjVersionToForceSync:"
							+ " syncObjType=" + syncObjType
							+ " objUnid=" + objUnid
							+ ", already -1, skipping")
					}
				} else {
					if (logger.isTraceEnabled) {
						logger.trace(doorState.logPrefix + "rewindObjVersionToForceSync:"
							+ " syncObjType=" + syncObjType
							+ " objUnid=" + objUnid
							+ ", updating syncStateElement.objVersion=" + syncStateElement.objVersion + " -> -1")
					}
					syncStateElement.objVersion = -1
					session.update(syncStateElement)
				}
			} else {
				if (logger.isTraceEnabled) {
					logger.trace(doorState.logPrefix + "rewindObjVersionToForceSync:"
						+ " syncObjType=" + syncObjType
						+ " objUnid=" + objUnid
						+ ", syncStateElement=null")
				}
			}
		}
		// submit sync state task to get a sync started
		submitSyncStateTaskForDoorState(doorState)
	}

	// Door view for the ClaimKeeper; onLane runs tasks on the door's lane
	// at high priority; recordOnline skips a door already online.
	private inner class ClaimKeeperDoors constructor(private val laneExecutor: RoundRobinScheduledExecutorService) : ApiSyncClaimDevices<DoorState>() {
		/**
		 * Builds a new combined list under the lock, so DoorStates waiting for release are
		 * included alongside registered ones.
		 */
		override fun states(): Collection<DoorState> {
			synchronized(doorStates) { return doorStates.values + pendingReleases.values }
		}

		override fun registered(devUnid: Int): DoorState? {
			synchronized(doorStates) { return doorStates.get(devUnid) }
		}

		override fun pendingRelease(devUnid: Int): DoorState? {
			synchronized(doorStates) { return pendingReleases.get(devUnid) }
		}

		override fun devUnid(state: DoorState): Int {
			return state.doorUnid!!
		}

		override fun claimRef(state: DoorState): EvtDevRef {
			return state.doorRef
		}

		override fun logPrefix(state: DoorState): String {
			return state.logPrefix
		}

		override fun connected(state: DoorState): Boolean {
			return state.connected
		}

		override fun onLane(state: DoorState, task: Runnable) {
			laneExecutor.submit(state.doorUnid, state.logPrefix, task,
				RoundRobinScheduledExecutorService.Priority.HIGH)
		}

		/**
		 * Goes through removeDoorState, so the same release rules apply.
		 */
		override fun remove(state: DoorState) {
			removeDoorState(state)
		}

		/**
		 * Reads the stored fresh CommState in a short session. If it is already ONLINE, returns
		 * false without reporting; otherwise reports online and returns true.
		 */
		override fun recordOnline(state: DoorState): Boolean {
			val session = dbFacade!!.openSession()
			val freshCommState: CommState?
			try {
				freshCommState = DbFacade.getDevAspectState(dbFacade!!.getDevStateRecord(session, state.doorUnid!!))
					?.freshCommState
			} finally {
				dbFacade!!.closeSession(session)
			}
			if (freshCommState === CommState.ONLINE) {
				return false
			}
			reportOnline(state)
			return true
		}
	}

}
