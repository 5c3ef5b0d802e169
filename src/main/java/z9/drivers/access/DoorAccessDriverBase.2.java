package z9.drivers.access;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Map;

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
import z9.om.cred.Cred;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredState;
import z9.om.cred.state.DoorPersistentState;
import z9.om.cred.state.DoorStateRecord;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.Door;
import z9.om.evt.EvtCode;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtSubCode;
import z9.util.NullSafe;
import z9.xml.ControlledAreaRef;
import z9.xml.DoorRef;

@Obfuscate
public abstract class DoorAccessDriverBase extends DriverBase {

	private final Logger logger;

	/**
	 * Applies a door event to occupancy counts. An entry-side area goes up on entry and down on
	 * exit; an exit-side area does the reverse. A granted entry also counts the Cred or CredHolder
	 * out of the area it was last recorded inside.
	 */
	protected void updateControlledAreaState(final String logPrefix, final Session session, final DoorStateMachineControlledAreaStateUpdate u, final Map<Integer,CredState> prevCredStates, final Map<Integer,CredState> updatedCredStates, final Map<Integer,CredState> prevCredHolderStates, final Map<Integer,CredState> updatedCredHolderStates) {

		logger.info(logPrefix+"updateControlledAreaState: source="+u.source+" evtCode="+u.evtCode+" evtSubCode="+u.evtSubCode);

		final EvtDevRef evtControlledAreaRef_Entry = u.evtControlledAreaRef_Entry;
		final EvtDevRef evtControlledAreaRef_Exit = u.evtControlledAreaRef_Exit;

		final boolean entry = (u.evtCode == EvtCode.DOOR_ACCESS_GRANTED || u.evtCode == EvtCode.MOMENTARY_UNLOCK);
		// Grant and momentary unlock count as entry. Only EXIT_REQUESTED counts as exit. Any other
		// code leaves every area unchanged.
		final boolean exit = (!entry && u.evtCode == EvtCode.EXIT_REQUESTED);

		logger.info(logPrefix+"updateControlledAreaState: entry="+entry+" exit="+exit+" evtControlledAreaRef_Entry="+evtControlledAreaRef_Entry+" evtControlledAreaRef_Exit="+evtControlledAreaRef_Exit);

		if (evtControlledAreaRef_Entry != null) {
			final ControlledArea controlledArea = session.load(ControlledArea.class,evtControlledAreaRef_Entry.getUnid());
			if (entry || exit) {
				// On entry this area is incremented; on an exit request it is decremented.
				updateControlledAreaState_SingleArea(controlledArea,session,entry,u.dateTime,logPrefix);
			}
		}

		if (evtControlledAreaRef_Exit != null) {
			final ControlledArea controlledArea_Exit = session.load(ControlledArea.class,evtControlledAreaRef_Exit.getUnid());
			if (entry || exit) {
				// Passing exit rather than entry means an exit request moves one person from the
				// entry-side area into the exit-side area, and a granted entry moves one the other
				// way.
				updateControlledAreaState_SingleArea(controlledArea_Exit,session,exit,u.dateTime,logPrefix);
			}
		}

		if (entry && u.t != null) {
			// Access was granted: if the Cred or CredHolder was last inside another ControlledArea and this event does not exit that area, count it out of that area.
			final EvtCredRef evtCredRef = u.t.getEvtCredRef();
			if (evtCredRef != null && evtCredRef.getUnid() != null) {
				final CredState prevCredState = prevCredStates.get(evtCredRef.getUnid());
				final CredState updatedCredState = updatedCredStates.get(evtCredRef.getUnid());
				// Count out only when the previous state was inside an area, the updated state is
				// no longer inside that same area, and this event's exit-side area is not that
				// area. The last check matters because the exit-side area was already decremented
				// above, and decrementing it here too would count the person out twice.
				if (prevCredState != null
						&& updatedCredState != null
						&& prevCredState.getControlledArea() != null
						&& NullSafe.equals(prevCredState.getInControlledArea(),true)
						&& (
							updatedCredState.getControlledArea() == null
							|| !NullSafe.equals(updatedCredState.getInControlledArea(),true)
							|| !NullSafe.equals(updatedCredState.getControlledArea().getUnid(),prevCredState.getControlledArea().getUnid())
							)
						&& (evtControlledAreaRef_Exit == null
							|| !NullSafe.equals(evtControlledAreaRef_Exit.getUnid(),prevCredState.getControlledArea().getUnid())
							)
						) {
					logger.info(logPrefix+"updateControlledAreaState: hyperspace access out of ControlledArea "+new ControlledAreaRef(prevCredState.getControlledArea())+" by Cred "+evtCredRef);
					updateControlledAreaState_SingleArea(prevCredState.getControlledArea(),session,false,u.dateTime,logPrefix);
				}
			}
			final EvtCredHolderRef evtCredHolderRef = u.t.getEvtCredHolderRef();
			if (evtCredHolderRef != null && evtCredHolderRef.getUnid() != null) {
				final CredState prevCredHolderState = prevCredHolderStates.get(evtCredHolderRef.getUnid());
				final CredState updatedCredHolderState = updatedCredHolderStates.get(evtCredHolderRef.getUnid());
				// Same rule as for the Cred, applied to the CredHolder. If both hold the same
				// previous area, it is decremented once for each.
				if (prevCredHolderState != null
						&& updatedCredHolderState != null
						&& prevCredHolderState.getControlledArea() != null
						&& NullSafe.equals(prevCredHolderState.getInControlledArea(),true)
						&& (
							updatedCredHolderState.getControlledArea() == null
							|| !NullSafe.equals(updatedCredHolderState.getInControlledArea(),true)
							|| !NullSafe.equals(updatedCredHolderState.getControlledArea().getUnid(),prevCredHolderState.getControlledArea().getUnid())
							)
						&& (evtControlledAreaRef_Exit == null
							|| !NullSafe.equals(evtControlledAreaRef_Exit.getUnid(),prevCredHolderState.getControlledArea().getUnid())
							)
						) {
					logger.info(logPrefix+"updateControlledAreaState: hyperspace access out of ControlledArea "+new ControlledAreaRef(prevCredHolderState.getControlledArea())+" by CredHolder "+evtCredHolderRef);
					updateControlledAreaState_SingleArea(prevCredHolderState.getControlledArea(),session,false,u.dateTime,logPrefix);
				}
			}
		}
	}

	/**
	 * Moves the occupancy of one area by exactly one, then records events for crossing zero and
	 * each configured threshold. Areas without config or with tracking off are left untouched, and
	 * no state record is created for them.
	 */
	protected void updateControlledAreaState_SingleArea(@NonNull final ControlledArea controlledArea, @NonNull final Session session, final boolean increment, @NonNull final DateTime dateTime, @NonNull final String logPrefix) {
		Boolean trackOccupancy = null;
		Integer minOccupancy = null;
		Integer maxOccupancy = null;
		Integer softMinOccupancy = null;
		Integer softMaxOccupancy = null;
		final ControlledAreaConfig controlledAreaConfig = controlledArea.getControlledAreaConfig();
		if (controlledAreaConfig != null) {
			final ControlledAreaAccessControlConfig controlledAreaAccessControlConfig = controlledAreaConfig.getAccessControlConfig();
			if (controlledAreaAccessControlConfig != null) {
				minOccupancy = controlledAreaAccessControlConfig.getMinOccupancy();
				maxOccupancy = controlledAreaAccessControlConfig.getMaxOccupancy();
				softMinOccupancy = controlledAreaAccessControlConfig.getSoftMinOccupancy();
				softMaxOccupancy = controlledAreaAccessControlConfig.getSoftMaxOccupancy();
				trackOccupancy = controlledAreaAccessControlConfig.getTrackOccupancy();
			}
		}
		// A missing config or an unset flag means occupancy is not tracked.
		if (trackOccupancy == null) {
			trackOccupancy = false;
		}
		if (!trackOccupancy) {
			return;
		}
		final ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getOrCreateControlledAreaStateRecord(session,controlledArea);
		final ControlledAreaState controlledAreaState = controlledAreaStateRecord.getControlledAreaState();
		boolean anyChange = false;
		final int occupancyBefore;
		final int occupancyAfter;
		// A null stored occupancy counts as 0, so the first entry gives 0 -> 1.
		if (increment) {
			Integer occupancy = controlledAreaState.getOccupancy();
			if (occupancy == null) {
				occupancy = 0;
			}
			occupancyBefore = occupancy;
			occupancyAfter = occupancy+1;
			controlledAreaState.setOccupancy(occupancyAfter);
			anyChange = true;
		} else {
			Integer occupancy = controlledAreaState.getOccupancy();
			if (occupancy == null) {
				occupancy = 0;
			}
			occupancyBefore = occupancy;
			// Occupancy never goes below zero. A decrement at 0 changes nothing, saves nothing and
			// raises no events.
			if (occupancy != 0) {
				occupancyAfter = occupancy-1;
				controlledAreaState.setOccupancy(occupancyAfter);
				anyChange = true;
			} else {
				occupancyAfter = occupancyBefore;
			}
		}
		logger.info(logPrefix+"updateControlledAreaState: anyChange="+anyChange+" increment="+increment+" maxOccupancy="+maxOccupancy+" occupancyBefore="+occupancyBefore+" occupancyAfter="+occupancyAfter);
		if (anyChange) {
			controlledAreaState.setLastModified(dateTime.toDate());
			dbFacade.saveOrUpdateControlledAreaStateRecord(logPrefix,session,controlledAreaStateRecord);

			final EvtCode evtCode;
			// Zero events fire only on transitions. For example, 1 -> 0 gives OCCUPANCY_ZERO, 0 ->
			// 1 gives OCCUPANCY_NONZERO, and 2 -> 3 gives neither.
			if (occupancyAfter == 0 && occupancyBefore != 0) {
				evtCode = EvtCode.CONTROLLED_AREA_OCCUPANCY_ZERO;
			} else if (occupancyBefore <= 0 && occupancyAfter > 0) {
				evtCode = EvtCode.CONTROLLED_AREA_OCCUPANCY_NONZERO;
			} else {
				evtCode = null;
			}
			if (evtCode != null) {
				dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode)
						.hwDateTime(dateTime)
						.dev(controlledArea)
				);
			}

			if (minOccupancy != null) {
				final EvtCode evtCode1;
				// Because each step is plus or minus one, a threshold yields at most one event per
				// call. With min 3: 4 -> 3 is AT, 3 -> 4 is ABOVE, 3 -> 2 is BELOW, and 5 -> 6 is
				// nothing.
				if (occupancyAfter == minOccupancy && occupancyBefore > minOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_MIN_OCCUPANCY;
				} else if (occupancyAfter > minOccupancy && occupancyBefore <= minOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_MIN_OCCUPANCY;
				} else if (occupancyAfter < minOccupancy && occupancyBefore >= minOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_MIN_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}

			if (maxOccupancy != null) {
				final EvtCode evtCode1;
				// With max 10: 9 -> 10 is AT, 10 -> 11 is ABOVE, 10 -> 9 is BELOW. Reaching the
				// limit from below is reported as AT, not ABOVE.
				if (occupancyAfter == maxOccupancy && occupancyBefore < maxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_MAX_OCCUPANCY;
				} else if (occupancyAfter > maxOccupancy && occupancyBefore <= maxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_MAX_OCCUPANCY;
				} else if (occupancyAfter < maxOccupancy && occupancyBefore >= maxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_MAX_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}

			if (softMinOccupancy != null) {
				final EvtCode evtCode1;
				// Same pattern as the hard minimum, using the soft limit. Both can fire on the
				// same step if they share a value.
				if (occupancyAfter == softMinOccupancy && occupancyBefore > softMinOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_SOFT_MIN_OCCUPANCY;
				} else if (occupancyAfter > softMinOccupancy && occupancyBefore <= softMinOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_SOFT_MIN_OCCUPANCY;
				} else if (occupancyAfter < softMinOccupancy && occupancyBefore >= softMinOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_SOFT_MIN_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}

			if (softMaxOccupancy != null) {
				final EvtCode evtCode1;
				// Same pattern as the hard maximum, using the soft limit.
				if (occupancyAfter == softMaxOccupancy && occupancyBefore < softMaxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_AT_SOFT_MAX_OCCUPANCY;
				} else if (occupancyAfter > softMaxOccupancy && occupancyBefore <= softMaxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_ABOVE_SOFT_MAX_OCCUPANCY;
				} else if (occupancyAfter < softMaxOccupancy && occupancyBefore >= softMaxOccupancy) {
					evtCode1 = EvtCode.CONTROLLED_AREA_BELOW_SOFT_MAX_OCCUPANCY;
				} else {
					evtCode1 = null;
				}
				if (evtCode1 != null) {
					dbFacade.saveEvt(logPrefix, session, new EvtBuilder(evtCode1)
							.hwDateTime(dateTime)
							.dev(controlledArea)
					);
				}
			}
		}
	}

	/**
	 * True only if the door has a state record and its DOOR_OPEN aspect is currently ACTIVE. With
	 * no state record it returns false, so the admin action falls through to the no-change path.
	 */
	private static boolean storageLockerAdminShouldClearOccupiedBy(@NonNull final DbFacade dbFacade, @NonNull final Session session, @NonNull final Door d) {
		final DevStateRecord dsr = dbFacade.getDevStateRecord(session,d);
		if (dsr == null) {
			return false;
		}
		final DevAspectState das = DbFacade.getDevAspectState(dsr,DevAspect.DOOR_OPEN);
		// Admin access clears the occupant only while the door is currently open.
		if (das != null && das.getFreshActivityState() == ActivityState.ACTIVE) {
			return true;
		}
		return false;
	}

	/**
	 * Keeps per-door persistent state. For storage lockers this is the current occupant; for any
	 * door with brute-force lockout enabled it is the counted denials.
	 */
	protected void updateDoorPersistentState(final String logPrefix, final Session session, final DoorStateMachineDoorPersistentStateUpdate u, final Map<Integer,CredState> prevCredStates, final Map<Integer,CredState> updatedCredStates, final Map<Integer,CredState> prevCredHolderStates, final Map<Integer,CredState> updatedCredHolderStates) {

		logger.info(logPrefix+"updateDoorPersistentState: source="+u.source+" evtCode="+u.evtCode+" evtSubCode="+u.evtSubCode);

		final DoorAccessTransactionSummary t = u.t;

		// Exit requests and momentary unlocks commonly arrive without a transaction summary, so
		// only other codes log a warning. Processing continues either way with null refs.
		if (t == null) {
			if (u.evtCode == EvtCode.EXIT_REQUESTED || u.evtCode == EvtCode.MOMENTARY_UNLOCK) {
				if (logger.isDebugEnabled()) {
					logger.debug("updateDoorPersistentState: Missing DoorAccessTransactionSummary");
				}
			} else {
				logger.warn("updateDoorPersistentState: Missing DoorAccessTransactionSummary");
			}
		}
		final EvtCredRef evtCredRef = (t == null ? null : t.getEvtCredRef());
		final EvtDevRef evtDevRef = (t == null ? null : t.getEvtDevRef());
		final boolean accessGranted = (u.evtCode == EvtCode.DOOR_ACCESS_GRANTED);
		// A grant still awaiting door use is not treated as a use, so occupancy is not toggled
		// until the door is actually opened.
		final boolean accessGrantedDoorUsePending = (accessGranted && (u.source == DoorStateMachineUpdateSource.DOOR_UNLOCK) && u.evtSubCode == EvtSubCode.DOOR_USE_PENDING);
		// A use is an unlock with no sub-code or with the door already open, or a door-open report
		// marked DOOR_USED.
		final boolean accessGrantedDoorUsed =
				(accessGranted && (
						((u.source == DoorStateMachineUpdateSource.DOOR_UNLOCK) && (u.evtSubCode == null /*regular access*/ || u.evtSubCode == EvtSubCode.DOOR_ALREADY_OPEN))
								||
								((u.source == DoorStateMachineUpdateSource.DOOR_OPEN) && (u.evtSubCode == EvtSubCode.DOOR_USED))));
		boolean anyChange = false;
		if (evtDevRef != null &&
				evtDevRef.getUnid() != null &&
				evtDevRef.getDevUse() == DevUse.DOOR_STORAGE_LOCKER &&
				evtCredRef != null &&
				(evtCredRef.getUnid() != null || evtCredRef.getCredNum() != null)) {
			// Storage locker: track which credential currently occupies it.

			final Door door = session.load(Door.class,evtDevRef.getUnid());
			final DoorStateRecord doorStateRecord = dbFacade.getOrCreateDoorStateRecord(session,door);
			final DoorPersistentState doorPersistentState = doorStateRecord.getDoorState();
			ActivityState newActivityState = null;
			String newStorageLockerOccupiedByData = null;
			// Command-only or keypad-command transactions never change the occupant.
			if (((accessGranted && !accessGrantedDoorUsePending) || accessGrantedDoorUsed) && t != null && !t.getCommandOnlyOrKeypadCommand()) {
				boolean clearOccupiedByDueToStorageLockerAdmin = false;
				if (t.isStorageLockerAdmin()) {
					clearOccupiedByDueToStorageLockerAdmin = storageLockerAdminShouldClearOccupiedBy(dbFacade, session, door);
					logger.info(logPrefix+"updateDoorPersistentState: storageLockerAdmin=true, clearOccupiedByDueToStorageLockerAdmin="+clearOccupiedByDueToStorageLockerAdmin);
				}
				final Cred cred = (evtCredRef.getUnid() == null ? null : session.load(Cred.class,evtCredRef.getUnid()));
				// The occupant is set when the presented credential differs from the stored one.
				// The match is by Cred unid, or, when no Cred is linked, by card number plus
				// facility code. Presenting the same credential again, or an admin acting while
				// the door is open, clears the occupant instead.
				if (!clearOccupiedByDueToStorageLockerAdmin &&
						((doorPersistentState.getStorageLockerOccupiedBy() == null ||
								evtCredRef.getUnid() == null ||
								!NullSafe.equals(doorPersistentState.getStorageLockerOccupiedBy().getUnid(),evtCredRef.getUnid()))
								&&
								(doorPersistentState.getStorageLockerOccupiedBy() != null ||
										doorPersistentState.getStorageLockerOccupiedByCredNum() == null ||
										evtCredRef.getCredNum() == null ||
										!NullSafe.equals(doorPersistentState.getStorageLockerOccupiedByCredNum(),evtCredRef.getCredNum()) ||
										!NullSafe.equals(doorPersistentState.getStorageLockerOccupiedByFacilityCode(),evtCredRef.getFacilityCode()))
						)) {
					// An admin credential that does not clear the occupant is never recorded as
					// the occupant, so nothing changes.
					if (!t.isStorageLockerAdmin()) {
						// Set Occupied-By
						logger.info("updateDoorPersistentState: door="+new DoorRef(door)+" storageLockerOccupiedBy="+evtCredRef);
						doorPersistentState.setStorageLockerOccupiedBy(cred);
						doorPersistentState.setStorageLockerOccupiedByCredNum(evtCredRef.getCredNum());
						doorPersistentState.setStorageLockerOccupiedByFacilityCode(evtCredRef.getFacilityCode());
						newActivityState = ActivityState.ACTIVE;
						String idNum = null; // Prefer the CredHolder's IdNum, falling back to the Cred's.
						{
							final EvtCredHolderRef evtCredHolderRef = t.getEvtCredHolderRef();
							if (evtCredHolderRef != null) {
								if (!NullSafe.isNullOrBlank(evtCredHolderRef.getIdNum())) {
									idNum = evtCredHolderRef.getIdNum();
								}
							}
						}
						if (NullSafe.isNullOrBlank(idNum) && evtCredRef != null && !NullSafe.isNullOrBlank(evtCredRef.getIdNum())) {
							idNum = evtCredRef.getIdNum();
						}
						doorPersistentState.setStorageLockerOccupiedByIdNum(idNum);
						newStorageLockerOccupiedByData = idNum;
						anyChange = true;
					}
				} else {
					// Clear Occupied-By
					logger.info("updateDoorPersistentState: door="+new DoorRef(door)+" storageLockerOccupiedBy=null");
					doorPersistentState.setStorageLockerOccupiedBy(null);
					doorPersistentState.setStorageLockerOccupiedByCredNum(null);
					doorPersistentState.setStorageLockerOccupiedByFacilityCode(null);
					doorPersistentState.setStorageLockerOccupiedByIdNum(null);
					newActivityState = ActivityState.INACTIVE;
					newStorageLockerOccupiedByData = null;
					anyChange = true;
				}
			}
			logger.info(logPrefix+"updateDoorPersistentState: anyChange="+anyChange);
			if (anyChange) {
				final DateTime now = new DateTime();
				// The stored state is stamped with the transaction time when one exists. The
				// aspect event below always uses the current time.
				doorPersistentState.setLastModified(t==null ? now.toDate() : t.getDateTime().toDate());
				dbFacade.saveOrUpdateDoorStateRecord(logPrefix,session,doorStateRecord);
				// The activity aspect and its data are updated together, so the occupied flag and
				// the ID number shown for it stay consistent.
				dbFacade.changeDevAspectState(logPrefix,session,door,new DevAspectStateDelta[] {
						new ActivityStateDelta(DevAspect.STORAGE_LOCKER_OCCUPIED,newActivityState,new EvtBuilder(DbFacade.activityStateToDoorEvtCode(newActivityState,DevAspect.STORAGE_LOCKER_OCCUPIED)).hwAnddbDateTime(now).dev(door).evtCredRef(evtCredRef)),
						new DataDelta(DevAspect.STORAGE_LOCKER_OCCUPIED,newStorageLockerOccupiedByData)});
			}
		}

		if (u.evtCode == EvtCode.DOOR_ACCESS_DENIED
				&& evtDevRef != null
				&& evtDevRef.getUnid() != null) {
			// Access denied: record a counted denial for the door's brute-force lockout, when enabled.
			final Door door = session.load(Door.class,evtDevRef.getUnid());
			// Denials are counted only when the door's config enables brute-force lockout.
			// Otherwise no door state record is created.
			if (DoorBruteForceLockout.isEnabled(door.getDoorConfig())) {
				final DoorStateRecord doorStateRecord = dbFacade.getOrCreateDoorStateRecord(session,door);
				final DoorPersistentState doorPersistentState = doorStateRecord.getDoorState();
				// The transaction time is used so the lockout window follows the event time; the
				// current time is used only if there is no transaction.
				final DateTime now = (t == null ? new DateTime() : t.getDateTime());
				DoorBruteForceLockout.recordCountedDenial(doorPersistentState,now);
				doorPersistentState.setLastModified(now.toDate());
				dbFacade.saveOrUpdateDoorStateRecord(logPrefix,session,doorStateRecord);
				logger.info(logPrefix+"updateDoorPersistentState: brute-force counted denial recorded for door="+new DoorRef(door)+" lockedUntil="+doorPersistentState.getBruteForceLockedUntil());
			}
		}
	}
}
