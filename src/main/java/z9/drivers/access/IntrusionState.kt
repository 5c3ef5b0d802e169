/*
 * Holds one controlled area's intrusion state as a plain mutable record. It has per-actuator and
 * per-sensor maps keyed by unid, area-wide readiness, arming, delay, security and trouble values,
 * and a list of events waiting to be delivered. The nullable area values start as null until a
 * state machine sets them. The copy constructor builds new maps and a new event list, so later
 * puts, removes or clears on one record do not affect the other.
 */
package z9.drivers.access

import kotlin.jvm.JvmField

import z9.obfuscation.Obfuscate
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

@Obfuscate
class IntrusionState {
	@JvmField
	var actuatorStatesByActuator: MutableMap<Int, ActuatorState> = HashMap()
	var activityStatesBySensor: MutableMap<Int, ActivityState> = HashMap()
	
	/**
	 * An absent key means the sensor has no effective arming state, which the alarm checks treat
	 * as not ARMED.
	 */
	@JvmField
	var effectiveArmingStatesBySensor: MutableMap<Int, ArmingState> = HashMap()
	
	@JvmField
	var effectiveBypassStatesBySensor: MutableMap<Int, BypassState> = HashMap()
	
	@JvmField
	var effectiveDelayStatesBySensor: MutableMap<Int, DelayState> = HashMap()
	
	@JvmField
	var effectiveMaskingStatesBySensor: MutableMap<Int, MaskingState> = HashMap()
	
	@JvmField
	var supervisionStatesBySensor: MutableMap<Int, SupervisionState> = HashMap()
	
	@JvmField
	var armingReadyState: ArmingReadyState? = null
	
	@JvmField
	var armingState: ArmingState? = null
	
	@JvmField
	var armingTypeState: ArmingTypeState? = null
	
	@JvmField
	var delayState: DelayState? = null
	
	@JvmField
	var securityState: SecurityState? = null
	
	@JvmField
	var troubleState: TroubleState? = null
	
	/**
	 * Events added since the last snapshot. The list is a val, so consumers clear it rather than
	 * replace it.
	 */
	@JvmField
	val intrusionStateMachineEvts: MutableList<IntrusionStateMachineEvt> = ArrayList()
	
	constructor()
	
	// Copy constructor; actuator states are copied deeply, all other states shallowly.
	constructor(src: IntrusionState) {
		// Each ActuatorState is rebuilt because IntrusionStateMachine clears the live actuator
		// events and pulse millis right after copying; a shared object would lose them in the copy
		// as well.
		for ((key, value) in src.actuatorStatesByActuator) {
			actuatorStatesByActuator[key] = ActuatorState(value)
		}
		for ((key, value) in src.activityStatesBySensor) {
			activityStatesBySensor[key] = value
		}
		for ((key, value) in src.effectiveArmingStatesBySensor) {
			effectiveArmingStatesBySensor[key] = value
		}
		for ((key, value) in src.effectiveBypassStatesBySensor) {
			effectiveBypassStatesBySensor[key] = value
		}
		for ((key, value) in src.effectiveDelayStatesBySensor) {
			effectiveDelayStatesBySensor[key] = value
		}
		for ((key, value) in src.effectiveMaskingStatesBySensor) {
			effectiveMaskingStatesBySensor[key] = value
		}
		for ((key, value) in src.supervisionStatesBySensor) {
			supervisionStatesBySensor[key] = value
		}
		armingReadyState = src.armingReadyState
		armingState = src.armingState
		armingTypeState = src.armingTypeState
		delayState = src.delayState
		securityState = src.securityState
		troubleState = src.troubleState
		// The element references go into this object's own list, so clearing the source list
		// afterwards leaves these events in place.
		intrusionStateMachineEvts.addAll(src.intrusionStateMachineEvts)
	}
}
