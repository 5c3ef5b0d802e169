package z9.drivers.access;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.EvtBuilder;
import z9.db.devstatedelta.ActivityStateDelta;
import z9.db.devstatedelta.DataDelta;
import z9.db.devstatedelta.DevAspectStateDelta;
import z9.drivers.DriverBase;
import z9.obfuscation.Obfuscate;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.DevUse;
import z9.om.dev.KeyMap;
import z9.om.dev.KeyMapElement;
import z9.om.dev.RepeatingPulsePattern;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.types.Controller;
import z9.om.dev.types.Door;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtModifiers;
import z9.om.evt.EvtPrivRef;
import z9.om.evt.EvtSchedRef;
import z9.om.evt.EvtSubCode;
import z9.util.Logging;
import z9.util.NullSafe;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {
	private final Logger logger;

	/**
	 * Seeds the locker-occupied activity and data aspects of a door from its persisted state, for
	 * example after startup before any live events arrive.
	 */
	protected void setInitialDevAspectStatesFromDoorStateRecord(@NonNull final String logPrefix, @NonNull final Session session, @NonNull final Door door) {
		// Only storage-locker doors have an occupied aspect; for every other door use this method
		// does nothing.
		if (door.getDevUse() == DevUse.DOOR_STORAGE_LOCKER) {
			final DoorStateRecord doorStateRecord = dbFacade.getDoorStateRecord(session, door);
			// With no stored record, a fresh DoorPersistentState is used, so the locker is treated
			// as unoccupied rather than failing on null.
			final DoorPersistentState doorPersistentState = (doorStateRecord == null) ? new DoorPersistentState() : doorStateRecord.getDoorState();
			// Either the occupying holder or the occupying credential number alone is enough to
			// count the locker as occupied.
			final boolean occupied = (
					(doorPersistentState.getStorageLockerOccupiedBy() != null) ||
					(doorPersistentState.getStorageLockerOccupiedByCredNum() != null)
			);

			dbFacade.changeDevAspectState(
					logPrefix,
					session,
					door,
					new DevAspectStateDelta[]{
							new ActivityStateDelta(DevAspect.STORAGE_LOCKER_OCCUPIED, occupied ? ActivityState.ACTIVE : ActivityState.INACTIVE),
							new DataDelta(DevAspect.STORAGE_LOCKER_OCCUPIED, occupied ? doorPersistentState.getStorageLockerOccupiedByIdNum() : null),
					}
			);
		}
	}

	/**
	 * Records a COMMAND_GRANTED or COMMAND_DENIED event for a transaction, but only when it was a
	 * command-only or keypad-command transaction; any other transaction saves nothing.
	 */
	protected void saveCommandGrantedDeniedEvt(final Session session, final DoorAccessTransaction t, final Door door, final DateTime now, final boolean accessGranted, final String logPrefix) {
		if (logger.isDebugEnabled()) logger.debug("saveCommandGrantedDeniedEvt accessGranted=" + accessGranted + " getCommandOnlyOrKeypadCommand=" + t.getCommandOnlyOrKeypadCommand());
		if (t.getCommandOnlyOrKeypadCommand()) {
			final EvtCredRef evtCredRef = t.getEvtCredRef();
			final EvtKeypadCommandRef evtKeypadCommandRef = t.getEvtKeypadCommandRef();
			final String data = t.getEvtData();
			final EvtCredHolderRef evtCredHolderRef = t.getEvtCredHolderRef();
			final EvtPrivRef evtPrivRef = t.getEvtPrivRef();
			final EvtSchedRef evtSchedRef = t.getEvtSchedRef();
			final EvtModifiers evtModifiers = t.getEvtModifiers();
			if (accessGranted) {
				dbFacade.saveEvt(
						logPrefix,
						session,
						new EvtBuilder(EvtCode.COMMAND_GRANTED)
								.hwAnddbDateTime(now)
								.dev(door)
								.evtCredRef(evtCredRef)
								.evtKeypadCommandRef(evtKeypadCommandRef)
								.evtCredHolderRef(evtCredHolderRef)
								.evtPrivRef(evtPrivRef)
								.evtSchedRef(evtSchedRef)
								.data(data)
								.evtModifiers(evtModifiers)
				);
			} else {
				final EvtSubCode evtSubCode;
				// Only the first denial reason becomes the subcode; with no reasons recorded the
				// denied event is saved without a subcode.
				if (!t.getAccessDeniedReasons().isEmpty()) {
					evtSubCode = AccessDeniedReason.toEvtSubCode(t.getAccessDeniedReasons().get(0));
				} else {
					evtSubCode = null;
				}
				dbFacade.saveEvt(
						logPrefix,
						session,
						new EvtBuilder(EvtCode.COMMAND_DENIED)
								.evtSubCode(evtSubCode)
								.hwAnddbDateTime(now)
								.dev(door)
								.evtCredRef(evtCredRef)
								.evtKeypadCommandRef(evtKeypadCommandRef)
								.evtCredHolderRef(evtCredHolderRef)
								.evtPrivRef(evtPrivRef)
								.evtSchedRef(evtSchedRef)
								.data(data)
								.evtModifiers(evtModifiers)
				);
			}
		}
	}

	/**
	 * Linear lookup of the character for a raw key code; returns null when the key map has no
	 * matching element, so callers must handle unmapped keys.
	 */
	protected static Character getKeyChar(@NonNull final KeyMap keyMap, final int rawKeyAsInt) {
		for (KeyMapElement e:keyMap.getElements()) {
			if (e.getRawKeyCode() == rawKeyAsInt) return e.getKeyChar();
		}
		return null;
	}

	/**
	 * Each observer callback runs in its own session and transaction, so a state change is
	 * committed independently of whatever thread raised it.
	 */
	protected class DoorStateMachineObserverImpl implements DoorStateMachineObserver {
		private final Controller controller;

		public DoorStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onDoorStateChange(@NonNull final DoorStateMachine m, @NonNull final DoorState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					// Begins a transaction only if none is active, so the commit below always has
					// a transaction to commit.
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onDoorStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					// The session is closed whether the handler or the commit fails, so a failed
					// callback does not leak a session.
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Subclasses that register a door observer must override this; the base version throws, and
	 * the observer only logs that exception.
	 */
	public void onDoorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final DoorStateMachine m, @NonNull final DoorState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	public class ActuatorStateMachineObserverImpl implements ActuatorStateMachineObserver {
		private final Controller controller;

		public ActuatorStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onActuatorStateChange(@NonNull final ActuatorStateMachine m, @NonNull final ActuatorState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onActuatorStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Subclasses that register an actuator observer must override this; the base version throws.
	 */
	public void onActuatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ActuatorStateMachine m, @NonNull final ActuatorState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	protected class ElevatorStateMachineObserverImpl implements ElevatorStateMachineObserver {
		private final Controller controller;

		public ElevatorStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onElevatorStateChange(@NonNull final ElevatorStateMachine m, @NonNull final ElevatorState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onElevatorStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Subclasses that register an elevator observer must override this; the base version throws.
	 */
	public void onElevatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ElevatorStateMachine m, @NonNull final ElevatorState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	protected class CredReaderDisplayStateMachineObserverImpl implements CredReaderDisplayStateMachineObserver {
		private final Controller controller;

		public CredReaderDisplayStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onCredReaderDisplayStateChange(@NonNull final CredReaderDisplayStateMachine m, @NonNull final CredReaderDisplayState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onCredReaderDisplayStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Subclasses that register a cred reader display observer must override this; the base version
	 * throws.
	 */
	public void onCredReaderDisplayStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final CredReaderDisplayStateMachine m, @NonNull final CredReaderDisplayState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	protected class IntrusionStateMachineObserverImpl implements IntrusionStateMachineObserver {
		private final Controller controller;

		public IntrusionStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onIntrusionStateChange(@NonNull final IntrusionStateMachine m, @NonNull final IntrusionState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onIntrusionStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Subclasses that register an intrusion observer must override this; the base version throws.
	 */
	public void onIntrusionStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final IntrusionStateMachine m, @NonNull final IntrusionState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	protected class ExternalIntrusionStateMachineObserverImpl implements ExternalIntrusionStateMachineObserver {
		private final Controller controller;

		public ExternalIntrusionStateMachineObserverImpl(@NonNull final Controller controller) {
			this.controller = controller;
		}

		@Override
		public void onExternalIntrusionStateChange(@NonNull final ExternalIntrusionStateMachine m, @NonNull final ExternalIntrusionState state, @NonNull final String logReason) {
			try {
				final Session session = dbFacade.openSession();
				try {
					DbFacade.beginTransactionIfNotActive(session);
					DoorAccessDriverBase.this.onExternalIntrusionStateChange(controller, session, m, state, logReason);
					DbFacade.flushAndCommit(session);
				} finally {
					dbFacade.closeSession(session);
				}
			} catch (Exception e) {
				logger.error(e, e);
			}
		}
	}

	/**
	 * Subclasses that register an external intrusion observer must override this; the base version
	 * throws.
	 */
	public void onExternalIntrusionStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ExternalIntrusionStateMachine m, @NonNull final ExternalIntrusionState state, @NonNull final String logReason) throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Debug-only: logs each door field that differs from the machine's previously observed state,
	 * then per-side display and language changes.
	 */
	protected void logDoorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final DoorStateMachine m, @NonNull final DoorState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		// All work, including reading the previous state, is skipped unless debug logging is on,
		// since these run on every state change.
		if (logger.isDebugEnabled()) {
			final DoorState prevDoorState = m.getPrevObservedState();
			final String entryLogPrefix = logPrefix + m.getLogPrefix(DoorStateSide.ENTRY);
			logger.debug(entryLogPrefix + "onDoorStateChange: " + logReason);
			if (!NullSafe.equals(prevDoorState.doorState, state.doorState)) logger.debug(entryLogPrefix + String.format(" doorState: %s -> %s", prevDoorState.doorState, state.doorState));
			if (!NullSafe.equals(prevDoorState.rexState, state.rexState)) logger.debug(entryLogPrefix + String.format(" rexState: %s -> %s", prevDoorState.rexState, state.rexState));
			if (!NullSafe.equals(prevDoorState.rexSupervisionState, state.rexSupervisionState)) logger.debug(entryLogPrefix + String.format(" rexSupervisionState: %s -> %s", prevDoorState.rexSupervisionState, state.rexSupervisionState));
			if (!NullSafe.equals(prevDoorState.doorContactState, state.doorContactState)) logger.debug(entryLogPrefix + String.format(" doorContactState: %s -> %s", prevDoorState.doorContactState, state.doorContactState));
			if (!NullSafe.equals(prevDoorState.doorContactSupervisionState, state.doorContactSupervisionState)) logger.debug(entryLogPrefix + String.format(" doorContactSupervisionState: %s -> %s", prevDoorState.doorContactSupervisionState, state.doorContactSupervisionState));
			if (!NullSafe.equals(prevDoorState.doorForcedState, state.doorForcedState)) logger.debug(entryLogPrefix + String.format(" doorForcedState: %s -> %s", prevDoorState.doorForcedState, state.doorForcedState));
			if (!NullSafe.equals(prevDoorState.doorHeldState, state.doorHeldState)) logger.debug(entryLogPrefix + String.format(" doorHeldState: %s -> %s", prevDoorState.doorHeldState, state.doorHeldState));
			// Strike changes are logged only when the new strike state is non-null, so a
			// transition to null is silent; the suffix notes a state for a machine with no strike
			// configured.
			if (!NullSafe.equals(prevDoorState.strikeState, state.strikeState) && (state.strikeState != null)) logger.debug(entryLogPrefix + String.format(" strikeState: %s -> %s", prevDoorState.strikeState, state.strikeState) + ((m.getStrike() == null) ? " (but no strike)" : ""));
			if (!NullSafe.equals(prevDoorState.strikeFollowerState, state.strikeFollowerState) && (state.strikeFollowerState != null)) logger.debug(entryLogPrefix + String.format(" strikeFollowerState: %s -> %s", prevDoorState.strikeFollowerState, state.strikeFollowerState) + ((m.getStrikeFollower() == null) ? " (but no strikeFollower)" : ""));
			for (DoorStateSide doorStateSide:DoorStateSide.values()) {
				final DoorState.SideElement stateSideElement = state.sideElements.get(doorStateSide);
				if (stateSideElement != null) {
					DoorState.SideElement prevStateSideElement = prevDoorState.sideElements.get(doorStateSide);
					// A side absent from the previous state is compared against an empty
					// SideElement, so its first appearance is logged as a change from the default
					// values.
					if (prevStateSideElement == null) prevStateSideElement = new DoorState.SideElement();
					// A display type is logged when it differs from the previous one, or when it
					// is the same type with a higher sequence number, so a re-issued display of
					// the same type still shows up; a null new type is never logged.
					if (
							(!NullSafe.equals(prevStateSideElement.credReaderDisplayStateType, stateSideElement.credReaderDisplayStateType) || (
									NullSafe.equals(prevStateSideElement.credReaderDisplayStateType, stateSideElement.credReaderDisplayStateType) && (stateSideElement.credReaderDisplayStateTypeSeqNo > prevStateSideElement.credReaderDisplayStateTypeSeqNo)
							)) &&
							(stateSideElement.credReaderDisplayStateType != null)
							) logger.debug(logPrefix + m.getLogPrefix(doorStateSide) + String.format(" credReaderDisplayStateType: %s(%s) -> %s(%s)", prevStateSideElement.credReaderDisplayStateType, prevStateSideElement.credReaderDisplayStateTypeSeqNo, stateSideElement.credReaderDisplayStateType, stateSideElement.credReaderDisplayStateTypeSeqNo));
					if (!NullSafe.equals(prevStateSideElement.language, stateSideElement.language)) logger.debug(logPrefix + m.getLogPrefix(doorStateSide) + String.format(" language: %s -> %s", prevStateSideElement.language, stateSideElement.language));
				}
			}
		}
	}

	/**
	 * Debug-only: logs the display change and delegates beeper and LED changes to the actuator
	 * logger, each tagged with its own prefix.
	 */
	protected void logCredReaderDisplayStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final CredReaderDisplayStateMachine m, @NonNull final CredReaderDisplayState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final String entryLogPrefix = logPrefix + m.getLogPrefix();
			logger.debug(entryLogPrefix + "onCredReaderDisplayStateChange: " + logReason);

			// Beeper details are logged only when the state carries a beeper state and the machine
			// has a beeper actuator, since the actuator logger needs the machine for its previous
			// state.
			if (
					(state.beeperState != null) &&
					(m.getBeeperActuatorStateMachine() != null)
					) logActuatorStateChange(controller, session, m.getBeeperActuatorStateMachine(), state.beeperState, logReason, entryLogPrefix+"[Beeper] ");

			if (
					(state.ledState != null) &&
					(m.getLedActuatorStateMachine() != null)
					) logActuatorStateChange(controller, session, m.getLedActuatorStateMachine(), state.ledState, logReason, entryLogPrefix+"[LED] ");
		}
	}

	/**
	 * Debug-only: logs per-unid activity changes for floors, buttons and controls against the
	 * previously observed elevator state.
	 */
	protected void logElevatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ElevatorStateMachine m, @NonNull final ElevatorState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final ElevatorState prevElevatorState = m.getPrevObservedState();
			final String fullLogPrefix = logPrefix + m.getLogPrefix();
			logger.debug(fullLogPrefix + "onElevatorStateChange: " + logReason);

			{
				// TreeSet gives a sorted union of floor unids from both states, so floors that
				// appeared or disappeared are both reported, in ascending unid order.
				final Set<Integer> unids = new TreeSet<Integer>();
				unids.addAll(state.effectiveActivityStatesByFloor.keySet());
				unids.addAll(prevElevatorState.effectiveActivityStatesByFloor.keySet());
				for (Integer unid : unids) {
					// Null keys are skipped because they cannot be formatted as %d; a TreeSet with
					// natural ordering would also throw on adding a null key.
					if (unid == null) continue;
					final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByFloor.get(unid);
					final ActivityState activityState = state.effectiveActivityStatesByFloor.get(unid);
					// A unid present on only one side compares against null, so additions show as
					// null -> state and removals as state -> null.
					if (!NullSafe.equals(prevActivityState, activityState))
						logger.debug(fullLogPrefix + String.format(" Floor unid=%d activityState: %s -> %s", unid, prevActivityState, activityState));
				}
			}

			{
				final Set<Integer> unids = new TreeSet<Integer>();
				unids.addAll(state.effectiveActivityStatesByButton.keySet());
				unids.addAll(prevElevatorState.effectiveActivityStatesByButton.keySet());
				for (Integer unid : unids) {
					if (unid == null) continue;
					final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByButton.get(unid);
					final ActivityState activityState = state.effectiveActivityStatesByButton.get(unid);
					if (!NullSafe.equals(prevActivityState, activityState))
						logger.debug(fullLogPrefix + String.format(" Button unid=%d activityState: %s -> %s", unid, prevActivityState, activityState));
				}
			}

			{
				final Set<Integer> unids = new TreeSet<Integer>();
				unids.addAll(state.effectiveActivityStatesByControl.keySet());
				unids.addAll(prevElevatorState.effectiveActivityStatesByControl.keySet());
				for (Integer unid : unids) {
					if (unid == null) continue;
					final ActivityState prevActivityState = prevElevatorState.effectiveActivityStatesByControl.get(unid);
					final ActivityState activityState = state.effectiveActivityStatesByControl.get(unid);
					if (!NullSafe.equals(prevActivityState, activityState))
						logger.debug(fullLogPrefix + String.format(" Control unid=%d activityState: %s -> %s", unid, prevActivityState, activityState));
				}
			}
		}
	}

	/**
	 * Debug-only: logs each actuator field that changed against the machine's previously observed
	 * state.
	 */
	protected void logActuatorStateChange(@NonNull final Controller controller, @NonNull final Session session, @NonNull final ActuatorStateMachine m, @NonNull final ActuatorState state, @NonNull final String logReason, @NonNull final String logPrefix) {
		if (logger.isDebugEnabled()) {
			final ActuatorState prevActuatorState = m.getPrevObservedState();
			logger.debug(logPrefix + m.getLogPrefix() + "onActuatorStateChange: " + logReason);
			if (!NullSafe.equals(prevActuatorState.active, state.active)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" active: %s -> %s", prevActuatorState.active, state.active));
			if (!NullSafe.equals(prevActuatorState.activeRaw, state.activeRaw)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" activeRaw: %s -> %s", prevActuatorState.activeRaw, state.activeRaw));
			if (!NullSafe.equals(prevActuatorState.effectiveActivityState, state.effectiveActivityState)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" activityState: %s -> %s", prevActuatorState.effectiveActivityState, state.effectiveActivityState));
			// Pulse patterns are compared with equivalent rather than reference equality, so an
			// equal pattern in a new object is not reported as a change.
			if (!RepeatingPulsePattern.equivalent(prevActuatorState.repeatingPulsePattern, state.repeatingPulsePattern)) logger.debug(logPrefix + m.getLogPrefix() + String.format(" repeatingPulsePattern: %s -> %s", Logging.repeatingPulsePatternToString(prevActuatorState.repeatingPulsePattern), Logging.repeatingPulsePatternToString(state.repeatingPulsePattern)));
		}
	}
}
