package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.SessionHolder;
import z9.db.commondata.CommonDoorModes;
import z9.db.devstatedelta.BatteryStateDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.db.devstatedelta.PowerStateDelta;
import z9.db.devstatedelta.TamperStateDelta;
import z9.drivers.DriverBase;
import z9.drivers.policy.ExpressionEvaluator;
import z9.drivers.policy.PolicyActionContext;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.actions.DoorMomentaryUnlockDevActionParams;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ArmingState;
import z9.om.dev.state.BatteryState;
import z9.om.dev.state.BypassState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DoorLocalState;
import z9.om.dev.state.MaskingState;
import z9.om.dev.state.PowerState;
import z9.om.dev.state.SupervisionState;
import z9.om.dev.state.TamperState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtModifier;
import z9.om.evt.EvtSubCode;
import z9.om.policy.DevAspectStatePolicyAssertion;
import z9.om.policy.Policy;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.SensorRef;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {

	/**
	 * Both transaction maps are guarded by the monitor of pendingDoorAccessTransactionMap; any
	 * access to mostRecentDoorAccessTransactionMap must also synchronize on that map.
	 */
	@GuardedBy("pendingDoorAccessTransactionMap")
	protected final Map<Integer, DoorAccessTransactionSequence> pendingDoorAccessTransactionMap = new HashMap<>();
	@GuardedBy("pendingDoorAccessTransactionMap")
	protected final Map<Integer, DoorAccessTransactionSequence> mostRecentDoorAccessTransactionMap = new HashMap<>();

	/**
	 * Keyed by device unid; the per-sensor handlers below throw when no machine is registered for
	 * the door, elevator or controlled area.
	 */
	protected final Map<Integer, DoorStateMachine> doorStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer, ElevatorStateMachine> elevatorStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer, IntrusionStateMachine> intrusionStateMachineMap = new ConcurrentHashMap<>();
	protected final Map<Integer, ExternalIntrusionStateMachine> externalIntrusionStateMachineMap = new ConcurrentHashMap<>();

	private final Logger logger;

	protected void checkDoorAccessTransactionTimeouts(int controllerUnid, SessionHolder sessionHolder, DateTime now, String logPrefix) throws Exception {
		// Go through all pending door access transactions for doors owned by controllerUnid
		List<DoorAccessTransactionSequence> l;
		// The lock is held only long enough to copy the pending sequences; processing below runs
		// without it, so a sequence may be replaced or removed by another thread while it is being
		// checked.
		synchronized (pendingDoorAccessTransactionMap) {
			l = new ArrayList<>(pendingDoorAccessTransactionMap.values());
		}
		for (DoorAccessTransactionSequence s : l) {
			// Sequences with no owner controller are never timed out here, and a null owner is
			// tested first so it never reaches the equality check against the int unid.
			if (s.getOwnerControllerUnid() == null ||
					!NullSafe.equals(s.getOwnerControllerUnid(), controllerUnid)) {
				continue;
			}
			// Sequences that have not timed out stay pending and are left for a later pass.
			if (!s.checkTimeout(dbFacade, now)) {
				if (logger.isTraceEnabled()) {
					logger.trace(logPrefix + "transactionSequence not timed out: " +
					             z9.util.Logging.doorAccessTransactionSequenceToString(s));
				}
				continue;
			}

			// A pending door access transaction has timed out. Process this event.
			logger.info(logPrefix + "transactionSequence timed out: " +
			            z9.util.Logging.doorAccessTransactionSequenceToString(s));

			// A session is opened lazily, only when at least one sequence has actually timed out.
			Session session = sessionHolder.getOrOpenSession();
			DbFacade.beginTransactionIfNotActive(session);
			Door door = session.load(Door.class, s.getEvtDevRef().getUnid());
			Controller controller = session.load(Controller.class, s.getEvtControllerRef().getUnid());

			// Process transaction sequence
			boolean complete = processDoorAccessTransactionSequence(controller, session, door, now, s, logPrefix);
			// An incomplete sequence stays in the pending map, so it is checked again on the next
			// pass.
			if (!complete) {
				logger.warn(logPrefix + String.format("checkDoorAccessTransactionTimeouts: complete=%b", complete));
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug(logPrefix + String.format("checkDoorAccessTransactionTimeouts: complete=%b", complete));
				}
				// If processDoorAccessTransactionSequence returned true, then this was the end of the transaction.
				// Remove it from map
				synchronized (pendingDoorAccessTransactionMap) {
					// The finished sequence moves to the most-recent map under the same lock,
					// keyed by door unid; if another thread already removed it, null is stored as
					// the most recent entry.
					DoorAccessTransactionSequence removed = pendingDoorAccessTransactionMap.remove(door.getUnid());
					mostRecentDoorAccessTransactionMap.put(door.getUnid(), removed);
				}
			}
		}
	}

	/**
	 * Routes a sensor state change to the handler for its DevUse; masked or bypassed sensors, and
	 * disabled doors, elevators or controlled areas, are dropped without any state change or
	 * event.
	 */
	protected void processSensorActivityStateChange_LogicalChild(Session session, DateTime now, Controller controller, @NonNull Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, String logPrefix) throws Exception {
		Dev logicalParent = sensor.getLogicalParent();

		// Masking, bypass and arming come from the effective state manager, not the raw sensor
		// fields, so they include any state set by policy.
		boolean masked = getEffectiveDevStateMgr().effectiveMaskingState(sensor) == MaskingState.MASKED;
		boolean bypassed = getEffectiveDevStateMgr().effectiveBypassState(sensor) == BypassState.BYPASS;
		boolean armed = getEffectiveDevStateMgr().effectiveArmingState(sensor) == ArmingState.ARMED;
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + String.format("processSensorActivityStateChange_LogicalChild: masked=%b armed=%b", masked, armed));
		}

		// Bypass is tested before masking; either one alone stops all further handling.
		if (bypassed) {
			logger.info(logPrefix + "Sensor is bypassed, ignoring input from logical child");
			return;
		}

		if (masked) {
			logger.info(logPrefix + "Sensor is masked, ignoring input from logical child");
			return;
		}

		if (sensor.getDevUse() == DevUse.SENSOR_REX || sensor.getDevUse() == DevUse.SENSOR_DOOR_CONTACT || sensor.getDevUse() == DevUse.SENSOR_PIGGYBACK) {

			// A REX, contact or piggyback sensor whose logical parent is not a door is logged and
			// ignored, not treated as an error.
			if (logicalParent.getDevType() != DevType.DOOR) {
				logger.warn(logPrefix + "Expected " + Door.class.getSimpleName() + ": Logical parent for " + Sensor.class.getSimpleName() + ": " + sensor.getName());
				return;
			}
			Door door = ObjectModel.proxySafeCast(logicalParent, Door.class);
			// The device name is appended so every later log line from the handler names the door.
			logPrefix = logPrefix + door.getName() + ": ";

			if ( ! door.getEnabled()) {
				logger.info(logPrefix + "Door is disabled, ignoring input from logical child");
				return;
			}

			if (sensor.getDevUse() == DevUse.SENSOR_REX) {

				processSensorActivityStateChange_LogicalChild_Rex(session, now, controller, sensor, newActivityState, newSupervisionState, door, logPrefix);

			} else if (sensor.getDevUse() == DevUse.SENSOR_DOOR_CONTACT) {

				processSensorActivityStateChange_LogicalChild_DoorContact(session, now, controller, sensor, newActivityState, newSupervisionState, door, logPrefix);

			} else if (sensor.getDevUse() == DevUse.SENSOR_PIGGYBACK) {

				processSensorActivityStateChange_LogicalChild_Piggyback(session, now, controller, sensor, newActivityState, newSupervisionState, door, logPrefix);
			}

		} else if (sensor.getDevUse() == DevUse.SENSOR_ELEVATOR_FLOOR_BUTTON) {
			if (logicalParent.getDevType() != DevType.ELEVATOR) {
				logger.warn(logPrefix + "Expected " + Elevator.class.getSimpleName() + ": Logical parent for " + Sensor.class.getSimpleName() + ": " + sensor.getName());
				return;
			}

			Elevator elevator = ObjectModel.proxySafeCast(logicalParent, Elevator.class);
			logPrefix = logPrefix + elevator.getName() + ": ";

			if ( ! elevator.getEnabled()) {
				logger.info(logPrefix + "Elevator is disabled, ignoring input from logical child");
				return;
			}

			processSensorActivityStateChange_LogicalChild_ElevatorFloorButton(session, now, controller, sensor, newActivityState, elevator, logPrefix);

		} else if (DevUse.matchDevUseOrChildren(sensor.getDevUse(), DevUse.SENSOR_INTRUSION)) {

			// Intrusion sensors are routed by their controlled area, not their logical parent.
			ControlledArea controlledArea = sensor.getControlledArea();
			if (controlledArea == null) {
				logger.warn(logPrefix + "Expected ControlledArea for " + new SensorRef(sensor));
				return;
			}

			logPrefix = logPrefix + controlledArea.getName() + ": ";
			if ( ! controlledArea.getEnabled()) {
				logger.info(logPrefix + "ControlledArea is disabled, ignoring input from intrusion Sensor");
				return;
			}

			processSensorActivityStateChange_LogicalChild_IntrusionSensor(session, now, controller, sensor, newActivityState, newSupervisionState, controlledArea, logPrefix);

		} else if (ExternalIntrusionStateMachine.isExternalIntrusionDevUse(sensor.getDevUse())) {

			ControlledArea controlledArea = sensor.getControlledArea();
			if (controlledArea == null) {
				logger.warn(logPrefix + "Expected ControlledArea for " + new SensorRef(sensor));
				return;
			}

			logPrefix = logPrefix + controlledArea.getName() + ": ";
			if ( ! controlledArea.getEnabled()) {
				logger.info(logPrefix + "ControlledArea is disabled, ignoring input from intrusion Sensor");
				return;
			}

			processSensorActivityStateChange_LogicalChild_ExternalIntrusionSensor(session, now, controller, sensor, newActivityState, controlledArea, logPrefix);

		} else if (sensor.getDevUse() == DevUse.SENSOR_TAMPER) {
			// Tamper, power and battery sensors change that aspect on the logical parent; when the
			// sensor is armed the resulting event is marked ARMED.
			TamperState tamperState = DbFacade.toTamperState(newActivityState);

			dbFacade.changeDevAspectState(logPrefix, session, logicalParent, new TamperStateDelta(tamperState, new EvtBuilder(DbFacade.tamperStateToEvtCode(tamperState)).evtModifier(armed ? z9.om.evt.EvtModifier.ARMED : null)));

		} else if (sensor.getDevUse() == DevUse.SENSOR_POWER) {
			PowerState powerState = DbFacade.toPowerState(newActivityState);

			dbFacade.changeDevAspectState(logPrefix, session, logicalParent, new PowerStateDelta(powerState, new EvtBuilder(DbFacade.powerStateToEvtCode(powerState)).evtModifier(armed ? z9.om.evt.EvtModifier.ARMED : null)));

		} else if (sensor.getDevUse() == DevUse.SENSOR_BATTERY) {
			BatteryState batteryState = DbFacade.toBatteryState(newActivityState);

			dbFacade.changeDevAspectState(logPrefix, session, logicalParent, new BatteryStateDelta(batteryState, new EvtBuilder(DbFacade.batteryStateToEvtCode(batteryState)).evtModifier(armed ? z9.om.evt.EvtModifier.ARMED : null)));

		} else if (sensor.getDevUse() == DevUse.SENSOR_POLICY_LINK) {
			// Do nothing
		} else {
			logger.warn(logPrefix + String.format("Unknown or unsupported DevUse for sensor with logical parent: %s", sensor.getDevUse()));
		}
	}

	/**
	 * Handles a door contact change: the door state machine receives the fresh local door state
	 * and a non-null result is passed to onDoorStateChange.
	 */
	protected void processSensorActivityStateChange_LogicalChild_DoorContact(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, Door door, String logPrefix) throws Exception {
		DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
		}

		// A new DevAspectState is supplied as the default, so a door with no stored local aspect
		// still yields a state object.
		DoorLocalState doorLocalState = dbFacade.getDevAspectState(session, door, DevAspect.DOOR_LOCAL, new DevAspectState()).getFreshDoorLocalState();

		DoorState doorState = m.onDoorContact(now, newActivityState, newSupervisionState, doorLocalState);
		if (doorState == null) {
			return; // Nothing to change
		}

		// Handle DoorState changes
		onDoorStateChange(controller, session, m, doorState, "onDoorContact");
	}

	/**
	 * Handles a request-to-exit input; a missing state machine is an error because every enabled
	 * door is expected to have one.
	 */
	protected void processSensorActivityStateChange_LogicalChild_Rex(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, Door door, String logPrefix) throws Exception {
		DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
		}

		// Deny the exit request if airlock rules forbid opening this door
		if (newActivityState == ActivityState.ACTIVE &&
				DoorAccessTransaction.denyDueToAirlock(dbFacade, session, door, true)) {
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.EXIT_REQUEST_DENIED).evtSubCode(EvtSubCode.ACCESS_DENIED_AIRLOCK).hwDateTime(now).dev(door));
			return;
		}

		DoorState doorState = m.onRex(now, newActivityState, newSupervisionState);
		if (doorState == null) {
			return; // Nothing to change
		}

		// Handle DoorState changes
		onDoorStateChange(controller, session, m, doorState, "onRex");
	}

	/**
	 * Piggyback only records an event on activation; it never changes door state.
	 */
	protected void processSensorActivityStateChange_LogicalChild_Piggyback(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, Door door, String logPrefix) throws Exception {
		if (newActivityState == ActivityState.ACTIVE) {
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.PIGGYBACK).hwDateTime(now).dev(door));
		}
	}

	/**
	 * Gives the elevator state machine the pending transaction and effective mode of its elevator
	 * door, when there is one, so floor-button presses can be matched to a recent credential.
	 */
	protected void processSensorActivityStateChange_LogicalChild_ElevatorFloorButton(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, Elevator elevator, String logPrefix) throws Exception {
		ElevatorStateMachine m = elevatorStateMachineMap.get(elevator.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No ElevatorStateMachine for Elevator " + elevator.getUnid());
		}

		DoorAccessTransactionSequence transactionSequence = null;
		DoorMode doorMode = null;
		Door door = ObjectModel.proxySafeCast(DbFacade.findLogicalChildWithDevUse(logPrefix, elevator, DevType.DOOR, DevUse.DOOR_ELEVATOR), Door.class);
		if (door != null) {
			// This read is not synchronized on pendingDoorAccessTransactionMap, unlike the other
			// accesses to it.
			transactionSequence = pendingDoorAccessTransactionMap.get(door.getUnid());
			doorMode = getEffectiveDevStateMgr().effectiveDoorMode(door);
		}

		// transactionSequence and doorMode are null when the elevator has no DOOR_ELEVATOR logical
		// child.
		ElevatorState elevatorState = m.onFloorButtonChange(now, sensor, newActivityState, transactionSequence, doorMode);
		if (elevatorState == null) {
			return; // Nothing to change
		}

		// Handle ElevatorState changes
		onElevatorStateChange(controller, session, m, elevatorState, "onElevatorFloorButton");
	}

	protected void processSensorActivityStateChange_LogicalChild_IntrusionSensor(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, SupervisionState newSupervisionState, ControlledArea controlledArea, String logPrefix) throws Exception {
		IntrusionStateMachine m = intrusionStateMachineMap.get(controlledArea.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No IntrusionStateMachine for ControlledArea " + controlledArea.getUnid());
		}

		IntrusionState intrusionState = m.onSensorChange(now, sensor, newActivityState, newSupervisionState);
		if (intrusionState == null) {
			return;  // Nothing to change
		}

		// Handle IntrusionState changes
		onIntrusionStateChange(controller, session, m, intrusionState, "onIntrusionSensor");
	}

	protected void processSensorActivityStateChange_LogicalChild_ExternalIntrusionSensor(Session session, DateTime now, Controller controller, Sensor sensor, ActivityState newActivityState, ControlledArea controlledArea, String logPrefix) throws Exception {
		ExternalIntrusionStateMachine m = externalIntrusionStateMachineMap.get(controlledArea.getUnid());
		if (m == null) {
			throw new Exception(logPrefix + "No ExternalIntrusionStateMachine for ControlledArea " + controlledArea.getUnid());
		}

		ExternalIntrusionState externalIntrusionState = m.onSensorChange(now, sensor, newActivityState);
		if (externalIntrusionState == null) {
			return;  // Nothing to change
		}

		// Handle ExternalIntrusionState changes
		onExternalIntrusionStateChange(controller, session, m, externalIntrusionState, "onExternalIntrusionSensor");
	}

	@Override
	protected void executeDevAspectStatePolicyAssertion_Door(Policy policy, PolicyActionContext context, boolean state, DevAspectStatePolicyAssertion assertion, SessionHolder sessionHolder, String logPrefix) throws Exception {
		logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Door: state=%b assertion=%s", state, Logging.devAspectStatePolicyAssertionToString(assertion)));

		// The base class handles masking, bypass, arming and threat-level assertions; door-mode
		// handling below runs too, so one assertion can carry both kinds.
		if (assertion.getMaskingState() != null || assertion.isMaskingStateReset() ||
				assertion.getBypassState() != null || assertion.isBypassStateReset() ||
				assertion.getArmingState() != null || assertion.isArmingStateReset() ||
				assertion.getThreatLvl() != null || assertion.isThreatLvlReset()) {
			// Masking/bypass/arming/threat level state is handled by the base class
			logger.info(logPrefix + "executeDevAspectStatePolicyAssertion_Door: masking/bypass/arming/threatLvl state");
			super.executeDevAspectStatePolicyAssertion_Door(policy, context, state, assertion, sessionHolder, logPrefix);
		}

		// A door-mode assertion is an explicit non-empty mode, a mode taken from the schedule
		// level, or a reset. A reset takes priority over the other two.
		if ((assertion.getDoorMode() != null && !assertion.getDoorMode().isEmpty()) ||
				NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true) ||
				assertion.isDoorModeReset()) {
			DoorMode doorMode;
			if (assertion.isDoorModeReset()) {
				doorMode = null;
			} else if (NullSafe.equals(assertion.getDoorModeFromSchedLevel(), true)) {
				// With no schedule level in the context, the mode is null, the same as a reset.
				doorMode = (context.schedLevel == null) ? null : CommonDoorModes.forDoorModeType(context.schedLevel.getDoorModeType());
			} else {
				doorMode = assertion.getDoorMode();
			}
			logger.info(logPrefix + String.format("executeDevAspectStatePolicyAssertion_Door: doorMode=%s", (assertion.isDoorModeReset() ? "[Reset]" : Logging.doorModeToString(doorMode))));

			Set<Dev> devs = ExpressionEvaluator.getDevs(context, assertion.getDevExpression(), sessionHolder);
			// Unchecked cast: getDevOrMembers is filtered on DevType.DOOR, so every element is
			// taken to be a Door.
			Set<Door> doors = (Set<Door>) (Set) DbFacade.getDevOrMembers(devs, DevType.DOOR);

			// Enabled door-type logical children of enabled doors are collected first and added
			// after the loop, because adding to doors while iterating over it would throw
			// ConcurrentModificationException. Only one level of children is added.
			Set<Door> doorsToAdd = new HashSet<>();
			for (Door door : doors) {
				if (!door.getEnabled()) {
					continue;
				}
				for (Dev logicalChild : door.getLogicalChildren()) {
					if (!logicalChild.getEnabled()) {
						continue;
					}
					if (logicalChild.getDevType() != DevType.DOOR) {
						continue;
					}
					doorsToAdd.add(ObjectModel.proxySafeCast(logicalChild, Door.class));
				}
			}
			doors.addAll(doorsToAdd);

			for (Door door : doors) {
				// Doors with no IO controller ancestor are skipped without logging.
				Controller controller = ObjectModel.proxySafeCast(DbFacade.getAncestorWithType(sessionHolder, door, DevType.IO_CONTROLLER), Controller.class);
				if (controller == null) {
					continue;
				}

				DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
				if (m == null) {
					logger.error(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
					continue;
				}

				// The state machine gets the effective mode after the assertion is applied, not
				// the asserted mode, so a reset resolves to whatever mode now applies.
				DoorMode doorMode1 = getEffectiveDevStateMgr().effectiveDoorMode(door);
				DoorState doorState = m.onModeChange(door, doorMode1);
				if (doorState != null) {
					onDoorStateChange(controller, sessionHolder.getOrOpenSession(), m, doorState, "onModeChange");
				} else {
					logger.warn(logPrefix + "onModeChange: no DoorState change");
				}
			}
		}
	}

	/**
	 * Momentary unlock for one door. The emergency static lock check runs before the airlock
	 * check, so a door failing both records only the emergency-locked denial.
	 */
	@Override
	protected void doorMomentaryUnlock_singleDev(@NonNull SessionHolder sessionHolder, Door door, @CheckForNull DoorMomentaryUnlockDevActionParams doorMomentaryUnlockDevActionParams) throws Exception {
		logger.info(String.format("doorMomentaryUnlock_singleDev: %s", door.getName()));

		DateTime now = new DateTime();
		Session session = sessionHolder.getOrOpenSession();

		// The door is reloaded in this session so lazy associations such as the strike can be
		// read.
		door = session.load(Door.class, door.getUnid());
		String logPrefix = door.getName() + ": ";

		// Without a strike the unlock is logged and ignored, and no denial event is saved.
		Actuator strike = DbFacade.findDoorStrike(logPrefix, door);
		if (strike == null) {
			logger.warn(logPrefix + Door.class.getSimpleName() + " " + door.getName() + ": has no strike");
			return;
		}

		// The controller is the strike's physical parent, not looked up through the door's
		// ancestors as in the policy path.
		Controller controller = ObjectModel.proxySafeCast(strike.getPhysicalParent(), Controller.class);

		DoorStateMachine m = doorStateMachineMap.get(door.getUnid());
		if (m == null) {
			logger.warn(logPrefix + "No DoorStateMachine for Door " + door.getUnid());
			return;
		}

		// If status is emergency static locked, do not allow momentary unlock
		if (DoorAccessTransaction.denyDueToEmergencyStaticStateLocked(dbFacade, session, door, getEffectiveDevStateMgr().effectiveDoorMode(door))) {
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.MOMENTARY_UNLOCK_DENIED).evtSubCode(EvtSubCode.ACCESS_DENIED_DOOR_MODE_EMERGENCY_STATIC_LOCKED).hwDateTime(now).dev(door));
			return;
		}

		// Deny the momentary unlock if airlock rules forbid opening this door
		if (DoorAccessTransaction.denyDueToAirlock(dbFacade, session, door, false)) {
			dbFacade.saveEvt(logPrefix, session, new EvtBuilder(EvtCode.MOMENTARY_UNLOCK_DENIED).evtSubCode(EvtSubCode.ACCESS_DENIED_AIRLOCK).hwDateTime(now).dev(door));
			return;
		}

		DoorState doorState = m.onMomentaryUnlock(door, now, doorMomentaryUnlockDevActionParams);
		if (doorState == null) {
			return; // Nothing to change
		}

		// Handle DoorState change
		onDoorStateChange(controller, session, m, doorState, "onMomentaryUnlock");
	}

}
