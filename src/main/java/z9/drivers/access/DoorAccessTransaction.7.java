package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.priv.DoorAccessPriv;
import z9.om.cred.priv.DoorAccessPrivElement;
import z9.om.cred.priv.EscortModifier;
import z9.om.cred.priv.Priv;
import z9.om.cred.priv.PrivBinding;
import z9.om.cred.priv.PrivExclusion;
import z9.om.cred.priv.PrivType;
import z9.om.dev.Dev;
import z9.om.dev.DevType;
import z9.om.dev.types.DevGroup;
import z9.om.dev.types.Door;
import z9.om.dev.types.ElevatorControlMode;
import z9.om.dev.types.ElevatorFloor;
import z9.om.evt.EvtCredRef;
import z9.om.sched.HolCal;
import z9.util.Logging;
import z9.util.NullSafe;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

	private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

	//
	// CFields
	//
	private String expectConfirmingPin;
	private String duressConfirmingPin;

	private boolean expectEscort;
	private Integer expectMinOccupancyCreds;

	private List<SerializableGeneralCredRestriction> expectEscort_escortByCredRestrictions = new ArrayList<SerializableGeneralCredRestriction>();
	private List<SerializableGeneralCredHolderRestriction> expectEscort_escortByCredHolderRestrictions = new ArrayList<SerializableGeneralCredHolderRestriction>();

	private SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction;

	protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();

	//
	//Transient State
	//
	private State state;
	private ElevatorControlMode elevatorControlMode;

	private static class MinOccupancyInfo {
		public Integer minOccupancy;
		public Integer occupancy;
		public boolean belowMinOccupancy;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("MinOccupancyInfo [");
			if (minOccupancy != null) {
				builder.append("minOccupancy=");
				builder.append(minOccupancy);
				builder.append(", ");
			}
			if (occupancy != null) {
				builder.append("occupancy=");
				builder.append(occupancy);
				builder.append(", ");
			}
			builder.append("belowMinOccupancy=");
			builder.append(belowMinOccupancy);
			builder.append("]");
			return builder.toString();
		}

	}

	/**
	 * Decides the next state after privileges pass. Branches are checked in order: escort
	 * required, pending escort, pending minimum occupancy, a new minimum occupancy requirement,
	 * multi-credential, then plain grant. Every branch clears the expected and duress confirming
	 * PINs. A grant waits for floor selection when the elevator reports floor feedback.
	 */
	void grant_Or_Escort_Or_MinOccupancy(final EvtCredRef evtCredRef, final @CheckForNull Integer credHolderUnid,
		final @NonNull MinOccupancyInfo minOccupancyInfo_Entry, final @NonNull MinOccupancyInfo minOccupancyInfo_Exit) {
		if (logger.isDebugEnabled()) {
			logger.debug("grant_Or_Escort_Or_MinOccupancy: minOccupancyInfo_Entry=" + minOccupancyInfo_Entry + " minOccupancyInfo_Exit=" + minOccupancyInfo_Exit);
		}
		//
		//Check for Escort or Minimum Occupancy
		//
		final boolean commandOnlyOrKeypadCommand = getCommandOnlyOrKeypadCommand();
		// A credential needing an escort starts waiting for one, unless the access comes from a
		// command or keypad command. That check comes first, so an escortee never completes
		// someone else's pending escort.
		if (!commandOnlyOrKeypadCommand && doorAccessModifiers.getEscort() == EscortModifier.REQUIRES_ESCORT) {
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: doorAccessModifiers.getEscort()=" + doorAccessModifiers.getEscort() + ", setting state to: " + State.GRANT_PENDING_ESCORT);
			}
			state = State.GRANT_PENDING_ESCORT;
			expectConfirmingPin = null;
			duressConfirmingPin = null;
		} else if (expectEscort) {
			// A pending escortee is escorted only by a credential that has MAY_ESCORT and passes
			// every escort-by restriction. If there is no credential holder, any holder
			// restriction fails the escort, because it cannot be evaluated.
			if (doorAccessModifiers.getEscort() != EscortModifier.MAY_ESCORT //
				|| (!RestrictionEvaluator.passAllSerializableGeneralCredRestrictions(expectEscort_escortByCredRestrictions, evtCredRef)) //
				|| (credHolderUnid != null && !RestrictionEvaluator.passAllSerializableGeneralCredHolderRestrictions(expectEscort_escortByCredHolderRestrictions, credHolderUnid)) //
				|| (credHolderUnid == null && !expectEscort_escortByCredHolderRestrictions.isEmpty()) //
			) {
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: doorAccessModifiers.getEscort()=" + doorAccessModifiers.getEscort() + " expectEscort=" + expectEscort + ", setting state to: " + State.GRANT_PENDING_ESCORT);
				}
				state = State.GRANT_PENDING_ESCORT;
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			} else {
				state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: doorAccessModifiers.getEscort()=" + doorAccessModifiers.getEscort() + " expectEscort=" + expectEscort + ", setting state to: " + state);
				}
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			}
		} else if (expectMinOccupancyCreds != null) {
			if (expectMinOccupancyCreds > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: expectMinOccupancyCreds=" + expectMinOccupancyCreds //
						+ ", setting state to: " + State.GRANT_PENDING_MIN_OCCUPANCY);
				}
				state = State.GRANT_PENDING_MIN_OCCUPANCY;
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			} else {
				state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: expectMinOccupancyCreds=" + expectMinOccupancyCreds //
						+ ", setting state to: " + state);
				}
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			}
		} else if ((minOccupancyInfo_Entry.belowMinOccupancy && minOccupancyInfo_Entry.minOccupancy >= 2)
			|| ((minOccupancyInfo_Exit.occupancy != null && minOccupancyInfo_Exit.minOccupancy != null) //
			&& (minOccupancyInfo_Exit.minOccupancy >= 2) //
			&& (NullSafe.equals(minOccupancyInfo_Exit.occupancy, minOccupancyInfo_Exit.minOccupancy)) //
		)) {
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: expectMinOccupancyCreds=" + expectMinOccupancyCreds //
					+ ", setting state to: " + State.GRANT_PENDING_MIN_OCCUPANCY);
			}
			state = State.GRANT_PENDING_MIN_OCCUPANCY;
			expectConfirmingPin = null;
			duressConfirmingPin = null;
			Integer expectMinOccupancyCreds_Entry = null;
			Integer expectMinOccupancyCreds_Exit = null;
			// These conditions must stay identical to the branch test above. Otherwise the branch
			// can set the pending state while leaving expectMinOccupancyCreds null.
			if (minOccupancyInfo_Entry.belowMinOccupancy && minOccupancyInfo_Entry.minOccupancy >= 2) {
				// The presenting credential counts as one, so more are needed. Example: a minimum
				// of 3 while below it means 2 more credentials are expected.
				expectMinOccupancyCreds_Entry = minOccupancyInfo_Entry.minOccupancy - 1;
			}
			if ((minOccupancyInfo_Exit.occupancy != null && minOccupancyInfo_Exit.minOccupancy != null) //
				&& (minOccupancyInfo_Exit.minOccupancy >= 2) //
				&& (NullSafe.equals(minOccupancyInfo_Exit.occupancy, minOccupancyInfo_Exit.minOccupancy)) //
			) {
				expectMinOccupancyCreds_Exit = minOccupancyInfo_Exit.minOccupancy - 1;
			}
			// When entry and exit both apply, the larger count wins. Example: entry needs 2 and
			// exit needs 1, so 2 are expected.
			if (expectMinOccupancyCreds_Entry != null && expectMinOccupancyCreds_Exit != null) {
				expectMinOccupancyCreds = expectMinOccupancyCreds_Entry >= expectMinOccupancyCreds_Exit ? expectMinOccupancyCreds_Entry //
					: expectMinOccupancyCreds_Exit;
			} else if (expectMinOccupancyCreds_Entry != null) {
				expectMinOccupancyCreds = expectMinOccupancyCreds_Entry;
			} else if (expectMinOccupancyCreds_Exit != null) {
				expectMinOccupancyCreds = expectMinOccupancyCreds_Exit;
			}
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: setting expectMinOccupancyCreds=" + expectMinOccupancyCreds);
			}
		} else if (multiCredDoorAccessRestriction != null && !multiCredDoorAccessRestriction.isEmpty()) {
			final boolean allRequiredPresented = multiCred_requiredPresented(multiCredDoorAccessRestriction //
				, getMultiCredPresented_Cred(), getMultiCredPresented_CredHolder(), getEvtCredRef(), getEvtCredHolderRef()
				, false);
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: allRequiredPresented=" + allRequiredPresented);
			}
			if (allRequiredPresented) {
				state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: multiCredDoorAccessRestriction=" //
						+ Logging.serializableMultiCredDoorAccessRestrictionToString(multiCredDoorAccessRestriction) //
						+ ", setting state to: " + state);
				}
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("grant_Or_Escort_Or_MinOccupancy: multiCredDoorAccessRestriction=" //
						+ Logging.serializableMultiCredDoorAccessRestrictionToString(multiCredDoorAccessRestriction) //
						+ ", setting state to: " + State.GRANT_PENDING_MULTI_CRED);
				}
				state = State.GRANT_PENDING_MULTI_CRED;
				expectConfirmingPin = null;
				duressConfirmingPin = null;
			}
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("grant_Or_Escort_Or_MinOccupancy: no special processing");
			}
			state = elevatorControlMode == ElevatorControlMode.WITH_FLOOR_FEEDBACK ? State.GRANT_PENDING_ELEVATOR_FLOOR_SELECTION : State.GRANT;
			expectConfirmingPin = null;
			duressConfirmingPin = null;
		}
	}

	/**
	 * Adds exactly one denial reason to accessDeniedReasons unless some binding fully matches.
	 * When derivedDoorAccessRestrictions is given, time-based restrictions are collected there
	 * instead, and any partial match is reported as NO_MATCHING_PRIV_BINDING.
	 */
	static void checkDoorAccessPrivBindingsAndExclusions(@CheckForNull SchedRestrictionEvaluator schedRestrictionEvaluator //
		, final @NonNull Cred cred, final @NonNull Door door, final @CheckForNull ElevatorFloor floor //
		, @CheckForNull DateTime dateTime //
		, final @CheckForNull HolCal holCal, final @CheckForNull ThreatLvl threatLvl //
		, final @NonNull List<AccessDeniedReason> accessDeniedReasons //
		, final @CheckForNull List<MatchingSchedAndPriv> matchingSchedAndPrivs //
		, final @CheckForNull DerivedDoorAccessRestrictions derivedDoorAccessRestrictions //
	) {

		DerivedDoorAccessRestrictions timeRst_PrivBindings = null;
		if (derivedDoorAccessRestrictions != null) {
			timeRst_PrivBindings = new DerivedDoorAccessRestrictions();
			// Bindings are alternatives, so their restrictions are combined with OR.
			timeRst_PrivBindings.orSubRestrictions = true;
		}

		//
		//Privileges (bindings and exclusions)
		//
		MatchType matchType = MatchType.NONE;
		boolean exclusionApplies = false;
		// A single applicable exclusion blocks every binding. It is checked against the floor when
		// there is one, otherwise against the door.
		for (PrivExclusion pe : DbFacade.getPrivExclusions(cred)) {
			if (privExclusionApplies(pe, true, (floor != null ? floor : door), dateTime, timeRst_PrivBindings)) {
				exclusionApplies = true;
				break;
			}
		}
		if (!exclusionApplies) {
			for (PrivBinding pb : getMostRestrictiveOfImplicitAndExplicitPrivBindings(cred)) {
				MatchType matchType_PrivBinding = MatchType.NONE;

				DerivedDoorAccessRestrictions timeRst_PrivBinding = null;
				if (timeRst_PrivBindings != null) {
					timeRst_PrivBinding = new DerivedDoorAccessRestrictions();
				}

				MatchType matchType_PrivBinding_WithoutElements = checkPrivBinding(pb, pb.getDevAsDoorAccessPriv() != null //
					, dateTime, door.getNode(), door.getPartition(), door.getAccount(), door.getLoc() //
					, PrivType.DOOR, holCal, threatLvl, schedRestrictionEvaluator, timeRst_PrivBinding);

				// A binding that fails its own node, partition, account, location, schedule or
				// threat level is skipped before its elements are examined.
				if (matchType_PrivBinding_WithoutElements == MatchType.NONE) {
					continue;
				}

				if (pb.getDevAsDoorAccessPriv() == null) {
					Priv priv = pb.getPriv();
					DoorAccessPriv doorAccessPriv = ObjectModel.proxySafeCast(priv, DoorAccessPriv.class);

					//
					//Elements
					//

					DerivedDoorAccessRestrictions timeRst_PrivElements = null;
					if (timeRst_PrivBinding != null) {
						timeRst_PrivElements = new DerivedDoorAccessRestrictions();
						// Elements of one privilege are alternatives, so their restrictions are
						// combined with OR.
						timeRst_PrivElements.orSubRestrictions = true;
					}

					MatchType matchType_Elements = MatchType.NONE;
					List<DoorAccessPrivElement> sortedDoorAccessPrivElements = DbFacade.getSortedElements(doorAccessPriv);
					List<DoorAccessModifiers> doorAccessModifiersToCombine_LeastRestrictive = new ArrayList<>();
					for (DoorAccessPrivElement e : sortedDoorAccessPrivElements) {
						MatchType matchType_Element = checkDoorAccessPrivElement(pb, e, schedRestrictionEvaluator, cred, door, floor, dateTime, holCal, threatLvl, matchingSchedAndPrivs, timeRst_PrivElements);
						if (matchType_Element == MatchType.NONE) {
							continue;
						}

						matchType_Elements = MatchType.max(matchType_Elements, matchType_Element);
						if (matchType_Element == MatchType.FULL) {
							//Add the DoorAccessModifiers of the DoorAccessPrivBinding:
							doorAccessModifiersToCombine_LeastRestrictive.add(getDoorAccessModifiers(pb));
							// Element restrictions are only recorded when an element fully
							// matches. Restrictions from partial matches are not recorded here.
							if (timeRst_PrivBinding != null && !timeRst_PrivElements.isEmpty()) {
								timeRst_PrivBinding.subRestrictions.add(timeRst_PrivElements);
							}
						}
					} // for PrivElements

					// A binding matches only as far as both the binding itself and its best
					// element match.
					matchType_PrivBinding = MatchType.min(matchType_PrivBinding_WithoutElements, matchType_Elements);

				} else {

					//
					//DoorAccessPrivBinding
					//
					Dev devAsPriv = pb.getDevAsDoorAccessPriv();
					DevType devAsPrivDevType = devAsPriv.getDevType();
					boolean matchDoor = false;
					if (devAsPrivDevType == DevType.DEV_GROUP) {
						// Group membership is tested with the floor, and floor may be null here.
						matchDoor = RestrictionEvaluator.inDevGroup(floor, ObjectModel.proxySafeCast(devAsPriv, DevGroup.class));
					} else if (devAsPrivDevType == DevType.DOOR) {
						matchDoor = NullSafe.equals(devAsPriv.getUnid(), door.getUnid());
					} else {
						logger.warn("Expected DEV_GROUP or DOOR or ELEVATOR_FLOOR for devAsPriv: " + devAsPrivDevType);
					}

					// ELEVATOR_FLOOR
					if (matchDoor && floor != null) {
						matchDoor = false;
						if (devAsPrivDevType == DevType.DOOR && NullSafe.equals(devAsPriv.getUnid(), door.getUnid())) {
							logger.warn("checkDoorAccessPrivBindingsAndExclusions: The ELEVATOR DOOR was referenced as a devAsDoorAccessPriv - this is not supported: " + Logging.toRefString(door));
						}
					}

					MatchType matchType_Elements = MatchType.NONE;
					if (matchDoor) {
						matchType_Elements = MatchType.FULL;
						if (matchingSchedAndPrivs != null) {
							matchingSchedAndPrivs.add(new MatchingSchedAndPriv(getDoorAccessModifiers(pb)));
						}
					}
					matchType_PrivBinding = MatchType.min(matchType_PrivBinding_WithoutElements, matchType_Elements);
				}
				// The best match across all bindings decides the result. Restrictions are kept
				// only once a full match has been reached.
				matchType = MatchType.max(matchType, matchType_PrivBinding);
				if (matchType == MatchType.FULL) {
					if (timeRst_PrivBindings != null && timeRst_PrivBinding != null && !timeRst_PrivBinding.isEmpty()) {
						timeRst_PrivBindings.subRestrictions.add(timeRst_PrivBinding);
					}
				}
			} // for PrivBindings
		} // if (!exclusionApplies)

		if (matchType != MatchType.FULL) {
			// A partial match reports a threat-level or schedule denial only in plain evaluation.
			// When restrictions are being derived, the partial match is still treated as no
			// matching binding.
			if (matchType == MatchType.UP_TO_THREAT_LVL && derivedDoorAccessRestrictions == null) {
				accessDeniedReasons.add(AccessDeniedReason.THREAT_LVL);
			} else if (matchType == MatchType.UP_TO_SCHED && derivedDoorAccessRestrictions == null) {
				accessDeniedReasons.add(AccessDeniedReason.OUTSIDE_SCHED);
			} else {
				accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
			}
		} else {
			if (derivedDoorAccessRestrictions != null && timeRst_PrivBindings != null && !timeRst_PrivBindings.isEmpty()) {
				derivedDoorAccessRestrictions.subRestrictions.add(timeRst_PrivBindings);
			}
		}
	} // checkDoorAccessPrivBindingsAndExclusions

}
