package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.db.IntUniqueComparator;
import z9.meta.ObjectModel;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.command.KeypadCommand;
import z9.om.cred.Cred;
import z9.om.cred.CredPresentation;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.dev.DevType;
import z9.om.dev.DevUse;
import z9.om.dev.state.ConfigState;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.dev.types.Elevator;
import z9.om.dev.types.ElevatorConfig;
import z9.om.dev.types.ElevatorConfigElement;
import z9.om.dev.types.ElevatorControlMode;
import z9.om.dev.types.ElevatorFloor;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtDevRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.sched.HolCal;
import z9.platform.CredCapabilities;
import z9.platform.DevPlatformMgr;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.ElevatorFloorRef;

@NoObfuscate(reason = NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

    private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

    private Boolean bioVerified;
    private String expectConfirmingPin;
    // ignored (null) when expectConfirmingPin begins with it
    private String duressConfirmingPin;

    private SerializableGeneralCredRestriction escortByCredRestriction;

    private SerializableGeneralCredHolderRestriction escortByCredHolderRestriction;

    // null if the cred is exempt from the multi-cred restriction
    private SerializableMultiCredDoorAccessRestriction multiCredDoorAccessRestriction;

    private StringBuilder keyBuffer = new StringBuilder();
    private DoorMode doorMode;
    private SerializableDoorPersistentState doorPersistentState;

    private Boolean privacy;

    protected DoorAccessModifiers doorAccessModifiers = new DoorAccessModifiers();

    private State state;

    private EvtKeypadCommandRef evtKeypadCommandRef;
    // if non-null, and true, then cred is a Keypad Command
    private Boolean credIsKeypadCommand;
    private CredPresentation credPresentation;

    // for DOOR_ELEVATOR: the floors that have access
    private Set<EvtDevRef> elevatorFloorsWithAccess;
    // for DOOR_ELEVATOR: the floors that do not have access
    // and the reasons for no access
    private Map<Integer, List<AccessDeniedReason>> elevatorFloorsWithNoAccess;
    private ElevatorControlMode elevatorControlMode;

    /**
     * Occupancy figures for one direction are filled by checkControlledAreaState and later passed
     * to the grant step.
     */
    private static class MinOccupancyInfo {

        public Integer minOccupancy;
        public Integer occupancy;
        // true if occupancy < minOccupancy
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
     * Computes DerivedDoorAccessRestrictions, checking if an access transaction
     * could occur for a {cred, door} pair.
     *
     * @param cred Cred
     * @param door Door
     * @param result the output DerivedDoorAccessRestrictions
     * @param dateTimeForEffectiveExpires if non-null, then effectiveExpires is
     * applied to the DerivedDoorAccessRestrictions after simplification
     * @param effectiveExpiresApplication used if dateTimeForEffectiveExpires
     * specifies how to apply the effectiveExpires to the
     * DerivedDoorAccessRestrictions after simplification
     * @param accessDeniedReasons (output) if non-empty, and the method return
     * value is false, it specifies the reasons access is denied
     * @return true if access is possible. If false, then accessDeniedReasons is
     * non-empty.
     */
    public static boolean computeDerivedDoorAccessRestrictions(@NonNull Cred cred, @NonNull Door door,
            @NonNull DerivedDoorAccessRestrictions result,
            @CheckForNull DateTime dateTimeForEffectiveExpires,
            @NonNull DerivedDoorAccessRestrictions.EffectiveExpiresApplication effectiveExpiresApplication,
            List<AccessDeniedReason> accessDeniedReasons) {

        // Time, holiday calendar, threat level and the schedule evaluator are left null, so the
        // checks evaluate the cred and door independent of any moment and record restrictions in
        // intermediateResult instead of denying.
        final DateTime dateTime = null;
        final HolCal holCal = null;
        final ThreatLvl threatLvl = null;
        final SchedRestrictionEvaluator schedRestrictionEvaluator = null;

        checkDoor(door, dateTime, null, accessDeniedReasons);

        DerivedDoorAccessRestrictions intermediateResult = new DerivedDoorAccessRestrictions();

        checkCred(cred, dateTime, accessDeniedReasons, intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after checkCred: "
                    + "intermediateResult=" + Logging.derivedDoorAccessRestrictionsToString(intermediateResult));
        }

        checkDoorAccessPrivBindingsAndExclusions(
                schedRestrictionEvaluator,
                cred, door,
                null,
                dateTime, holCal, threatLvl,
                accessDeniedReasons,
                null,
                intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after checkDoorAccessPrivBindingsAndExclusions: "
                    + "intermediateResult=" + Logging.derivedDoorAccessRestrictionsToString(intermediateResult));
        }

        // Denial reasons are tested before simplification; on false, result has not been written.
        if (!accessDeniedReasons.isEmpty()) {
            logAccessDeniedReasons("computeDerivedDoorAccessRestrictions: ", accessDeniedReasons);
            // (output) result should not be used
            return false;
        }

        // Simplification runs on the intermediate copy, and result is only overwritten once access
        // is known to be possible.
        intermediateResult = DerivedDoorAccessRestrictions.simplify(intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after simplify: "
                    + "intermediateResult=" + Logging.derivedDoorAccessRestrictionsToString(intermediateResult));
        }

        result.copyFrom(intermediateResult);

        if (logger.isTraceEnabled()) {
            logger.trace("computeDerivedDoorAccessRestrictions, after copyFrom(intermediateResult): "
                    + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
        }

        // Platform-specific reductions run after generic simplification, and the owner modifier is
        // cleared afterwards, so neither step can bring back an unsupported owner.
        DerivedDoorAccessRestrictionsOversimplifier oversimplifier = DevPlatformMgr.derivedDoorAccessRestrictionsOversimplifierForPlatform(door.getDevPlatform());
        if (oversimplifier != null) {
            result.copyFrom(oversimplifier.oversimplify(result));

            if (logger.isTraceEnabled()) {
                logger.trace("computeDerivedDoorAccessRestrictions, after oversimplify: "
                        + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
            }
        }

        CredCapabilities credCapabilities = DevPlatformMgr.credCapabilitiesForPlatform(door.getDevPlatform());
        if (credCapabilities != null) {
            applyCredCapabilities_To_DoorAccessModifiers_Recursive(credCapabilities, result);
        }

        // NONE skips expiry even when a date is given.
        if (dateTimeForEffectiveExpires != null && effectiveExpiresApplication != DerivedDoorAccessRestrictions.EffectiveExpiresApplication.NONE) {
            // effectiveExpires, applied to the result, not intermediateResult
            result.copyFrom(DerivedDoorAccessRestrictions.applyEffectiveExpires(result, dateTimeForEffectiveExpires, effectiveExpiresApplication));

            if (logger.isTraceEnabled()) {
                logger.trace("computeDerivedDoorAccessRestrictions, after applyEffectiveExpires: "
                        + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
            }
        }

        // Restrictions can reduce to never only after oversimplification or expiry, so this final
        // check reports such a result as NO_MATCHING_PRIV_BINDING and keeps the contract that
        // false means non-empty reasons.
        if (result.isNever()) {
            logger.warn("computeDerivedDoorAccessRestrictions, isNever=true after copyFrom(intermediateResult): "
                    + "result=" + Logging.derivedDoorAccessRestrictionsToString(result));
            accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_PRIV_BINDING);
            // (output) result should not be used
            return false;
        }

        return true;
    }

    // clears the door owner modifier (recursively) where the platform does not support it
    static void applyCredCapabilities_To_DoorAccessModifiers_Recursive(@NonNull CredCapabilities credCapabilities, @NonNull DerivedDoorAccessRestrictions r) {
        // Only an explicit true keeps the owner; a null supportsDoorOwner clears it.
        if (!NullSafe.equals(credCapabilities.supportsDoorOwner, true)) {
            r.doorAccessModifiers.setOwner(null);
        }
        for (DerivedDoorAccessRestrictions sub : r.subRestrictions) {
            applyCredCapabilities_To_DoorAccessModifiers_Recursive(credCapabilities, sub);
        }
    }

    public void presentCred(DbFacade dbFacade, Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @CheckForNull Cred cred,
            @NonNull Door door,
            @NonNull DoorMode doorMode,
            @CheckForNull ThreatLvl threatLvl,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime) {
        // The door mode is stored before processing, and processCred then uses its parameterless
        // override result locally.
        this.doorMode = doorMode;
        processCred(dbFacade, session, schedRestrictionEvaluator, cred, door, threatLvl, controlledAreaAccessControlConfigState, dateTime);
    }

    public void processCred(DbFacade dbFacade, Session session,
            @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
            @CheckForNull Cred cred,
            @NonNull Door door,
            @CheckForNull ThreatLvl threatLvl,
            @NonNull ConfigState controlledAreaAccessControlConfigState,
            @NonNull DateTime dateTime) {

        HolCal holCal = DbFacade.getSingletonHolCal(session, door);

        setEvtKeypadCommandRef(cred, credPresentation);

        if (getCommandOnlyOrKeypadCommand()) {
            if (!commandsAllowed(door)) {
                // Guarded against duplicates because accessDeniedReasons belongs to the
                // transaction and may already hold this reason from an earlier presentation.
                if (!accessDeniedReasons.contains(AccessDeniedReason.COMMANDS_DISALLOWED)) {
                    accessDeniedReasons.add(AccessDeniedReason.COMMANDS_DISALLOWED);
                }
            }
        }

        // Door checks run whether or not a cred was presented.
        checkDoor(door, dateTime, evtModifiers, accessDeniedReasons);

        if (cred != null) {
            doorAccessModifiers = getDoorAccessModifiers(cred);

            // Muster doors skip escort, multi-cred, cred and privilege checks; only the generic
            // door, mode and state checks below apply.
            if (door.getDevUse() != DevUse.DOOR_MUSTER) {
                // check independent of matching Door Access Privilege
                escortByCredRestriction = getSerializableEscortByCredRestriction(cred);
                escortByCredHolderRestriction = getSerializableEscortByCredHolderRestriction(cred.getCredHolder());

                // A multi-cred exempt cred clears the restriction to null, so any value from an
                // earlier presentation is not carried forward.
                if (!NullSafe.equals(doorAccessModifiers.getMultiCredExempt(), true)) {
                    // check Multi-Cred
                    multiCredDoorAccessRestriction = getSerializableMultiCredDoorAccessRestriction(door);
                    checkMultiCredDoorAccessRestriction(cred, door,
                            getMultiCredPresented_Cred(), getMultiCredPresented_CredHolder(),
                            accessDeniedReasons);
                } else {
                    multiCredDoorAccessRestriction = null;
                }

                checkCred(cred, dateTime, accessDeniedReasons, null);

                boolean doorHasCredReaderOutput = (DbFacade.findLogicalChildWithDevUse("", door, DevType.CRED_READER_OUTPUT, DevUse.CRED_READER_OUTPUT_DOOR) != null);
                if (doorHasCredReaderOutput && cred.getPrivBindings().isEmpty() && logger.isDebugEnabled()) {
                    logger.debug("processCred: doorHasCredReaderOutput and no PrivBinding, skipping DoorAccessPriv check");
                }
                // A door with a cred reader output and a cred with no priv bindings skips the
                // privilege check entirely, so no NO_MATCHING reason is added for it here.
                if (!doorHasCredReaderOutput || !cred.getPrivBindings().isEmpty()) {
                    // Privileges are checked only when no keypad command was entered, or when the
                    // cred itself is a keypad command.
                    if (evtKeypadCommandRef == null || (credIsKeypadCommand != null && credIsKeypadCommand)) {
                        List<MatchingSchedAndPriv> matchingSchedAndPrivs = new ArrayList<>();
                        checkDoorAccessPrivBindingsAndExclusions(schedRestrictionEvaluator, cred, door, null, dateTime, holCal, threatLvl, accessDeniedReasons, matchingSchedAndPrivs, null);
                        //
                        // combine all matchingSchedAndPrivs to create doorAccessModifiers
                        //
                        DoorAccessModifiers[] doorAccessModifiersList = new DoorAccessModifiers[matchingSchedAndPrivs.size()];
                        for (int i = 0; i < matchingSchedAndPrivs.size(); ++i) {
                            doorAccessModifiersList[i] = matchingSchedAndPrivs.get(i).doorAccessModifiers;
                        }
                        // do this even if accessDeniedReasons is not empty
                        doorAccessModifiers = DoorAccessModifiers.combine_LeastRestrictive(doorAccessModifiersList);
                        // add to running list of matches
                        this.matchingSchedAndPrivs.addAll(matchingSchedAndPrivs);
                    }
                }
            }

            if (evtKeypadCommandRef != null && (credIsKeypadCommand != null && credIsKeypadCommand)) {
                checkKeypadCommand(cred.getKeypadCommand(credPresentation), door, doorMode, controlledAreaAccessControlConfigState, dateTime, holCal, threatLvl, schedRestrictionEvaluator);
            }

            // obtain evtModifiers from the doorAccessModifiers
            applyDoorAccessModifiersToEvtModifiers(doorAccessModifiers, evtModifiers);
        }

        if (doorAccessModifiers != null) {
            // Overrides from the combined modifiers replace the door mode for all later checks in
            // this call, including blocked, confirming PIN and bio.
            doorMode = getDoorModeWithOverrides(doorMode, doorAccessModifiers);
        }

        // controlled area access control
        if (controlledAreaAccessControlConfigState == ConfigState.DISABLED) {
            accessDeniedReasons.add(AccessDeniedReason.CONTROLLED_AREA_DISABLED);
        }

        // only when no command is presented
        if (!getCommandOnlyOrKeypadCommand()) {
            if (NullSafe.equals(doorMode.getBlocked(), true)) {
                // blocked door mode exempt
                if (doorAccessModifiers == null || !NullSafe.equals(doorAccessModifiers.getBlockedExempt(), true)) {
                    accessDeniedReasons.add(AccessDeniedReason.DOOR_MODE_BLOCKED);
                }
            }
            if (NullSafe.equals(privacy, true)) {
                // privacy exempt
                if (doorAccessModifiers == null || !NullSafe.equals(doorAccessModifiers.getPrivacyExempt(), true)) {
                    accessDeniedReasons.add(AccessDeniedReason.DOOR_PRIVACY);
                }
            }
        }

        // A confirming PIN is required here, but the cred has no card PIN or its stored PIN is
        // blank, so the second factor could never succeed and the transaction is denied now rather
        // than waiting for a PIN.
        if (((state == State.CARD_READ && doorMode.getRequireConfirmingPinWithCard())
                || (state == State.BIO_VERIFIED && doorMode.getRequireConfirmingPinWithBio()))
                && cred != null) {
            if (cred.getCardPin() == null || NullSafe.isNullOrBlank(DbFacade.getPin(cred))) {
                accessDeniedReasons.add(AccessDeniedReason.NO_CONFIRMING_PIN_FOR_CRED);
            }
        }

        // Validate valid Keypad Command of Cred, independent of Keypad Command execution
        if (cred != null && evtKeypadCommandRef != null) {
            // The keypad command is loaded by unid here to validate the cred against it,
            // separately from running it above.
            checkCredForKeypadCommand(dbFacade, session, (KeypadCommand) session.get(KeypadCommand.class, evtKeypadCommandRef.getUnid()), cred, door, doorMode, controlledAreaAccessControlConfigState, dateTime, holCal, threatLvl, schedRestrictionEvaluator);
        }

        MinOccupancyInfo minOccupancyInfo_Entry = new MinOccupancyInfo();
        MinOccupancyInfo minOccupancyInfo_Exit = new MinOccupancyInfo();
        if (cred != null) {
            // check other things if cred != null
            if (cred.getCredHolder() != null) {
                checkCredHolderState(dbFacade, session, schedRestrictionEvaluator, cred.getCredHolder(),
                        doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime);
            }
            checkCredState(dbFacade, session, schedRestrictionEvaluator, cred, doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime);
            checkControlledAreaState(dbFacade, session, schedRestrictionEvaluator, doorAccessModifiers, door, doorMode, controlledAreaAccessControlConfigState, dateTime,
                    minOccupancyInfo_Entry, minOccupancyInfo_Exit);
            checkDoorPersistentState(dbFacade, session, schedRestrictionEvaluator, cred, doorAccessModifiers, door, doorMode, doorPersistentState, dateTime);
        }

        // duress
        if (evtModifiers.getDuress() != null && evtModifiers.getDuress()) {
            // Duress only denies access where denyDuress says so; otherwise the duress flag stays
            // in evtModifiers and the transaction continues.
            if (denyDuress(door)) {
                accessDeniedReasons.add(AccessDeniedReason.DURESS);
            }
        }

        logAccessDeniedReasons("processCred: ", accessDeniedReasons);

        // Any reason collected so far denies access before elevator floors are evaluated, so floor
        // checks run only for an otherwise allowed transaction.
        if (accessDeniedReasons.size() > 0) {
            state = State.DENY;

            if (logger.isDebugEnabled()) {
                logger.debug("processCred: state=" + state);
            }
            consultLlmAndEmitEvent(dbFacade, session, cred, door, dateTime);
            return;
        } else {
            if (door.getDevUse() == DevUse.DOOR_ELEVATOR) {
                // collect the floors of the elevator
                Set<ElevatorFloor> elevatorFloorsForElevator = new TreeSet<ElevatorFloor>(new IntUniqueComparator());
                if (door.getLogicalParent() != null && door.getLogicalParent().getDevType() == DevType.ELEVATOR) {
                    Elevator elevator = ObjectModel.proxySafeCast(door.getLogicalParent(), Elevator.class);
                    ElevatorConfig elevatorConfig = elevator.getElevatorConfig();
                    if (elevatorConfig != null) {
                        for (ElevatorConfigElement e : elevatorConfig.getElements()) {
                            if (e.getFloor() != null) {
                                elevatorFloorsForElevator.add(e.getFloor());
                            }
                        }
                        elevatorControlMode = elevatorConfig.getControlMode();
                    }
                }
                elevatorFloorsWithAccess = new TreeSet<EvtDevRef>(new IntUniqueComparator());
                elevatorFloorsWithNoAccess = new HashMap<Integer, List<AccessDeniedReason>>();
                // Without a cred no floor is checked, so elevatorFloorsWithAccess stays empty and
                // NO_MATCHING_ELEVATOR_FLOOR denies access.
                if (cred != null) {
                    for (ElevatorFloor floor : elevatorFloorsForElevator) {
                        List<AccessDeniedReason> accessDeniedReasons_Floor = new ArrayList<AccessDeniedReason>();
                        List<MatchingSchedAndPriv> matchingSchedAndPrivs_Floor = new ArrayList<MatchingSchedAndPriv>();
                        // Each floor gets its own reason and match lists, so a denial on one floor
                        // does not affect the transaction's reasons or the other floors.
                        checkDoorAccessPrivBindingsAndExclusions(schedRestrictionEvaluator, cred, door, floor, dateTime, holCal, threatLvl, accessDeniedReasons_Floor, matchingSchedAndPrivs_Floor, null);
                        if (accessDeniedReasons_Floor.isEmpty()) {
                            // access is Allowed for the given floor
                            logger.info("processCred: floor: " + new ElevatorFloorRef(floor) + ": access is allowed");
                            elevatorFloorsWithAccess.add(new EvtDevRef(floor));
                        } else {
                            logAccessDeniedReasons("processCred: floor: " + new ElevatorFloorRef(floor) + ": ", accessDeniedReasons_Floor);
                            // save access denied reasons in DoorAccessTransaction object
                            elevatorFloorsWithNoAccess.put(floor.getUnid(), accessDeniedReasons_Floor);
                        }
                    }
                }
                // At least one floor must allow access; an elevator without an ElevatorConfig has
                // no floors and is always denied here.
                if (elevatorFloorsWithAccess.isEmpty()) {
                    accessDeniedReasons.add(AccessDeniedReason.NO_MATCHING_ELEVATOR_FLOOR);
                }
                logAccessDeniedReasons("processCred (after floor check): ", accessDeniedReasons);
                if (accessDeniedReasons.size() > 0) {
                    state = State.DENY;
                    if (logger.isDebugEnabled()) {
                        logger.debug("processCred: state=" + state);
                    }
                    consultLlmAndEmitEvent(dbFacade, session, cred, door, dateTime);
                    return;
                }
            }
        }

        BigInteger credNum = getCredNum();
        // A biometric read with no card number yet moves to CONFIRMING_CARD_READ when the door
        // mode requires a card with bio; this test comes before the PIN test, so a bio-first
        // presentation collects the card before any confirming PIN.
        if (state == State.BIO_VERIFIED && doorMode.getRequireCardWithBio() && credNum == null) {
            state = State.CONFIRMING_CARD_READ;
        } else if ((((state == State.CARD_READ || credNum != null) && doorMode.getRequireConfirmingPinWithCard())
                || (state == State.BIO_VERIFIED && doorMode.getRequireConfirmingPinWithBio()))
                && keyBuffer.toString().isEmpty()) {
            // confirming PIN required and not yet entered
            state = State.CONFIRMING_PIN_READ;

            // A blank stored PIN becomes null here, so a later comparison never treats an empty
            // entry as the expected PIN.
            expectConfirmingPin = NullSafe.blankToNull(DbFacade.getPin(cred));
            if (cred.getCredTemplate() != null && cred.getCredTemplate().getCardPinTemplate() != null && !NullSafe.isNullOrBlank(cred.getCredTemplate().getCardPinTemplate().getDuressPin())) {
                duressConfirmingPin = DbFacade.getDuressPin(cred);

                // The duress PIN is dropped when the expected PIN starts with it, since a PIN
                // typed key by key would reach the duress value first and be taken as duress. For
                // example, expected "12345" with duress "123" keeps only "12345".
                if (expectConfirmingPin != null && duressConfirmingPin != null && expectConfirmingPin.startsWith(duressConfirmingPin)) {
                    logger.warn("expectConfirmingPin.startsWith(duressConfirmingPin)): ignoring duressConfirmingPin");
                    duressConfirmingPin = null;
                }
            }
        } else if (((state == State.CARD_READ && doorMode.getRequireCardWithBio()) || (state == State.ID_NUM_READ && doorMode.getRequireIdNumWithBio()))
                && bioVerified == null) {
            // biometric confirmation required and not yet verified
            state = State.CONFIRMING_BIO_READ;
        } else {
            // Reached only when no reasons were collected and no further confirming step is
            // pending. Without a cred, the existing evtCredRef is reported and no cred holder unid
            // is passed.
            grant_Or_Escort_Or_MinOccupancy(cred == null ? evtCredRef : new EvtCredRef(cred),
                    cred != null && cred.getCredHolder() != null ? cred.getCredHolder().getUnid() : null,
                    minOccupancyInfo_Entry, minOccupancyInfo_Exit);
            consultLlmAndEmitEvent(dbFacade, session, cred, door, dateTime);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("processCred: state=" + state);
        }
    }

}
