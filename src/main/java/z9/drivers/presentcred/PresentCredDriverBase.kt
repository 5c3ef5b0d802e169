/*
 * Checks a credential presented at a CredReader, has a PresentCredProcessor resolve it to a Cred,
 * and forwards the outcome to the reader's Door. presentCred takes a per-reader lock in the cache
 * and checks the reader, its IO_CONTROLLER physical parent and its DOOR logical parent on the
 * caller's thread. It then queues the real work on the executor, keyed by the controller's unid.
 * The door gets the result either as a PRESENT_CRED dev action or through a local
 * DoorAccessTransaction that unlocks on grant. run must be called first, because it sets dbFacade,
 * the executor, the cache and the processor.
 */
package z9.drivers.presentcred

import org.apache.logging.log4j.Logger
import org.hibernate.Session
import org.hibernate.criterion.Restrictions
import org.joda.time.DateTime

import z9.daemon.Z9DaemonGlobals
import z9.db.DbChange
import z9.db.DbChangeOp
import z9.db.DbFacade
import z9.db.EvtBuilder
import z9.db.SessionHolder
import z9.db.commondata.CommonDoorModes
import z9.db.devstatedelta.CommEncryptionStateDelta
import z9.db.devstatedelta.CommStateDelta
import z9.db.devstatedelta.DataDelta
import z9.drivers.DevActionBadRequestException
import z9.drivers.DriverBase
import z9.drivers.RoundRobinScheduledExecutorService
import z9.drivers.access.AccessDeniedReason
import z9.drivers.access.DoorAccessTransaction
import z9.drivers.redis.DistributedCache
import z9.drivers.redis.LocalCacheImpl
import z9.license.LicenseFacade
import z9.om.ObjPropertyAuto
import z9.om.cred.Cred
import z9.om.cred.CredTechnology
import z9.om.dev.Dev
import z9.om.dev.DevMod
import z9.om.dev.DevPlatform
import z9.om.dev.DevType
import z9.om.dev.actions.DevActionType
import z9.om.dev.actions.PresentCredDevActionParams
import z9.om.dev.state.CommEncryptionState
import z9.om.dev.state.CommState
import z9.om.dev.state.ConfigState
import z9.om.dev.state.DevAspect
import z9.om.dev.types.Controller
import z9.om.dev.types.CredReader
import z9.om.dev.types.Door
import z9.om.dev.types.DoorMode
import z9.om.evt.EvtCode
import z9.platform.DevPlatformMgr
import z9.platform.PresentCredProcessor
import z9.platform.PresentCredProcessorFactory
import z9.platform.PresentCredProcessorResult
import z9.presentation.SoftwareVersion
import z9.util.Logging
import z9.xml.ControllerRef
import z9.xml.CredReaderRef
import z9.xml.DevRef
import z9.xml.DoorRef

/*
	Driver base that validates credentials presented at a CredReader and passes them
	to a PresentCredProcessor; the result is then forwarded to the CredReader's Door.
*/

open class PresentCredDriverBase(
		
		val PLATFORM: DevPlatform,						// DevPlatform of this driver
		val NAME: String,								// Driver acronym

		val credReaderPlatforms: Set<DevPlatform>,		// List of platforms supported for the CredReader - for validation
		val credReaderDevMods: Set<DevMod>,				// List of DevMods supported for the CredReader - for validation
		val physicalParentDevMods: Set<DevMod>,  		// List of DevMods supported for the CredReader's physicalParent - for validation

		val CRED_TECHNOLOGY: CredTechnology,			// CredTechnology supported by this driver - for validation, required

		val presentCredProcessorFactory: PresentCredProcessorFactory,

		private val logger: Logger
			
		) : DriverBase(logger) {
	
	/**
	 * Set by stop on another thread and read by onDbChanges and executor tasks; once true, every
	 * later batch of DB changes is dropped.
	 */
	@Volatile var stopping: Boolean = false

	/**
	 * Stays null until run; stop and join tolerate that through safe calls, but presentCred and
	 * healthCheck use !! and so need run to have been called.
	 */
	var executor: RoundRobinScheduledExecutorService? = null

	/**
	 * These lateinit fields are assigned in run; reading them before run throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var distributedCache: DistributedCache
	/**
	 * Empty with the local cache; otherwise the driver's command-line abbreviation plus a colon,
	 * so abbreviation "ab" and reader unid 42 give the lock key "ab:42".
	 */
	lateinit var distributedCacheKeyPrefix: String
	lateinit var presentCredProcessor: PresentCredProcessor
	
	/**
	 * License and platform checks run first, so a refused platform throws before any driver state
	 * is assigned.
	 */
	override fun run(daemonGlobals: Z9DaemonGlobals, threadGroup: ThreadGroup) {
		
		LicenseFacade.verifyDevPlatformForDriver(PLATFORM)
		DevPlatformMgr.verifyDevPlatformsContains(PLATFORM)
		
		this.daemonGlobals = daemonGlobals

		this.dbFacade = DbFacade(logger, daemonGlobals)

		val numExecutorThreads = getNumExecutorThreads()
		if (numExecutorThreads > 1 && logger.isDebugEnabled) {
			logger.debug("numExecutorThreads: ${numExecutorThreads}")
		}

		executor = RoundRobinScheduledExecutorService(threadGroup, "<$NAME>", numExecutorThreads)
		
		// Falls back to a LocalCacheImpl when the coordinator has no distributed cache; the type
		// test below then decides the key prefix.
		distributedCache = daemonGlobals.driverCoordinator.distributedCache ?: LocalCacheImpl()

		when (distributedCache is LocalCacheImpl) {
			false -> {
				// Driver info is needed only in the distributed case; if it is missing, run throws
				// after the executor already exists.
				val driverInfo = DevPlatformMgr.driverInfo(PLATFORM, javaClass.name)
						?: throw Exception("No driver info for ${PLATFORM}, ${javaClass.name}")
				distributedCacheKeyPrefix = "${driverInfo.commandLineAbbreviation}:"
				logger.info("run: using distributed cache, keyPrefix=${driverInfo.commandLineAbbreviation}:")
			}
			else -> {
				distributedCacheKeyPrefix = ""
				logger.info("run: not using distributed cache")
			}
		}
		
		presentCredProcessor = presentCredProcessorFactory.create(daemonGlobals)

		// Initial controller state is queued only when some physical-parent DevMods are
		// configured; it is submitted with a null key.
		if (physicalParentDevMods.isNotEmpty()) {
			executor!!.submit(null, InitialDevStateRunnable())
		}
	}

	/**
	 * Subclasses may override this to widen the executor; values above 1 are logged at debug
	 * level.
	 */
	open fun getNumExecutorThreads() : Int {
		return 1
	}

	/**
	 * The flag is set before shutdown, so onDbChanges calls racing with stop return early instead
	 * of submitting to a dead executor.
	 */
	override fun stop() {
		stopping = true
		executor?.shutdownNow()
	}

	@Throws(InterruptedException::class)
	override fun join(millis: Int) {
		executor?.join(millis)
	}

	/**
	 * Returns at once on the caller's thread; if run has not created the executor yet, the safe
	 * call drops the changes silently.
	 */
	override fun onDbChanges(changes: List<DbChange>) {

		if (stopping) {
			return
		}
		
		if (logger.isDebugEnabled) {
			logger.debug("onDbChanges: ${Logging.dbChangesToString(changes)}")
		}
		
		// The DB-changes are handed off to the executor thread for execution:
		
		executor?.submit(null, DbChangesRunnable(changes))
	}

	/**
	 * Runs on an executor thread and uses one session for the whole batch. Only Controller INSERT
	 * changes are acted on. The commit happens once at the end, if a transaction is active, and
	 * the session is closed even when a change throws.
	 */
	private fun onDbChanges_CorrectThread(changes: List<DbChange>) {

		if (stopping) {
			return
		}
		
		if (logger.isDebugEnabled) {
			logger.debug("onDbChanges_CorrectThread: ${Logging.dbChangesToString(changes)}")
		}
		
		// When a Controller serviced by this driver is inserted, set its
		// DevAspectState (online, encrypted, software version).

		val session = dbFacade.openSession()
		try {

			changes.forEach {change ->

				if (logger.isDebugEnabled) {
					logger.debug("onDbChanges_CorrectThread: ${change}")
				}
					
				if (change.clazz == Controller::class.java && change.op == DbChangeOp.INSERT) {
						
					if (logger.isDebugEnabled) {
						logger.debug("onDbChanges_CorrectThread: examining change for class: ${change.clazz}")
					}

					// Returns null if the row is gone by the time the task runs, and such a change
					// is simply skipped.
					val controller = session.get(Controller::class.java, change.unid) as Controller?
					if (controller != null) {
						if (servicedByThisDriver(controller)) {
							if (logger.isDebugEnabled) {
								logger.debug("onDbChanges_CorrectThread: controller inserted/updated, serviced by this driver: ${ControllerRef(controller)}")
							}
							// Applies the same online, encrypted and software-version deltas that
							// InitialDevStateRunnable applies at startup.
							dbFacade.changeDevAspectState("", session, controller, CommStateDelta(CommState.ONLINE), CommEncryptionStateDelta(CommEncryptionState.ENCRYPTED), DataDelta(DevAspect.SOFTWARE_VERSION, SoftwareVersion.VERSION))
						}
					}
				}
			}
			
			DbFacade.flushAndCommitIfTransactionActive(session)
			
		} finally {
			dbFacade.closeSession(session)
		}
	}

	/**
	 * Both conditions must hold, so an empty physicalParentDevMods set means no controller is
	 * serviced here.
	 */
	fun servicedByThisDriver(controller: Controller) : Boolean {
		return controller.devPlatform == PLATFORM && physicalParentDevMods.contains(controller.devMod)						 
	}

	/**
	 * renew is tried first so an instance that already holds the key extends it; lock is tried
	 * only if renew fails. If both fail, another instance owns the reader and the call returns
	 * without error. The lock is taken before validation, so even a rejected request holds it.
	 */
	override fun presentCred(sessionHolder: SessionHolder, dev: Dev, params: PresentCredDevActionParams?) {

		val key = "${distributedCacheKeyPrefix}${dev.unid}"
		when (distributedCache.renew(key) || distributedCache.lock(key)) {
			false -> {
				logger.info("${logPrefix(dev)}presentCred: ${DevRef(dev)} is locked by another instance, key=${key}, skipping")
				return
			}
			else -> logger.info("${logPrefix(dev)}presentCred: ${DevRef(dev)} lock obtained or renewed, key=${key}")
		}
		
		// Every check below throws IllegalArgumentException on the caller's thread, before
		// anything is queued.
		if (dev.devType != DevType.CRED_READER) {
			throw IllegalArgumentException("devType must be ${DevType.CRED_READER}: ${DevRef(dev)}")
		}

		if (!credReaderPlatforms.contains(dev.devPlatform)) {
			throw IllegalArgumentException("devPlatform must be in ${credReaderPlatforms}: ${DevRef(dev)} has ${dev.devPlatform}")
		}
		
		if (!credReaderDevMods.contains(dev.devMod)) {
			throw IllegalArgumentException("devMod must be in ${credReaderDevMods}: ${DevRef(dev)}")
		}
		
		val physicalParent = dev.physicalParent ?: throw IllegalArgumentException("physicalParent must not be null for ${DevRef(dev)}")
		if (physicalParent.devType != DevType.IO_CONTROLLER) {
			throw IllegalArgumentException("${DevRef(dev)} physicalParent ${DevRef(physicalParent)} must be ${DevType.IO_CONTROLLER}")
		}
		// The parent controller's platform is checked against the same credReaderPlatforms set as
		// the reader itself.
		if (!credReaderPlatforms.contains(physicalParent.devPlatform)) {
			throw IllegalArgumentException("${DevRef(dev)} physicalParent ${DevRef(physicalParent)} must be in ${credReaderPlatforms}: ${physicalParent.devPlatform}")
		}
		if (!physicalParentDevMods.contains(physicalParent.devMod)) {
			throw IllegalArgumentException("${DevRef(dev)} physicalParent ${DevRef(physicalParent)} must be in ${physicalParentDevMods}")
		}
			
		val credReaderLogicalParent = dev.logicalParent ?: throw IllegalArgumentException("logicalParent must not be null for ${DevRef(dev)}")
		if (credReaderLogicalParent.devType != DevType.DOOR) {
			throw IllegalArgumentException("${DevRef(dev)} logicalParent ${DevRef(credReaderLogicalParent)} must be ${DevType.DOOR}")
		}
		
		// Besides failing on null, require smart-casts params to non-null for the lines that
		// follow.
		require(params != null)
		if (params.credTechnology != CRED_TECHNOLOGY) {
			throw IllegalArgumentException("CredTechnology must be ${CRED_TECHNOLOGY}: ${params.credTechnology}")
		}
		val credContent = requireNotNull(params.credContents) { "CredContents must not be null" }
		require(credContent.isNotEmpty()) { "CredContents must not be empty" }

		// Only the byte count of the credential contents is logged, never the contents themselves.
		logger.info("${logPrefix(physicalParent)}presentCred: ${DevRef(dev)} credTechnology=${params.credTechnology} credContents=${params.credContents.size} bytes")
			
		// Keyed by the controller's unid, so presents from readers on the same controller share
		// one key. The task reloads the reader, door and controller in its own session rather than
		// reusing the caller's entities.
		executor!!.submit(physicalParent.unid, logPrefix(physicalParent), object : SessionScopedRunnable() {
			
			override fun run(session: Session, now: DateTime) {
		
				// If an entity has been deleted since validation, this throws inside the task and
				// nothing reaches the door.
				val credReader = session.get(CredReader::class.java, dev.unid) as CredReader? ?: throw Exception("CredReader not found: ${dev.unid}")
				val door = session.get(Door::class.java, credReaderLogicalParent.unid) as Door? ?: throw Exception("Door not found: ${credReaderLogicalParent.unid}")
				val controller = session.get(Controller::class.java, physicalParent.unid) as Controller? ?: throw Exception("Controller not found: ${physicalParent.unid}")

				onPresentCred_TechnologyAndContent(controller, session, credReader, door, params, logPrefix(controller))
			}
		});

	}

	/**
	 * Repeats the technology and content checks because it is public and can be reached without
	 * presentCred. A DevActionBadRequestException becomes a failed result without an error log,
	 * while any other exception is logged as an error first. A failed result is logged as a
	 * warning and returns, with no door action and no event saved.
	 */
	fun onPresentCred_TechnologyAndContent(controller: Controller, session: Session, credReader: CredReader, door: Door, params: PresentCredDevActionParams, logPrefix: String) {
		
		val credTechnology = params.credTechnology
		val credContents = params.credContents

		if (credTechnology != CRED_TECHNOLOGY) {
			throw IllegalArgumentException("CredTechnology must be ${CRED_TECHNOLOGY}: ${credTechnology}")
		}
		requireNotNull(credContents) { "CredContents must not be null" }
		require(credContents.isNotEmpty()) { "CredContents must not be empty" }

		logger.info("${logPrefix}onPresentCred_TechnologyAndContent: ${CredReaderRef(credReader)} credTechnology=${credTechnology} credContents=${credContents.size} bytes")

		var result: PresentCredProcessorResult? = null
		try {
			result = presentCredProcessor.onPresentCred(controller, dbFacade, session, credReader, params,  daemonGlobals, null, logPrefix)

		} catch (e: DevActionBadRequestException) {
			result = PresentCredProcessorResult(false, "${e}")
		} catch (e: Exception) {
			logger.error("${logPrefix}onPresentCred_TechnologyAndContent: ${CredReaderRef(credReader)}: ${e}", e)
			result = PresentCredProcessorResult(false, "${e}")
		}
		
		if (!result!!.success) {
			logger.warn("${logPrefix}onPresentCred_TechnologyAndContent: ${CredReaderRef(credReader)}: ${result}")
			return
		}
		logger.info("${logPrefix}onPresentCred_TechnologyAndContent: ${CredReaderRef(credReader)}: ${result}")
		
		// The returned EvtCredRef is passed on to the door, either as a presentCred or
		// through a DoorAccessTransaction, depending on the door's DevPlatform.
		
		handlePresentCredProcessorResult(controller, session, credReader, door, params, logPrefix, result)
	}

	/**
	 * supportsPresentCred is tested first, so Z9_SECURITY, Z9_ZKC5 and ASSA_APERIO, which are in
	 * both lists, take the PRESENT_CRED path; MERCURY, for example, goes to the transaction path,
	 * and a null or unlisted platform throws.
	 */
	private fun handlePresentCredProcessorResult(controller: Controller, session: Session, credReader: CredReader, door: Door, params: PresentCredDevActionParams, logPrefix: String, presentCredProcessorResult: PresentCredProcessorResult) {
		
		if (supportsPresentCred(door.devPlatform)) {
			handlePresentCredProcessorResult_AsPresentCred(controller, session, credReader, door, params, logPrefix, presentCredProcessorResult)
			
		} else if (supportsMomentaryUnlock(door.devPlatform)) {
			handlePresentCredProcessorResult_AsDoorAccessTransaction(controller, session, credReader, door, params, logPrefix, presentCredProcessorResult)
			
		} else {
			throw Exception("Unsupported DevPlatform for presentCred to ${DoorRef(door)}: ${door.devPlatform}")
		}
	}
	
	/**
	 * A successful result with a null cred throws DevActionBadRequestException here, outside the
	 * caller's catch, so it propagates out of the executor task.
	 */
	private fun handlePresentCredProcessorResult_AsPresentCred(controller: Controller, session: Session, credReader: CredReader, door: Door, params: PresentCredDevActionParams, logPrefix: String, presentCredProcessorResult: PresentCredProcessorResult) {

		val evtCredRef = presentCredProcessorResult.cred ?: throw DevActionBadRequestException("onPresentCred returned null cred")
		logger.info("${logPrefix}handlePresentCredProcessorResult_AsPresentCred: ${CredReaderRef(credReader)} ${DoorRef(door)} ${evtCredRef}")
		
		// Shadows the incoming params, so the door receives only the resolved EvtCredRef and not
		// the raw technology or contents.
		val params = PresentCredDevActionParams(evtCredRef)
		daemonGlobals.driverCoordinator.executeDevAction(SessionHolder(dbFacade, session), DevActionType.PRESENT_CRED, door, params)
	}

	private fun handlePresentCredProcessorResult_AsDoorAccessTransaction(controller: Controller, session: Session, credReader: CredReader, door: Door, params: PresentCredDevActionParams, logPrefix: String, presentCredProcessorResult: PresentCredProcessorResult) {

		val evtCredRef = presentCredProcessorResult.cred ?: throw DevActionBadRequestException("onPresentCred returned null cred")
		logger.info("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: ${CredReaderRef(credReader)} ${DoorRef(door)} ${evtCredRef}")
		
		// The DoorAccessTransaction needs the Hibernate Cred entity for the returned EvtCredRef.
		
		val cred = session.get(Cred::class.java, evtCredRef.unid) as Cred? ?: throw DevActionBadRequestException("onPresentCred returned null cred for ${evtCredRef}")

		val doorAccessTransaction = DoorAccessTransaction()

		// The evaluation time is taken here rather than from the task's now, so it is slightly
		// later than task start.
		val now = DateTime.now()
		var doorMode: DoorMode? = null

		// The door mode comes from the door's PRIMARY aspect state; a missing state or a missing
		// mode both lead to the CARD_ONLY fallback below.
		val devAspectState = dbFacade.getDevAspectState(session, door, DevAspect.PRIMARY, null)
		if (devAspectState == null) {
			logger.warn("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: no PRIMARY DevAspectState for ${DoorRef(door)}")
		} else {
			doorMode = devAspectState.doorMode
			if (doorMode == null) {
				logger.warn("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: DoorMode unknown for ${DoorRef(door)}")
			}
		}

		// After this branch doorMode is never null, which is what the !! in the presentCred call
		// below depends on.
		when (doorMode == null) {
			true -> {
				logger.warn("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: using DoorMode CARD_ONLY for ${DoorRef(door)}")
				doorMode = CommonDoorModes.CARD_ONLY()
			}

			else -> logger.warn("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: DoorMode is ${Logging.doorModeToString(doorMode)} for ${DoorRef(door)}")
		}
		
		// Evaluated per door, and passed into the transaction together with the cred, mode and
		// time.
		val schedRestrictionEvaluator = getSchedRestrictionEvaluator(door)
		
		// The door is evaluated with ConfigState.ENABLED, whatever its stored config state, and
		// the decision is read back through getState.
		doorAccessTransaction.presentCred(dbFacade, session,
				schedRestrictionEvaluator,
				cred,
				door,
				doorMode!!,
				null,
				ConfigState.ENABLED,
				now
		)
		
		val state = doorAccessTransaction.getState()
		
		// Only GRANT unlocks; every other state records a DOOR_ACCESS_DENIED event and sends no
		// command.
		if (state == DoorAccessTransaction.State.GRANT) {

			logger.info("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: ${CredReaderRef(credReader)} ${DoorRef(door)} ${evtCredRef}: GRANT - sending DOOR_MOMENTARY_UNLOCK command to ${DoorRef(door)}")
			
			// The granted event is saved before the unlock action is executed, in the same
			// session.
			val b = EvtBuilder(EvtCode.DOOR_ACCESS_GRANTED)
					.credAndCredHolder(cred)
					.dev(door)
			dbFacade.saveEvt(logPrefix, session, b)
			daemonGlobals.driverCoordinator.executeDevAction(SessionHolder(dbFacade, session), DevActionType.DOOR_MOMENTARY_UNLOCK, door)

		} else {
				
			val accessDeniedReasons = doorAccessTransaction.getAccessDeniedReasons()
			// Only the first denial reason is reported; an empty list yields null, which is still
			// passed to toEvtSubCode.
			val accessDeniedReason = accessDeniedReasons.firstOrNull()
			
			logger.info("${logPrefix}handlePresentCredProcessorResult_AsDoorAccessTransaction: ${CredReaderRef(credReader)} ${DoorRef(door)} ${evtCredRef}: ${state} accessDeniedReason=${accessDeniedReason}")
			
			val evtSubCode = AccessDeniedReason.toEvtSubCode(accessDeniedReason)
			val b = EvtBuilder(EvtCode.DOOR_ACCESS_DENIED)
					.evtSubCode(evtSubCode)
					.credAndCredHolder(cred)
					.dev(door)
			dbFacade.saveEvt(logPrefix, session, b)
		}
	}

	/**
	 * Needs run to have been called, since executor is dereferenced with !!.
	 */
	override fun healthCheck() {
		super.healthCheck()
		healthCheck(executor!!)
	}

	/**
	 * At startup, sets every Controller whose devMod is in physicalParentDevMods to online,
	 * encrypted and the current software version. The query filters by devMod only, not by
	 * platform. Any exception is logged and not rethrown.
	 */
	inner class InitialDevStateRunnable : Runnable {
		
		override fun run() {

			try {
				runSafe()
			} catch (e: Exception) {
				logger.error(e, e)
			}
		}
		
		private fun runSafe() {
			
			// Repeats the guard in run, so the runnable does nothing when no DevMods are
			// configured.
			if (physicalParentDevMods.isEmpty()) {
				return
			}
			
			val session = dbFacade.openSession()
			try {
				
				val controllers = session.createCriteria(Controller::class.java)
						.add(Restrictions.`in`(ObjPropertyAuto.Controller.devMod.propertyName, physicalParentDevMods))
						.list() as List<Controller>
				controllers.forEach {controller ->
					dbFacade.changeDevAspectState("", session, controller, CommStateDelta(CommState.ONLINE), CommEncryptionStateDelta(CommEncryptionState.ENCRYPTED), DataDelta(DevAspect.SOFTWARE_VERSION, SoftwareVersion.VERSION))
				}
				
				// Commits only when changeDevAspectState left a transaction open; the session is
				// closed in every case.
				if (DbFacade.transactionActive(session)) {
					DbFacade.flushAndCommit(session)
				}
				
			} finally {
				dbFacade.closeSession(session)
			}
		}
	}

	/**
	 * Carries a batch from onDbChanges onto the executor thread so the changes are handled there
	 * and not on the notifying thread.
	 */
	private inner class DbChangesRunnable(val changes: List<DbChange>) : Runnable {

		override fun run() {
			onDbChanges_CorrectThread(changes)
		}
	}
}

/**
 * Does the [DevPlatform] support PresentCred messaging
 */
internal fun supportsPresentCred(devPlatform: DevPlatform?): Boolean {
    // True for exactly three platforms, and false for null or any other platform.
    return when (devPlatform) {
        DevPlatform.Z9_SECURITY,
        DevPlatform.Z9_ZKC5,
        DevPlatform.ASSA_APERIO -> true

        else -> false
    }
}

/**
 * Does the [DevPlatform] support the momentary unlock/relock functionality
 */
internal fun supportsMomentaryUnlock(devPlatform: DevPlatform?): Boolean {
    // Twelve platforms, which include the three accepted by supportsPresentCred; null returns
    // false.
    return when (devPlatform) {
        DevPlatform.Z9_SECURITY,
        DevPlatform.Z9_ZKC5,
        DevPlatform.Z9_APOLLO,
        DevPlatform.Z9_MDI,
        DevPlatform.Z9_TRIDIUM,
        DevPlatform.ASSA_APERIO,
        DevPlatform.MERCURY,
        DevPlatform.HID_AERO,
        DevPlatform.FATH_TANLOCK,
        DevPlatform.ZK_OMNI,
        DevPlatform.KORELOCK,
        DevPlatform.ASSA_DSR -> true

        else -> false
    }
}
