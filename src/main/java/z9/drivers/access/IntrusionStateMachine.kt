/*
 * Runs the arming, entry and exit delay, alarm, bypass, masking and trouble logic for the enabled
 * intrusion sensors of one controlled area, and drives its beep and siren actuators through
 * ActuatorStateMachine instances. Each public input changes the single lock-guarded
 * IntrusionState, appends events, and returns a snapshot from returnObservedState, which also
 * clears the pending events; null means the input was ignored or refused. The timer paths and
 * actuator callbacks have no caller to return to, so they deliver snapshots to the observer on the
 * executor through scheduleObserverNotification. start has to run first to set up the arming and
 * per-sensor maps.
 */
package z9.drivers.access

import org.apache.logging.log4j.Logger

import z9.util.UnobfuscatedLoggerFactory
import java.util.HashMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import net.jcip.annotations.GuardedBy
import org.joda.time.DateTime
import z9.db.DbFacade
import z9.meta.ObjectModel
import z9.obfuscation.Obfuscate
import z9.om.dev.Dev
import z9.om.dev.DevType
import z9.om.dev.DevUse
import z9.om.dev.RepeatingPulsePattern
import z9.om.dev.ZoneType
import z9.om.dev.state.ActivityState
import z9.om.dev.state.ArmingReadyState
import z9.om.dev.state.ArmingState
import z9.om.dev.state.ArmingTypeState
import z9.om.dev.state.BypassState
import z9.om.dev.state.DelayState
import z9.om.dev.state.MaskingState
import z9.om.dev.state.SecurityState
import z9.om.dev.state.SupervisionState
import z9.om.dev.state.TroubleState
import z9.om.dev.types.Actuator
import z9.om.dev.types.ControlledArea
import z9.om.dev.types.ControlledAreaConfig
import z9.om.dev.types.Sensor
import z9.om.evt.EvtCode
import z9.om.evt.EvtDevRef
import z9.om.evt.EvtSubCode
import z9.util.Logging
import z9.util.NullSafe
import z9.xml.ActuatorRef
import z9.xml.DevRef
import z9.xml.SensorRef

private val logger: Logger = UnobfuscatedLoggerFactory.getLogger(
	IntrusionStateMachine::class.java, "z9.drivers.access", "IntrusionStateMachine")

/**
 * The helper below calls the class constructor through this alias instead of through the class
 * name it shares.
 */
private typealias JavaIntrusionStateMachineEvt = IntrusionStateMachineEvt

/**
 * Creates an IntrusionStateMachineEvt under the names used in this file: the controller ref is the
 * area's own ref, the generator ref the device the event concerns (the area itself or a sensor).
 * The parameter order differs from the constructor's so that the two signatures do not clash.
 */
private fun IntrusionStateMachineEvt(evtCode: EvtCode, evtControllerRef: EvtDevRef, evtGeneratorRef: EvtDevRef?,
		evtSourceState: EvtSubCode?, evtTime: DateTime): IntrusionStateMachineEvt =
	JavaIntrusionStateMachineEvt(evtCode, evtSourceState, evtControllerRef, evtGeneratorRef, evtTime)

/**
 * The IntrusionStateMachine represents the security system arming and alarm behavior of a ControlledArea.
 * It combines the inputs of the area's intrusion sensors with arming, bypass and masking requests, and 
 * tracks states like "armed", "alarm", "bypass" and "masked" over time.
 * 
 * Outside actors can call some public methods here to make inputs and trigger changes, 
 * then the resulting IntrusionState is returned or provided on the IntrusionStateMachineObserver
 * to communicate current state and requests for output changes. 
 * 
 * The beep and siren actuators of the area are each driven by their own ActuatorStateMachine.
 */
@Obfuscate
class IntrusionStateMachine(
		 private val scheduledExecutorService: ScheduledExecutorService,
		 private val observer: IntrusionStateMachineObserver, 
		 @JvmField val controlledArea: ControlledArea) : ActuatorStateMachineObserver
{
	@JvmField val logPrefix: String
	
	val controlledAreaConfig: ControlledAreaConfig?
	
	class IntrusionSensorRef (sensor: Sensor) : SensorRef (sensor) {
		val zoneType: ZoneType? // null is treated like 24 hour
		val chimeEnabled: Boolean
		val nightZone: Boolean
		val evtDevRef: EvtDevRef
		
		init {
			zoneType = sensor.zoneType
			// Both flags fall back to false when the sensor has no sensor config or no intrusion
			// config.
			chimeEnabled = sensor.sensorConfig?.intrusionConfig?.chimeEnabled ?: false
			nightZone = sensor.sensorConfig?.intrusionConfig?.nightZone ?: false
			evtDevRef = EvtDevRef (sensor)
		}

		override fun toString(): String {
			return super.toString() + "[zoneType=$zoneType]"
		}
	}
	
	// Enabled intrusion sensors keyed by unid, fixed after init. onSensorChange ignores any unid
	// that is not in this map.
	val sensors: Map<Int, IntrusionSensorRef>
	// Beep and siren machines keyed by actuator unid. Each one was built with this object as its
	// observer.
	@JvmField val actuatorStateMachines: Map<Int, ActuatorStateMachine>
	
	val evtDevRef: EvtDevRef
	// The live state. It leaves this object only as copies made by IntrusionState's copy
	// constructor.
	@GuardedBy("this") private val state: IntrusionState
	// The last snapshot taken by returnObservedState or scheduleObserverNotification.
	@GuardedBy("this") private var observedState: IntrusionState? = null
	@JvmField var prevObservedState: IntrusionState?
	@JvmField val evtControllerRef: EvtDevRef?
	// this is for entry delay / exit delay internals
	@GuardedBy("this") private var pendingDelayFuture: ScheduledFuture<*>? = null
  
	/**
	 * Generate a lightly-wrapped Sensor object, add it to this.sensors etc
	 */
	init {
		
		controlledAreaConfig = controlledArea.controlledAreaConfig
		this.logPrefix = Logging.logPrefix (controlledArea) + String.format ("[%s] ", controlledArea.name)
		this.evtDevRef = EvtDevRef (controlledArea as Dev)
		this.state = IntrusionState()
		this.prevObservedState = IntrusionState()
		this.evtControllerRef = DbFacade.buildEvtDevRef (DbFacade.getControllerAncestor_NonSub (controlledArea))
		
		logger.info (logPrefix + "creating IntrusionStateMachine")
		// prepare sensor list for storage
		val st = HashMap<Int,IntrusionSensorRef>()
		for (d in controlledArea.members) {
			logger.info (logPrefix + "Member: " + DevRef (d))
			
			// Only enabled SENSOR members whose use is intrusion, or a child of it, are kept.
			// Later changes from a disabled member are logged as unknown in onSensorChange and
			// otherwise ignored.
			if (d.devType === DevType.SENSOR && DevUse.matchDevUseOrChildren (d.devUse, DevUse.SENSOR_INTRUSION))
			{
				if (d.enabled)
				{
					val s = ObjectModel.proxySafeCast (d, Sensor::class.java)
					logger.info (logPrefix + "Sensor: " + SensorRef (s))
					st[s.unid] = IntrusionSensorRef (s)
				}
			}
		}
		sensors = st
		
		val asmMap = HashMap<Int,ActuatorStateMachine>()
		for (d in controlledArea.members) {
			// Beep and siren actuators, child uses included, each get their own machine.
			if (d.devType === DevType.ACTUATOR && ((DevUse.matchDevUseOrChildren (d.devUse, DevUse.ACTUATOR_INTRUSION_BEEP)
							|| DevUse.matchDevUseOrChildren (d.devUse, DevUse.ACTUATOR_INTRUSION_SIREN))))
			{
				if (d.enabled)
				{
					val a = ObjectModel.proxySafeCast (d, Actuator::class.java)
					logger.info (logPrefix + "Actuator: " + ActuatorRef (a))
					
					val asm = ActuatorStateMachine (scheduledExecutorService, this, a, false)
					asmMap[a.unid] = asm
				}
			}
		}
		actuatorStateMachines = asmMap
	}
  	
	companion object {
		/**
		 * Used when the area config gives no delay: 60 * 1000 = 60000 ms.
		 */
		const val DEFAULT_ENTRY_DELAY = 60 * 1000 // 60s
		const val DEFAULT_EXIT_DELAY = 60 * 1000 // 60s
	}
	
	// A view of the sensor map's keys.
	val sensorUnids: Set<Int>
		get() = sensors.keys
	
	// Must run before any other input. It sets the area to DISARMED, arms 24-hour and null-zone
	// sensors, clears bypass and masking for every sensor, and starts each actuator machine.
	// Activity and supervision entries are kept as they are. armingReadyState stays null until a
	// sensor, bypass or mask input recomputes it.
	@Synchronized
	fun start(): IntrusionState
	{
		logger.info (logPrefix + "start")
		// disarmed, no arming type, no delay, no security state
		state.armingReadyState = null
		state.armingState = ArmingState.DISARMED
		state.armingTypeState = null
		state.delayState = null
		state.securityState = null
		
		for (sensor in sensors.values) {
			logger.info (logPrefix + "start: sensor: " + sensor)
			
			var sensorArmingState: ArmingState? = null
			val bypassState: BypassState = BypassState.NO_BYPASS
			val zoneType = sensor.zoneType
			// 24 hour sensors are always armed
			if (zoneType === ZoneType._24_HOUR || zoneType == null) sensorArmingState = ArmingState.ARMED
			
			if (sensorArmingState != null) state.effectiveArmingStatesBySensor[sensor.unid] = sensorArmingState
			else state.effectiveArmingStatesBySensor.remove (sensor.unid)
			
			state.effectiveBypassStatesBySensor[sensor.unid] = bypassState
			
			state.effectiveMaskingStatesBySensor[sensor.unid] = MaskingState.UNMASKED
			
			// delayState was set to null just above, so this removes any per-sensor delay entry.
			if (state.delayState != null) state.effectiveDelayStatesBySensor[sensor.unid] = checkNotNull (state.delayState)
			else state.effectiveDelayStatesBySensor.remove (sensor.unid)
		}
		for (asm in actuatorStateMachines.values) {
			// Each machine starts with a default-constructed pattern. checkNotNull throws if a
			// machine returns no state.
			val activityStateAndRepeatingPulsePattern = ActivityStateAndRepeatingPulsePattern()
			val s = asm.start (activityStateAndRepeatingPulsePattern)
			state.actuatorStatesByActuator[asm.actuator.unid] = checkNotNull (s)
		}
		return returnObservedState()
	}
	
	// JvmOverloads gives Java callers a form without supervisionState. There, null keeps the
	// stored supervision value.
	@JvmOverloads
	fun onSensorChange(now: DateTime, sensor: Sensor, activityState: ActivityState?, supervisionState: SupervisionState? = null): IntrusionState?
	{
		logger.info (logPrefix + "onSensorChange: sensor=" + SensorRef (sensor)
			+ " activityState=" + activityState + " supervisionState=" + supervisionState)
		
		var anyChange = false
		synchronized (this) {
			// An unknown sensor leaves anyChange false, so the caller gets null and nothing is
			// recorded.
			val s = sensors[sensor.unid]
			if (s == null) logger.warn (logPrefix + "onSensorChange: unknown Sensor: " + SensorRef (sensor))
			else
			{
				// A null activity removes the entry, and every later check reads a missing entry
				// as not ACTIVE.
				if (activityState != null) state.activityStatesBySensor[sensor.unid] = activityState
				else state.activityStatesBySensor.remove (sensor.unid)
				// Any known sensor counts as a change, so a snapshot is returned even when the
				// same activity repeats.
				anyChange = true
				
				if (supervisionState != null)
				{
					val previousSupervisionState = state.supervisionStatesBySensor[sensor.unid]
					if (!NullSafe.equals (previousSupervisionState, supervisionState)) {
						state.supervisionStatesBySensor[sensor.unid] = supervisionState
						
						var evtCode: EvtCode
						var wasFault = false
						var isFault = false
						// A sensor event is added only when the fault status flips. For example,
						// moving between two fault states stores the new value and recomputes
						// trouble, but adds no sensor event.
						if (DbFacade.isFault (previousSupervisionState)) wasFault = true
						if (DbFacade.isFault (supervisionState)) isFault = true
						if (wasFault != isFault) {
							if (isFault) evtCode = EvtCode.SENSOR_TROUBLE
							else evtCode = EvtCode.SENSOR_NO_TROUBLE
							
							logger.info (logPrefix + "onSensorChange: supervision change for sensor=" + s + ": "
									+ previousSupervisionState + " -> " + supervisionState
									+ " (" + evtCode + ")")
							
							state.intrusionStateMachineEvts.add(
								IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null,
									evtControllerRef=evtDevRef,
									evtGeneratorRef=s.evtDevRef, evtTime=now))
						}
						updateTroubleState (now)
					}
				}
				updateArmingReadyState() // even if no supervision etc
				
				// determine if this is an alarm-relevant change, if so - trigger entry delay or alarm
				
				val bypassState = state.effectiveBypassStatesBySensor[sensor.unid]
				val maskingState = state.effectiveMaskingStatesBySensor[sensor.unid]
				val armingState = state.effectiveArmingStatesBySensor[sensor.unid]
				
				// Alarm handling needs a sensor that is ACTIVE, not bypassed and not masked.
				// 24-hour and null-zone sensors qualify even without an ARMED entry.
				if (activityState === ActivityState.ACTIVE && bypassState !== BypassState.BYPASS && maskingState !== MaskingState.MASKED) {
					if (armingState === ArmingState.ARMED || sensor.zoneType === ZoneType._24_HOUR || sensor.zoneType == null) {
						val is24Hour = sensor.zoneType === ZoneType._24_HOUR || sensor.zoneType == null
						// in entry delay, only 24 hour sensors trigger alarm immediately
						
						if (state.securityState == SecurityState.ALARM) {
							// The area is already in alarm, so this activation only adds another
							// alarm event; the sirens are not started again.
							triggerAlarm (now, s)
						}
						// trigger entry delay for perimeter sensors unless armed instant
						else if (state.delayState != DelayState.ENTRY_DELAY || is24Hour)
						{
							// Entry delay is used only for PERIMETER zones when the area is not
							// armed INSTANT. For example, when armed AWAY an interior sensor
							// alarms at once, while a perimeter sensor starts the delay. During an
							// entry delay only 24-hour sensors reach this branch, and they always
							// alarm.
							val useEntryDelay = (sensor.zoneType === ZoneType.PERIMETER) && (state.armingTypeState != ArmingTypeState.INSTANT)
							if (useEntryDelay)
							{
								val entryDelayMillis = getEntryDelayMillis()
								logger.info (logPrefix + "onSensorChange: starting entry delay of " + entryDelayMillis + "ms")
								
								state.delayState = DelayState.ENTRY_DELAY
								// The timer keeps this sensor and time, so on expiry the alarm is
								// attributed to the sensor that opened the delay.
								pendingDelayFuture = scheduledExecutorService.schedule (
										EntryDelayExpirationRunnable (now, s), 
										entryDelayMillis.toLong(), TimeUnit.MILLISECONDS)
								
								state.intrusionStateMachineEvts.add (
									IntrusionStateMachineEvt (evtCode=EvtCode.CONTROLLED_AREA_ARMED_ENTRY_DELAY_IN_PROGRESS, 
										evtSourceState=null,
										evtControllerRef=evtDevRef,
										evtGeneratorRef=s.evtDevRef, 
										evtTime=now))
								activateBeepActuators()
							}
							else triggerAlarm (now, s)
						}
					}
				}
				// chime while disarmed
				if (activityState === ActivityState.ACTIVE && state.armingState === ArmingState.DISARMED
						&& s.chimeEnabled && bypassState !== BypassState.BYPASS && maskingState !== MaskingState.MASKED)
				{
					activateBeepActuators()
				}
				// Stopping checks neither bypass nor masking. Any chime-enabled sensor going
				// INACTIVE while disarmed turns the beeps off, whichever sensor started them.
				if (activityState === ActivityState.INACTIVE && state.armingState === ArmingState.DISARMED && s.chimeEnabled) {
					deactivateBeepActuators()
				}
			}
		}
		// The snapshot is taken after the block, under the lock again. It shows the state at that
		// moment, including any input that ran in between.
		return if (!anyChange) null else returnObservedState()
	}
	
	// Refuses with null when NOT_READY without forceArm, or when in ALARM. Re-arming with the same
	// type also returns null. A null armingReadyState, as right after start, counts as ready.
	@JvmOverloads
	fun onArm (now: DateTime, armingTypeState: ArmingTypeState?, forceArm: Boolean = false): IntrusionState?
	{
		logger.info (logPrefix + "onArm armingTypeState=" + armingTypeState + " forceArm=" + forceArm)
		
		var anyChange = false
		synchronized (this)
		{
			if (state.armingReadyState === ArmingReadyState.NOT_READY)
			{
				if (!forceArm)
				{
					logger.info (logPrefix + "onArm: not ready to arm and forceArm=false, rejecting")
					return null
				}
				logger.info (logPrefix + "onArm: force arming, auto-bypassing active sensors")
				// Forced bypasses are applied before the alarm check. If arming is then refused,
				// they stay in the state and their events go out with the next snapshot.
				forceBypassActiveSensors (now)
			}
			
			// Don't allow arming from alarm state, an alarm reset is needed first
			if (state.securityState === SecurityState.ALARM)
			{
				logger.info (logPrefix + "onArm: in alarm state, cannot arm")
				return null
			}
			
			// A different arming type arms again even when already ARMED and restarts the exit
			// delay, for example AWAY followed by NIGHT.
			if (state.armingState != ArmingState.ARMED || state.armingTypeState !== armingTypeState)
			{
				logger.info (logPrefix + "onArm: armingState=" + state.armingState + "->ARMED")
				logger.info (logPrefix + "onArm: armingTypeState=" + state.armingTypeState + "->" + armingTypeState)
				
				state.armingState = ArmingState.ARMED
				state.armingTypeState = armingTypeState
				
				// Every type except INSTANT gets an exit delay, null included.
				val useExitDelay = (armingTypeState != ArmingTypeState.INSTANT)
				if (useExitDelay)
				{
					val exitDelayMillis = getExitDelayMillis()
					logger.info (logPrefix + "onArm: starting exit delay of " + exitDelayMillis + "ms")
					
					state.delayState = DelayState.EXIT_DELAY
					
					// only 24 hour sensors stay armed during the exit delay
					for (sensor in sensors.values)
					{
						val zoneType = sensor.zoneType
						
						// The empty statement keeps 24-hour and null-zone sensors ARMED. All other
						// sensors lose their entry until applyArmingToSensors runs.
						if (zoneType === ZoneType._24_HOUR || zoneType == null) ;
						else state.effectiveArmingStatesBySensor.remove (sensor.unid)
					}
					// cancel(false) does not interrupt a run that has already started.
					pendingDelayFuture?.cancel (false)
					pendingDelayFuture = scheduledExecutorService.schedule (
							ExitDelayCompletionRunnable (now), 
							exitDelayMillis.toLong(), TimeUnit.MILLISECONDS)
					
					state.intrusionStateMachineEvts.add (
						IntrusionStateMachineEvt (evtCode=EvtCode.CONTROLLED_AREA_ARMING_EXIT_DELAY_IN_PROGRESS, 
							evtSourceState=null,
							evtControllerRef=evtDevRef,
							evtGeneratorRef=evtDevRef, evtTime=now))
					
					activateBeepActuators()
				}
				else
				{
					// Instant arming applies sensor arming at once. An exit timer still scheduled
					// will find delayState null and return without acting.
					state.delayState = null
					applyArmingToSensors()
					val evtCode = DbFacade.armingStateToControlledAreaEvtCode (state.armingState, state.armingTypeState)
					
					state.intrusionStateMachineEvts.add (
						IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
							evtControllerRef=evtDevRef, evtGeneratorRef=evtDevRef, evtTime=now))
				}
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	// called by onArm without exit delay, or on exit delay completion, to update the 
	// individual arming states of the sensors
	
	@GuardedBy("this")
	private fun applyArmingToSensors()
	{
		logger.info (logPrefix + "applyArmingToSensors: applying to " + sensors.size + " sensors, armingTypeState="
				+ state.armingTypeState)
		
		for (sensor in sensors.values)
		{
			logger.info (logPrefix + "applyArmingToSensors: sensor=" + sensor)
			
			var sensorArmingState: ArmingState? = null
			val zoneType = sensor.zoneType
			// PERIMETER follows the area state. INTERIOR joins only for AWAY, or for NIGHT with
			// nightZone, because && binds tighter than ||. For example, NIGHT without nightZone
			// leaves an interior sensor with no entry, so it cannot alarm.
			if (zoneType === ZoneType.PERIMETER) {
				sensorArmingState = state.armingState
			}
			else if (zoneType === ZoneType.INTERIOR) {
				// inside zones participate if armed in away mode, or if armed in night mode and marked nightZone
				if (state.armingTypeState === ArmingTypeState.AWAY || state.armingTypeState === ArmingTypeState.NIGHT && sensor.nightZone) {
					sensorArmingState = state.armingState
				}
			}
			else if (zoneType === ZoneType._24_HOUR || zoneType == null) continue
			logger.info (logPrefix + "applyArmingToSensors: sensor=" + sensor + " sensorArmingState=" + sensorArmingState)
			// Zone types other than the three handled above reach this point with null and lose
			// their entry; 24-hour ones skipped above keep the ARMED set by start.
			if (sensorArmingState != null) state.effectiveArmingStatesBySensor[sensor.unid] = sensorArmingState
			else state.effectiveArmingStatesBySensor.remove (sensor.unid)
		}
	}
	
	// Configured seconds become milliseconds, for example 30 gives 30000. Only a missing value
	// falls back to DEFAULT_EXIT_DELAY; a configured 0 gives a 0 ms timer.
	private fun getExitDelayMillis(): Int
	{
		var configuredDelay = controlledAreaConfig?.intrusionConfig?.exitDelay
		if (configuredDelay != null) configuredDelay *= 1000 else configuredDelay = DEFAULT_EXIT_DELAY
		return configuredDelay
	}
	
	inner class ExitDelayCompletionRunnable(private val armingStartTime: DateTime) : Runnable
	{
		override fun run() {
			onExitDelayComplete (armingStartTime)
		}
	}
	
	private fun onExitDelayComplete (armingStartTime: DateTime)
	{
		logger.info (logPrefix + "onExitDelayComplete")
		synchronized (this)
		{
			// Disarming or instant arming clears delayState, so a late timer returns here without
			// changing anything or notifying.
			if (state.delayState !== DelayState.EXIT_DELAY)
			{
				logger.info (logPrefix + "onExitDelayComplete: no longer in exit delay, ignoring")
				return
			}
			pendingDelayFuture = null
			state.delayState = null
			
			deactivateBeepActuators()
			
			// update all sensors to reflect the final arming status
			applyArmingToSensors()
			// The timer carries no caller time, so the event uses the current clock.
			val now = DateTime.now()
			val evtCode = DbFacade.armingStateToControlledAreaEvtCode (state.armingState, state.armingTypeState)
			
			state.intrusionStateMachineEvts.add (
				IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
					evtControllerRef=evtDevRef, evtGeneratorRef=evtDevRef, evtTime=now))
			
			// before leaving the synchronized region, check for sensors that are already active now that they are armed
			checkForActiveArmedSensors (now)
		}
		// Called after the synchronized block; it takes the lock itself. This timer path has no
		// caller to return state to, so the observer is the only way the result leaves.
		scheduleObserverNotification ("onExitDelayComplete")
	}
	
	// Alarms every sensor that is ACTIVE, not bypassed, not masked and effectively ARMED, 24-hour
	// ones included. It calls triggerAlarm directly, so a perimeter sensor still open when the
	// exit delay ends gets no entry delay. Each match adds its own alarm event.
	@GuardedBy("this")
	private fun checkForActiveArmedSensors (now: DateTime)
	{
		for (sensor in sensors.values)
		{
			val activityState = state.activityStatesBySensor[sensor.unid]
			if (activityState !== ActivityState.ACTIVE) continue
			val bypassState = state.effectiveBypassStatesBySensor[sensor.unid]
			if (bypassState === BypassState.BYPASS) continue
			val maskingState = state.effectiveMaskingStatesBySensor[sensor.unid]
			if (maskingState === MaskingState.MASKED) continue
			val armingState = state.effectiveArmingStatesBySensor[sensor.unid]
			if (armingState === ArmingState.ARMED) {
				logger.info (logPrefix + "checkForActiveArmedSensors: triggering alarm for sensor=" + sensor)
				triggerAlarm (now, sensor)
			}
		}
	}
  
	@GuardedBy("this")
	private fun activateSirenActuators()
	{
		for (asm in actuatorStateMachines.values)
		{
			// Sirens are matched by exact devUse here, while the constructor also admits child
			// uses of the siren use.
			if (asm.actuator.devUse === DevUse.ACTUATOR_INTRUSION_SIREN)
			{
				// sirens repeat using the defaultRepeatingPulseConfig of the actuator
				
				var p: RepeatingPulsePattern? = null
				// Without a defaultRepeatingPulseConfig the pattern passed on is null.
				if (asm.actuator.actuatorConfig.defaultRepeatingPulseConfig != null)
					p = asm.actuator.actuatorConfig.defaultRepeatingPulseConfig.pattern
				
				val s = asm.onActuatorConfigChange (asm.actuator, ActivityStateAndRepeatingPulsePattern 
						(ActivityState.REPEATING_PULSE, p))
				// A null result leaves the recorded actuator state as it was.
				if (s != null) state.actuatorStatesByActuator[asm.actuator.unid] = s
			}
		}
	}
  	
	@GuardedBy("this")
	private fun activateBeepActuators()
	{
		logger.info (logPrefix + "activateBeepActuators")
		
		for (asm in actuatorStateMachines.values)
		{
			// Beep actuators are matched including child uses, as in the constructor.
			if (DevUse.matchDevUseOrChildren (asm.actuator.devUse, DevUse.ACTUATOR_INTRUSION_BEEP))
			{
				var p: RepeatingPulsePattern? = null
				if (asm.actuator.actuatorConfig.defaultRepeatingPulseConfig != null) {
					p = asm.actuator.actuatorConfig.defaultRepeatingPulseConfig.pattern
				}
				val actuatorState = asm.onActuatorConfigChange (
						asm.actuator, 
						ActivityStateAndRepeatingPulsePattern (ActivityState.REPEATING_PULSE, p))
				if (actuatorState != null) state.actuatorStatesByActuator[asm.actuator.unid] = actuatorState
			}
		}
	}
	
	@GuardedBy("this")
	private fun deactivateBeepActuators()
	{
		logger.info (logPrefix + "deactivateBeepActuators")
		
		for (asm in actuatorStateMachines.values)
		{
			// will skip in some scenarios like sirens
			if (DevUse.matchDevUseOrChildren (asm.actuator.devUse, DevUse.ACTUATOR_INTRUSION_BEEP))
			{
				val s = asm.onActuatorConfigChange (asm.actuator, ActivityStateAndRepeatingPulsePattern (ActivityState.INACTIVE, null))
				
				if (s != null) state.actuatorStatesByActuator[asm.actuator.unid] = s
			}
		}
	}
	
	// READY unless some sensor that is neither bypassed nor masked is ACTIVE, whatever its zone or
	// arming. For example, one ACTIVE but bypassed sensor still gives READY. A change is only
	// logged; no event is added.
	@GuardedBy("this")
	private fun updateArmingReadyState()
	{
		var ready = true
		for (sensor in sensors.values)
		{
			val bypassState = state.effectiveBypassStatesBySensor[sensor.unid]
			if (bypassState === BypassState.BYPASS) continue
			
			val maskingState = state.effectiveMaskingStatesBySensor[sensor.unid]
			if (maskingState === MaskingState.MASKED) continue
			
			val activityState = state.activityStatesBySensor[sensor.unid]
			if (activityState === ActivityState.ACTIVE) {
				ready = false
				break
			}
		}
		val newArmingReadyState = if (ready) ArmingReadyState.READY else ArmingReadyState.NOT_READY
		if (state.armingReadyState != newArmingReadyState) {
			logger.info (logPrefix + "updateArmingReadyState: " + state.armingReadyState + " -> " + newArmingReadyState)
			state.armingReadyState = newArmingReadyState
		}
	}
	
	// TROUBLE while any known sensor's supervision is a fault. troubleState starts as null, so the
	// first call always stores a value and adds an area event, NO_TROUBLE included.
	@GuardedBy("this")
	private fun updateTroubleState(now: DateTime)
	{
		var trouble = false
		for (sensor in sensors.values)
		{
			val supervisionState = state.supervisionStatesBySensor[sensor.unid]
			if (DbFacade.isFault (supervisionState))
			{
				trouble = true
				break
			}
		}
		val newTroubleState = if (trouble) TroubleState.TROUBLE else TroubleState.NO_TROUBLE
		if (state.troubleState != newTroubleState)
		{
			logger.info (logPrefix + "updateTroubleState: " + state.troubleState + " -> " + newTroubleState)
			state.troubleState = newTroubleState
			
			val evtCode = if (trouble) EvtCode.CONTROLLED_AREA_TROUBLE else EvtCode.CONTROLLED_AREA_NO_TROUBLE
			
			state.intrusionStateMachineEvts.add (
				IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
					evtControllerRef=evtDevRef, evtGeneratorRef=evtDevRef, evtTime=now))
		}
	}
	
	// Bypasses each ACTIVE sensor that is not already bypassed, masked ones included, and adds one
	// event per sensor. The readiness recompute then gives READY, since no unbypassed active
	// sensor is left.
	@GuardedBy("this")
	private fun forceBypassActiveSensors(now: DateTime)
	{
		for (sensor in sensors.values)
		{
			val bypassState = state.effectiveBypassStatesBySensor[sensor.unid]
			if (bypassState === BypassState.BYPASS) continue
			val activityState = state.activityStatesBySensor[sensor.unid]
			if (activityState === ActivityState.ACTIVE)
			{
				logger.info (logPrefix + "forceBypassActiveSensors: auto-bypassing sensor " + sensor)
				
				val sensorBypassState = BypassState.BYPASS
				state.effectiveBypassStatesBySensor[sensor.unid] = sensorBypassState
				
				val evtCode = DbFacade.bypassStateToSensorEvtCode (sensorBypassState)
				
				state.intrusionStateMachineEvts.add (IntrusionStateMachineEvt (evtCode, 
					evtSourceState=null, evtControllerRef=evtDevRef, 
					evtGeneratorRef=sensor.evtDevRef, evtTime=now))
			}
		}
		updateArmingReadyState()
	}
	
	// Same conversion as getExitDelayMillis, with DEFAULT_ENTRY_DELAY as the fallback.
	private fun getEntryDelayMillis(): Int
	{
		var configuredDelay = controlledAreaConfig?.intrusionConfig?.entryDelay
		if (configuredDelay != null) configuredDelay *= 1000 else configuredDelay = DEFAULT_ENTRY_DELAY
		return configuredDelay
	}
	
	inner class EntryDelayExpirationRunnable(
			private val triggerTime: DateTime, private val triggeringSensor: IntrusionSensorRef) : Runnable {
		override fun run() {
			onEntryDelayExpire (triggerTime, triggeringSensor)
		}
	}
	
	// The guard drops a timer whose delay was ended by disarming or arming again. Otherwise the
	// beeps stop and the sensor that opened the delay is put into alarm with the current time.
	private fun onEntryDelayExpire (triggerTime: DateTime, triggeringSensor: IntrusionSensorRef) {
		logger.info (logPrefix + "onEntryDelayExpire")
		
		synchronized (this) {
			if (state.delayState !== DelayState.ENTRY_DELAY) {
				logger.info (logPrefix + "onEntryDelayExpire: no longer in entry delay, ignoring")
				return
			}
			pendingDelayFuture = null
			
			state.delayState = null
			
			deactivateBeepActuators()
			val now = DateTime.now()
			
			triggerAlarm (now, triggeringSensor)
		}
		scheduleObserverNotification ("onEntryDelayExpire")
	}
	
	// Sirens start only on the move into ALARM. An alarm event naming the triggering sensor is
	// added on every call, coded from the current security state.
	@GuardedBy("this")
	private fun triggerAlarm(now: DateTime, triggeringSensor: IntrusionSensorRef)
	{
		logger.info (logPrefix + "triggerAlarm: triggering alarm for sensor=" + triggeringSensor
				+ " alreadyInAlarm=" + (state.securityState === SecurityState.ALARM))
		
		if (state.securityState !== SecurityState.ALARM) 
		{
			state.securityState = SecurityState.ALARM
			
			activateSirenActuators()
		}
		
		val evtCode = DbFacade.securityStateToControlledAreaEvtCode (state.securityState)
		
		state.intrusionStateMachineEvts.add (
			IntrusionStateMachineEvt (
				evtCode=evtCode, 
				evtSourceState=null, 
				evtControllerRef=evtDevRef, evtGeneratorRef=triggeringSensor.evtDevRef, evtTime=now))
	}
	
	// Acts only when not DISARMED, so after start it returns null until the area has been armed.
	// It cancels any delay timer and sets SECURE even from ALARM, skipping ALARM_CANCELLED. It
	// also stops beeps and sirens, and leaves bypass and masking unchanged.
	fun onDisarm (now: DateTime): IntrusionState?
	{
		logger.info (logPrefix + "onDisarm")
		
		var anyChange = false
		synchronized (this)
		{
			if (state.armingState !== ArmingState.DISARMED) {
				// cancel pending entry or exit delay, if any
				val pf = pendingDelayFuture
				if (pf != null) pf.cancel (false)
				pendingDelayFuture = null
				state.delayState = null
				
				deactivateBeepActuators()
				
				state.armingState = ArmingState.DISARMED
				state.armingTypeState = null
				state.securityState = SecurityState.SECURE
				
				for (sensor in sensors.values)
				{
					var sensorArmingState: ArmingState? = null
					val zoneType = sensor.zoneType
					// PERIMETER and INTERIOR are set to DISARMED explicitly. 24-hour sensors stay
					// ARMED, and other zone types lose their entry.
					if (zoneType === ZoneType.PERIMETER) {
						sensorArmingState = ArmingState.DISARMED
					}
					else if (zoneType === ZoneType.INTERIOR) {
						sensorArmingState = ArmingState.DISARMED
					}
					else if (zoneType === ZoneType._24_HOUR || zoneType == null) continue
					if (sensorArmingState != null) state.effectiveArmingStatesBySensor[sensor.unid] = sensorArmingState
					else state.effectiveArmingStatesBySensor.remove (sensor.unid)
				}
				// stop all sirens
				for (asm in actuatorStateMachines.values)
					if (asm.actuator.devUse === DevUse.ACTUATOR_INTRUSION_SIREN)
					{
						var p: RepeatingPulsePattern? = null
						val s = asm.onActuatorConfigChange (asm.actuator, ActivityStateAndRepeatingPulsePattern (ActivityState.INACTIVE, p))
						if (s != null) state.actuatorStatesByActuator[asm.actuator.unid] = s
					}
				
				val evtCode = DbFacade.armingStateToControlledAreaEvtCode (state.armingState, state.armingTypeState)
				
				state.intrusionStateMachineEvts.add(
					IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
						evtControllerRef=evtDevRef, evtGeneratorRef=evtDevRef, evtTime=now))
				
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	// A two-step reset. The first call moves ALARM to ALARM_CANCELLED and silences the sirens. A
	// second call moves to SECURE unless an armed sensor is still active. Any other security state
	// returns null.
	fun onAlarmReset (now: DateTime): IntrusionState?
	{
		logger.info (logPrefix + "onAlarmReset")
		
		var anyChange = false
		synchronized (this)
		{
			if (state.securityState === SecurityState.ALARM) {
				state.securityState = SecurityState.ALARM_CANCELLED
				logger.info (logPrefix + "onAlarmReset: ALARM -> ALARM_CANCELLED")
				// stop all sirens
				for (asm in actuatorStateMachines.values)
					if (asm.actuator.devUse === DevUse.ACTUATOR_INTRUSION_SIREN)
					{
						val s = asm.onActuatorConfigChange (asm.actuator, ActivityStateAndRepeatingPulsePattern (ActivityState.INACTIVE, null))
						if (s != null) state.actuatorStatesByActuator[asm.actuator.unid] = s
					}
				
				val evtCode = DbFacade.securityStateToControlledAreaEvtCode (state.securityState)
				
				state.intrusionStateMachineEvts.add(
					IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
						evtControllerRef=evtDevRef, evtGeneratorRef=evtDevRef, evtTime=now))
				
				anyChange = true
			}
			else if (state.securityState === SecurityState.ALARM_CANCELLED)
			{
				state.securityState = SecurityState.SECURE // or ALARM again if armed sensors are still active
				
				// If an armed sensor is still active, triggerAlarm sets ALARM, starts the sirens
				// and adds its own events, so the SECURE event below is skipped.
				checkForActiveArmedSensors (now)
				
				if (state.securityState === SecurityState.SECURE)
				{
					logger.info (logPrefix + "onAlarmReset: ALARM_CANCELLED -> SECURE")
					
					val evtCode = DbFacade.securityStateToControlledAreaEvtCode (state.securityState)
					
					state.intrusionStateMachineEvts.add(
						IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
							evtControllerRef=evtDevRef, evtGeneratorRef=evtDevRef, evtTime=now))
				}
				else logger.info (logPrefix + "onAlarmReset: ALARM_CANCELLED -> ALARM (active sensors still present)")
				
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	/**
	 * Arm asynchronously, the result is delivered via the observer.
	 */
	@JvmOverloads
	fun submitArm (now: DateTime, armingTypeState: ArmingTypeState?, forceArm: Boolean = false)
	{
		// now is fixed when the task is submitted. A refusal returns null and is never reported to
		// the observer, and a Throwable is only logged, since the Future from submit is not kept.
		val runnable = Runnable {
			try {
				val newState = onArm (now, armingTypeState, forceArm)
				if (newState != null) {
					observer.onIntrusionStateChange (this@IntrusionStateMachine, newState, "submitArm")
				}
			} catch (t: Throwable) {
				logger.error (logPrefix + "submitArm: " + t, t)
			}
		}
		scheduledExecutorService.submit (runnable)
	}
	
	/**
	 * Disarm asynchronously, the result is delivered via the observer.
	 */
	fun submitDisarm (now: DateTime)
	{
		// Same pattern as submitArm: a null result is not reported, and failures are only logged.
		val runnable = Runnable {
			try {
				val newState = onDisarm (now)
				if (newState != null) {
					observer.onIntrusionStateChange (this@IntrusionStateMachine, newState, "submitDisarm")
				}
			} catch (t: Throwable) {
				logger.error (logPrefix + "submitDisarm: " + t, t)
			}
		}
		scheduledExecutorService.submit (runnable)
	}
	
	/**
	 * Reset the alarm asynchronously, the result is delivered via the observer.
	 */
	fun submitAlarmReset (now: DateTime)
	{
		// Same pattern as submitArm: a null result is not reported, and failures are only logged.
		val runnable = Runnable {
			try {
				val newState = onAlarmReset (now)
				if (newState != null) {
					observer.onIntrusionStateChange (this@IntrusionStateMachine, newState, "submitAlarmReset")
				}
			} catch (t: Throwable) {
				logger.error (logPrefix + "submitAlarmReset: " + t, t)
			}
		}
		scheduledExecutorService.submit (runnable)
	}
	
	// Unlike onSensorChange, the sensor is not checked against the sensors map, so any unid gets
	// an entry and an event. Bypassing changes neither the arming states nor a running entry
	// delay; it only affects later activity handling and readiness.
	fun onBypass (now: DateTime, sensor: Sensor): IntrusionState?
	{
		logger.info (logPrefix + "onBypass: sensor=" + SensorRef (sensor))
		
		val bypassState = BypassState.BYPASS
		
		var anyChange = false
		synchronized (this) {
			if (!NullSafe.equals (state.effectiveBypassStatesBySensor[sensor.unid], bypassState))
			{
				state.effectiveBypassStatesBySensor[sensor.unid] = bypassState
				
				val evtCode = DbFacade.bypassStateToSensorEvtCode (bypassState)
				
				state.intrusionStateMachineEvts.add(
					IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, evtControllerRef=evtDevRef, 
						evtGeneratorRef=EvtDevRef (sensor), evtTime=now))
				
				updateArmingReadyState()
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	// start sets NO_BYPASS for every sensor, so this returns null unless the sensor has been
	// bypassed since.
	fun onNoBypass (now: DateTime, sensor: Sensor): IntrusionState?
	{
		logger.info (logPrefix + "onNoBypass: sensor=" + SensorRef (sensor))
		
		val bypassState = BypassState.NO_BYPASS
		
		var anyChange = false
		synchronized (this)
		{
			if (!NullSafe.equals (state.effectiveBypassStatesBySensor[sensor.unid], bypassState))
			{
				state.effectiveBypassStatesBySensor[sensor.unid] = bypassState
				
				val evtCode = DbFacade.bypassStateToSensorEvtCode (bypassState)
				
				state.intrusionStateMachineEvts.add (
					IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, evtControllerRef=evtDevRef, 
						evtGeneratorRef=EvtDevRef (sensor), evtTime=now))
				
				updateArmingReadyState()
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	// Mirrors onBypass for masking. Masked sensors are skipped by the alarm, chime-start and
	// readiness checks, but not by forceBypassActiveSensors.
	fun onMask (now: DateTime, sensor: Sensor): IntrusionState?
	{
		logger.info (logPrefix + "onMask: sensor=" + SensorRef (sensor))
		
		val maskingState = MaskingState.MASKED
		
		var anyChange = false
		synchronized (this)
		{
			if (!NullSafe.equals (
						state.effectiveMaskingStatesBySensor[sensor.unid], 
						maskingState))
			{
				state.effectiveMaskingStatesBySensor[sensor.unid] = maskingState
				
				val evtCode = DbFacade.maskingStateToSensorEvtCode (maskingState)
				
				state.intrusionStateMachineEvts.add (
					IntrusionStateMachineEvt (evtCode=evtCode, evtSourceState=null, 
						evtControllerRef=evtDevRef, evtGeneratorRef=EvtDevRef (sensor), evtTime=now))
				
				updateArmingReadyState()
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	// start sets UNMASKED for every sensor, so this returns null unless the sensor has been masked
	// since.
	fun onUnmask (now: DateTime, sensor: Sensor): IntrusionState?
	{
		logger.info (logPrefix + "onUnmask: sensor=" + SensorRef (sensor))
		
		val maskingState = MaskingState.UNMASKED
		
		var anyChange = false
		synchronized (this)
		{
			if (!NullSafe.equals (
						state.effectiveMaskingStatesBySensor[sensor.unid], 
						maskingState))
			{
				state.effectiveMaskingStatesBySensor[sensor.unid] = maskingState
				
				val evtCode = DbFacade.maskingStateToSensorEvtCode (maskingState)
				
				state.intrusionStateMachineEvts.add (
					IntrusionStateMachineEvt (
						evtCode=evtCode, evtSourceState=null, 
						evtControllerRef=evtDevRef, evtGeneratorRef=EvtDevRef (sensor), evtTime=now))
				
				updateArmingReadyState()
				anyChange = true
			}
		}
		return if (!anyChange) null else returnObservedState()
	}
	
	/**
	 * Snapshots the current state as observedState, clears the pending events and hands the snapshot 
	 * to the observer on the executor. logReason is passed on to the observer.
	 */
	@GuardedBy("this")
	@Synchronized
	fun scheduleObserverNotification (logReason: String)
	{
		// The copy is taken before clearing, so it keeps its events and actuator details while the
		// live state starts empty for the next round. Actuator states are deep-copied, so clearing
		// them here leaves the copy intact.
		observedState = IntrusionState (state)
		state.intrusionStateMachineEvts.clear()
		for (actuatorState in state.actuatorStatesByActuator.values)
		{
			actuatorState.actuatorStateMachineEvts.clear()
			actuatorState.consumablePulseMillis = null
		}
		
		// The runnable copies the snapshot again, so the observer gets an object separate from
		// observedState.
		scheduledExecutorService.submit (ObserverNotificationRunnable (checkNotNull (observedState), logReason))
	}
	
	/**
	 * Snapshots the current state as observedState and clears the pending events.
	 * @return a copy of the snapshot
	 */
	@GuardedBy("this")
	@Synchronized
	fun returnObservedState(): IntrusionState
	{
		observedState = IntrusionState (state)
		state.intrusionStateMachineEvts.clear()
		for (actuatorState in state.actuatorStatesByActuator.values)
		{
			actuatorState.actuatorStateMachineEvts.clear()
			actuatorState.consumablePulseMillis = null
		}
		// The caller gets a further copy, so changing it cannot alter observedState.
		return IntrusionState (checkNotNull (observedState))
	}
	
	inner class ObserverNotificationRunnable(
			state: IntrusionState, private val logReason: String) : Runnable 
	{
		private val state: IntrusionState
	
		init {
			// copy it now, as it may change by the time the scheduler executes the runnable
			this.state = IntrusionState (state)
		}
		
		// Runs on an executor thread, outside this object's lock.
		override fun run() {
			observer.onIntrusionStateChange (this@IntrusionStateMachine, state, logReason)
		}
	}
	
	// Callback from the actuator machines built in init. The state parameter shadows the field,
	// hence this.state below.
	override fun onActuatorStateChange (m: ActuatorStateMachine, state: ActuatorState, logReason: String)
	{
		// The map update is done under the lock first. The notification snapshot then includes the
		// actuator change.
		synchronized (this) { this.state.actuatorStatesByActuator[m.actuator.unid] = state }
		
		scheduleObserverNotification ("onActuatorStateChange")
	}
}
