package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

import net.jcip.annotations.GuardedBy;

import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;

import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.Obfuscate;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.types.Actuator;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigElement;
import z9.om.dev.types.ElevatorControlMode;
import z9.om.dev.types.ElevatorFloor;
import z9.om.dev.types.Sensor;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;
import z9.util.NullSafe;
import z9.util.UnobfuscatedLoggerFactory;
import z9.xml.ElevatorFloorRef;
import z9.xml.SensorRef;

/**
 * Turns Elevator activity and Door strike state into an observable ElevatorState of floor, button
 * and control activity, pulses and events. Public entry points that change state are synchronized
 * and return a fresh copy of the state.
 */
@Obfuscate
public class ElevatorStateMachine {

	private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(
			ElevatorStateMachine.class,
			"z9.drivers.access",
			"ElevatorStateMachine");

	/**
	 * Lookup maps below are built once in the constructor from the config elements and are never
	 * changed afterwards.
	 */
	final ElevatorConfig elevatorConfig;
	final Map<Integer, Actuator> actuators = new HashMap<>();
	final Map<Integer, Sensor> sensors = new HashMap<>();

	final Map<Integer, ElevatorFloor> floors = new HashMap<>();
	/**
	 * Button actuator, control actuator and button sensor UNIDs all map to their floor. If one
	 * device UNID appears under two floors, the later config element wins.
	 */
	final Map<Integer, Integer> floorUnidByDeviceUnid = new HashMap<>();
	/**
	 * Holds only floors that have a control actuator. A floor without one never gets a pulse.
	 */
	final Map<Integer, Integer> controlUnidByFloorUnid = new HashMap<>();

	/**
	 * Pulse length for controls, in milliseconds (see
	 * {@link ElevatorState#consumablePulseMillisByControl}).
	 */
	public static final int DEFAULT_CONTROL_PULSE_TIME = 200;

	@NonNull
	private final String logPrefix;

	@NonNull
	private final EvtDevRef evtDevRef;

	@NonNull
	private final ScheduledExecutorService scheduledExecutorService;

	@NonNull
	private final ElevatorStateMachineObserver observer;

	@GuardedBy("this")
	private final ElevatorState state = new ElevatorState();

	/**
	 * Copy of {@link #state} most recently returned by
	 * {@link #returnObservedState()} or passed on by
	 * {@link #scheduleObserverNotification(String)}.
	 */
	@GuardedBy("this")
	private ElevatorState observedState;

	/**
	 * Not guarded by this. It is read and written by whoever calls the accessors, and nothing in
	 * this class updates it.
	 */
	private ElevatorState prevObservedState = new ElevatorState();

	/**
	 * State machine to process Elevator activity and Door state.
	 *
	 * @param scheduledExecutorService scheduler to use for asynchronous
	 *            observer notification
	 * @param observer for asynchronous state change notification
	 * @param elevator elevator definition with the attached Actuators that may
	 *            be affected
	 */
	public ElevatorStateMachine(
			@NonNull ScheduledExecutorService scheduledExecutorService,
			@NonNull ElevatorStateMachineObserver observer,
			@NonNull Elevator elevator) {
		this.scheduledExecutorService = scheduledExecutorService;
		this.observer = observer;
		this.elevatorConfig = elevator.getElevatorConfig();

		logPrefix = String.format("[%s] ", elevator.getName());

		// The Door is looked up only to choose the event reference. If it is missing, a warning is
		// logged and the Elevator itself is referenced instead.
		final Door door = ObjectModel.proxySafeCast(
				DbFacade.findLogicalChildWithDevUse(
						// log prefix
						logPrefix,
						// parent
						elevator,
						// devType
						DevType.DOOR,
						// devUse
						DevUse.DOOR_ELEVATOR),
				Door.class);
		if (door == null) {
			logger.warn(logPrefix + "No Door for Elevator");
		}

		/*
		 * Create Elevator EvtDevRef by referencing the Door if we found one.
		 */
		this.evtDevRef = new EvtDevRef(door != null
				// door reference
				? door
				// elevator reference
				: elevator);

		// Elements with no floor still add their actuators and sensor to the device maps, but they
		// take no part in the floor maps.
		for (final ElevatorConfigElement e
				: this.elevatorConfig.getElements()) {
			if (e.getFloor() != null) {
				this.floors.put(e.getFloor().getUnid(), e.getFloor());
				if (e.getButtonActuator() != null) {
					this.floorUnidByDeviceUnid.put(
							e.getButtonActuator().getUnid(),
							e.getFloor().getUnid());
				}
				if (e.getControlActuator() != null) {
					this.floorUnidByDeviceUnid.put(
							e.getControlActuator().getUnid(),
							e.getFloor().getUnid());
					this.controlUnidByFloorUnid.put(
							e.getFloor().getUnid(),
							e.getControlActuator().getUnid());
				}
				if (e.getButtonSensor() != null) {
					this.floorUnidByDeviceUnid.put(
							e.getButtonSensor().getUnid(),
							e.getFloor().getUnid());
				}
			}
			if (e.getButtonActuator() != null) {
				this.actuators.put(
						e.getButtonActuator().getUnid(),
						e.getButtonActuator());
			}
			if (e.getControlActuator() != null) {
				this.actuators.put(
						e.getControlActuator().getUnid(),
						e.getControlActuator());
			}
			if (e.getButtonSensor() != null) {
				this.sensors.put(
						e.getButtonSensor().getUnid(),
						e.getButtonSensor());
			}
		}
	}

	/**
	 * @return observable state with all floors and controls inactive, or null
	 *         if the control mode is neither BASIC nor WITH_FLOOR_FEEDBACK
	 */
	public synchronized ElevatorState start() {
		final ElevatorControlMode controlMode =
				this.elevatorConfig.getControlMode();
		logger.info(logPrefix + "start: controlMode=" + controlMode);

		// Any other mode, including null and NONE, leaves the state untouched and reports nothing.
		if (controlMode != ElevatorControlMode.BASIC
				&& controlMode != ElevatorControlMode.WITH_FLOOR_FEEDBACK) {
			return null;
		}

		// erase prior state
		this.state.effectiveActivityStatesByButton.clear();
		this.state.effectiveActivityStatesByControl.clear();
		this.state.effectiveActivityStatesByFloor.clear();

		for (final ElevatorConfigElement e
				: this.elevatorConfig.getElements()) {

			if (e.getFloor() != null) {
				this.state.effectiveActivityStatesByFloor.put(
						e.getFloor().getUnid(),
						ActivityState.INACTIVE);
			}
			if (e.getControlActuator() != null) {
				this.state.effectiveActivityStatesByControl.put(
						e.getControlActuator().getUnid(),
						ActivityState.INACTIVE);
			}
		}

		return returnObservedState();
	}

	/**
	 * @return the log prefix
	 */
	@NonNull
	public String getLogPrefix() {
		return this.logPrefix;
	}

	/**
	 * @return EvtDevRef for the elevator's Door, or for the Elevator itself if
	 *         it has no Door
	 */
	public EvtDevRef getEvtDevRef() {
		return this.evtDevRef;
	}

	/**
	 * @param unid Actuator UNID
	 * @return Actuator for UNID, or null if not present in map
	 * @see #actuators
	 */
	@CheckForNull
	public Actuator getActuator(@CheckForNull Integer unid) {
		if (unid == null) {
			return null;
		}
		return this.actuators.get(unid);
	}

	/**
	 * Handle change in effective ActivityState of Door.strikeState.
	 *
	 * @param activityState Door.strikeState effective ActivityState
	 * @param transactionSequence copy of relevant transaction sequence with
	 *            transaction states that indicate which elevator floor should
	 *            be accessible
	 * @return observable state, or null if no change, with any events cleared
	 *         (as per any callback)
	 */
	@CheckForNull
	public synchronized ElevatorState onStrikeState(
			@CheckForNull ActivityState activityState,
			@CheckForNull
			DoorAccessTransactionSequence transactionSequence) {
		final ElevatorControlMode controlMode =
				this.elevatorConfig.getControlMode();
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "onStrikeState: activityState="
					+ activityState + " controlMode=" + controlMode);
		}

		// This guard runs before the grant set is built so that a disabled elevator does no work.
		// The BASIC/WITH_FLOOR_FEEDBACK check follows it.
		if (controlMode == null || controlMode == ElevatorControlMode.NONE) {
			return null;
		}

		// The set stays null unless the strike is ACTIVE with a transaction sequence. When it is
		// null, every floor takes activityState as given. For example, ACTIVE with no sequence
		// activates every floor.
		Set<Integer> elevatorFloorUnidsForGrant = null;
		if (activityState == ActivityState.ACTIVE
				&& transactionSequence != null) {
			elevatorFloorUnidsForGrant = new HashSet<>();
			/*
			 * Collect the floors accessible to any granted or pending
			 * transaction.
			 */
			for (final DoorAccessTransaction t
					: transactionSequence.getList_RecentLast()) {
				if (t.getState() == DoorAccessTransaction.State.GRANT
						|| t.getState() == DoorAccessTransaction.State.
						GRANT_PENDING_ELEVATOR_FLOOR_SELECTION) {
					final Set<EvtDevRef> elevatorFloorsWithAccess =
							t.getElevatorFloorsWithAccess();
					if (elevatorFloorsWithAccess != null) {
						for (final EvtDevRef floorRef
								: elevatorFloorsWithAccess) {
							elevatorFloorUnidsForGrant.add(
									floorRef.getUnid());
						}
					}
				}
			}
		}

		// Modes other than BASIC and WITH_FLOOR_FEEDBACK are rejected only after the grant set is
		// collected, so that work is wasted for them.
		if (controlMode != ElevatorControlMode.BASIC
				&& controlMode != ElevatorControlMode.WITH_FLOOR_FEEDBACK) {
			return null;
		}

		boolean anyChange = false;
		for (final ElevatorConfigElement e
				: this.elevatorConfig.getElements()) {
			if (e.getFloor() == null) {
				continue;
			}

			ActivityState activityStateThisFloor = activityState;
			// An empty grant set still counts here, so an ACTIVE strike whose transactions grant
			// no floors leaves every floor INACTIVE.
			if (elevatorFloorUnidsForGrant != null
					&& activityStateThisFloor == ActivityState.ACTIVE) {
				if (!elevatorFloorUnidsForGrant.contains(
						e.getFloor().getUnid())) {
					logger.info(logPrefix
							+ "onStrikeState: Not granted access to floor: "
							+ new ElevatorFloorRef(e.getFloor())
							+ ", setting activityStateThisFloor=INACTIVE");
					activityStateThisFloor = ActivityState.INACTIVE;
				}
			}

			{
				final int unid = e.getFloor().getUnid();
				// The comparison is by reference, which works because ActivityState values are
				// compared as enum constants. A null activityState against a missing entry counts
				// as no change.
				if (this.state.effectiveActivityStatesByFloor.get(unid)
						!= activityStateThisFloor) {
					logger.info(logPrefix + "onStrikeState: "
							+ "state.effectiveActivityStatesByFloor, "
							+ "putting unid=" + unid
							+ " activityState=" + activityStateThisFloor);
					this.state.effectiveActivityStatesByFloor.put(
							unid,
							activityStateThisFloor);
					anyChange = true;
				}
			}

			// A button follows its floor's resolved state. Floors without a button actuator only
			// update the floor map.
			if (e.getButtonActuator() != null) {
				final int unid = e.getButtonActuator().getUnid();
				if (this.state.effectiveActivityStatesByButton.get(unid)
						!= activityStateThisFloor) {
					logger.info(logPrefix + "onStrikeState: "
							+ "state.effectiveActivityStatesByButton, "
							+ "putting unid=" + unid
							+ " activityState=" + activityStateThisFloor);
					this.state.effectiveActivityStatesByButton.put(
							unid,
							activityStateThisFloor);
					anyChange = true;
				}
			}
		}

		if (!anyChange) {
			return null;
		}

		return returnObservedState();
	}

	/**
	 * Handle change in effective ActivityState of a floor button Sensor.
	 *
	 * @param now current time
	 * @param sensor changed Sensor
	 * @param activityState ActivityState of changed Sensor
	 * @param transactionSequence copy of DoorAccessTransactionSequence, or null
	 * @param effectiveDoorMode effective door mode of door
	 * @return observable state, or null if no change, with any events cleared
	 *         (as per any callback)
	 */
	@CheckForNull
	public synchronized ElevatorState onFloorButtonChange(
			DateTime now,
			@NonNull Sensor sensor,
			@CheckForNull ActivityState activityState,
			@CheckForNull DoorAccessTransactionSequence transactionSequence,
			@CheckForNull DoorMode effectiveDoorMode) {
		final ElevatorControlMode controlMode =
				this.elevatorConfig.getControlMode();
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "onFloorButtonChange: sensor="
					+ new SensorRef(sensor) + " activityState=" + activityState
					+ " controlMode=" + controlMode);
		}

		if (controlMode == null || controlMode == ElevatorControlMode.NONE) {
			return null;
		}

		// Sensor UNIDs are mapped to floors only through button sensors registered in the
		// constructor. Any other sensor is ignored with a warning.
		final Integer floorUnid = this.floorUnidByDeviceUnid.get(
				sensor.getUnid());
		final ElevatorFloor floor = floorUnid == null ? null
				: this.floors.get(floorUnid);
		if (floor == null) {
			logger.warn(logPrefix + "onFloorButtonChange: sensor="
					+ new SensorRef(sensor)
					+ ": ignoring change to Sensor with no corresponding"
					+ " ElevatorFloor");
			return null;
		}
		if (logger.isDebugEnabled()) {
			logger.debug(logPrefix + "onFloorButtonChange: floor="
					+ new ElevatorFloorRef(floor));
		}

		// Tri-state flags: null means no pending transaction was seen, and true means at least one
		// pending transaction did or did not include this floor.
		Boolean anyDeny = null;
		Boolean anyGrant = null;

		boolean anyChange = false;

		Boolean pulseControl = null;
		if (controlMode == ElevatorControlMode.BASIC) {
			// no transactions, nothing asynchronous, just pulse control
			pulseControl = true;

		} else if (controlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK) {
			// With no transaction sequence, pulseControl stays null, and the static-unlock check
			// below then decides.
			if (transactionSequence != null) {
				// parse through for any GRANT
				for (final DoorAccessTransaction t
						: transactionSequence.getList_RecentLast()) {
					if (t
							.getState() == DoorAccessTransaction.State.
							GRANT_PENDING_ELEVATOR_FLOOR_SELECTION) {
						if (logger.isDebugEnabled()) {
							logger.debug(logPrefix
									+ "onFloorButtonChange: sensor="
									+ new SensorRef(sensor)
									+ " activityState=" + activityState
									+ ": DoorAccessTransaction in state: "
									+ t.getState());
						}

						boolean match = false;
						if (t.getElevatorFloorsWithAccess() != null) {
							for (final EvtDevRef elevatorFloorWithAccess
									: t.getElevatorFloorsWithAccess()) {
								if (logger.isTraceEnabled()) {
									logger.trace(logPrefix
											+ "onFloorButtonChange: checking: "
											+ elevatorFloorWithAccess);
								}
								if (NullSafe.equals(
										elevatorFloorWithAccess.getUnid(),
										floor.getUnid())) {
									if (logger.isDebugEnabled()) {
										logger.debug(logPrefix
												+ "onFloorButtonChange:"
												+ " match: "
												+ elevatorFloorWithAccess);
									}
									match = true;
									break;
								}
							}
						}
						if (match) {
							anyGrant = true;
						} else {
							anyDeny = true;
						}
					}
				}
				logger.info(logPrefix + "onFloorButtonChange: sensor="
						+ new SensorRef(sensor)
						+ " anyGrant=" + anyGrant
						+ " anyDeny=" + anyDeny);

				// resolve pending transactions to GRANT or DENY
				for (final DoorAccessTransaction t
						: transactionSequence.getList_RecentLast()) {
					// Every pending transaction is resolved the same way. Grant requires at least
					// one match and no mismatch, so one pending transaction lacking this floor
					// denies them all.
					if (t
							.getState() == DoorAccessTransaction.State.
							GRANT_PENDING_ELEVATOR_FLOOR_SELECTION) {
						t.setEvtElevatorFloorRef(new EvtDevRef(floor));
						if (NullSafe.equals(anyGrant, true)
								&& !NullSafe.equals(anyDeny, true)) {
							t.setState(DoorAccessTransaction.State.GRANT);
							logger.info(logPrefix + "onFloorButtonChange:"
									+ " sensor=" + new SensorRef(sensor)
									+ " activityState=" + activityState
									+ ": changing DoorAccessTransaction to"
									+ " state: " + t.getState());
							this.state.elevatorStateMachineEvts.add(
									new ElevatorStateMachineEvt(
											EvtCode.DOOR_ACCESS_GRANTED,
											EvtSubCode.
											ELEVATOR_FLOOR_SELECTED,
											t.getEvtElevatorFloorRef(),
											t,
											now));
							pulseControl = true;
						} else {
							t.setState(DoorAccessTransaction.State.DENY);
							logger.info(logPrefix + "onFloorButtonChange:"
									+ " sensor=" + new SensorRef(sensor)
									+ " activityState=" + activityState
									+ ": changing DoorAccessTransaction to"
									+ " state: " + t.getState());
							// The subcode is taken from the first denial reason recorded for this
							// floor. It stays null when there are no reasons.
							EvtSubCode evtSubCode = null;
							final Map<Integer, List<AccessDeniedReason>>
									elevatorFloorsWithNoAccess =
									t.getElevatorFloorsWithNoAccess();
							if (elevatorFloorsWithNoAccess != null) {
								final List<AccessDeniedReason>
										accessDeniedReasons =
										elevatorFloorsWithNoAccess.get(
												floor.getUnid());
								if (accessDeniedReasons != null
										&& !accessDeniedReasons.isEmpty()) {
									evtSubCode = AccessDeniedReason.toEvtSubCode(
											accessDeniedReasons.get(0));
								}

							}
							this.state.elevatorStateMachineEvts.add(
									new ElevatorStateMachineEvt(
											EvtCode.DOOR_ACCESS_DENIED,
											evtSubCode,
											t.getEvtElevatorFloorRef(),
											t,
											now));
							// Once false, pulseControl blocks both the pulse and the static-unlock
							// fallback, even if an earlier transaction was granted.
							pulseControl = false;
						}
						anyChange = true;
					}
				}
			}

			// Reached only when no pending transaction was resolved. A statically unlocked door
			// then allows the floor without a transaction event.
			if (pulseControl == null) {
				if (DoorMode.doorStaticallyUnlocked(effectiveDoorMode)) {
					this.state.elevatorStateMachineEvts.add(
							new ElevatorStateMachineEvt(
									EvtCode.ELEVATOR_FLOOR_SELECTED,
									// evtSubCode
									null,
									// evtElevatorFloorRef
									new EvtDevRef(floor),
									// transaction
									null,
									now));
					pulseControl = true;
				} else {
					pulseControl = false;
				}
			}
		}

		if (NullSafe.equals(pulseControl, true)) {
			final Integer controlUnid = this.controlUnidByFloorUnid.get(
					floor.getUnid());
			if (controlUnid != null) {
				// A later press before the state is consumed simply overwrites the same 200 ms
				// pulse.
				this.state.consumablePulseMillisByControl.put(
						controlUnid,
						// pulseMillis
						DEFAULT_CONTROL_PULSE_TIME);
				anyChange = true;
			}
		}

		if (!anyChange) {
			return null;
		}

		return returnObservedState();
	}

	/**
	 * Schedule processing of observer event to happen asynchronously, taking a
	 * copy of {@link #state} and clearing events as will be seen by any other
	 * process asking for state.
	 *
	 * @param logReason reason passed on to the observer for logging
	 */
	@GuardedBy("this")
	void scheduleObserverNotification(@NonNull String logReason) {
		// Snapshot first, then clear. Pulses and events are therefore delivered exactly once,
		// either here or through returnObservedState, never both.
		this.observedState = new ElevatorState(this.state);
		this.state.consumablePulseMillisByControl.clear();
		this.state.elevatorStateMachineEvts.clear();
		this.scheduledExecutorService.submit(
				new ObserverNotificationRunnable(this.observedState, logReason));
	}

	/**
	 * Client requested observable state (a copy of {@link #state}), after
	 * which pulses and events are cleared as for asynchronous notification.
	 *
	 * @return observed state
	 */
	@GuardedBy("this")
	@NonNull
	ElevatorState returnObservedState() {
		// snapshot the state, then clear consumed pulses and events
		this.observedState = new ElevatorState(this.state);
		// Pulses and events are one-shot: they appear in a single snapshot and are then dropped
		// from the live state.
		this.state.consumablePulseMillisByControl.clear();
		this.state.elevatorStateMachineEvts.clear();
		// return a completely fresh copy (it won't mutate)
		return new ElevatorState(this.observedState);
	}

	class ObserverNotificationRunnable implements Runnable {

		/**
		 * State to report.
		 */
		@NonNull
		private final ElevatorState state;

		/**
		 * Reason to log.
		 */
		@NonNull
		private final String logReason;

		public ObserverNotificationRunnable(
				@NonNull ElevatorState state,
				@NonNull String logReason) {
			// Copies again so that the observer's instance is never the one stored in
			// observedState.
			this.state = new ElevatorState(state);
			this.logReason = logReason;
		}

		@Override
		public void run() {
			ElevatorStateMachine.this.observer.onElevatorStateChange(
					ElevatorStateMachine.this,
					this.state,
					this.logReason);
		}
	}

	/**
	 * @return the prevObservedState
	 */
	public ElevatorState getPrevObservedState() {
		return this.prevObservedState;
	}

	/**
	 * @param prevObservedState the prevObservedState to set
	 */
	public void setPrevObservedState(ElevatorState prevObservedState) {
		this.prevObservedState = prevObservedState;
	}
}
