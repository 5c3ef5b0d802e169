package z9.drivers.access;

import edu.umd.cs.findbugs.annotations.CheckForNull;
import edu.umd.cs.findbugs.annotations.NonNull;
import java.util.Date;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.hibernate.Session;
import org.joda.time.DateTime;
import z9.db.DbFacade;
import z9.drivers.policy.BoundKeypadCommandParameters;
import z9.obfuscation.NoObfuscate;
import z9.obfuscation.NoObfuscateReason;
import z9.om.ThreatLvl;
import z9.om.command.KeypadCommand;
import z9.om.command.KeypadCommandCredRequirement;
import z9.om.cred.Cred;
import z9.om.cred.priv.DoorAccessModifiers;
import z9.om.cred.state.ControlledAreaState;
import z9.om.cred.state.ControlledAreaStateRecord;
import z9.om.cred.state.CredStateRecord;
import z9.om.dev.AirlockConfig;
import z9.om.dev.DevUse;
import z9.om.dev.state.ActivityState;
import z9.om.dev.state.ConfigState;
import z9.om.dev.state.DevAspect;
import z9.om.dev.state.DevAspectState;
import z9.om.dev.state.DevStateRecord;
import z9.om.dev.types.ControlledArea;
import z9.om.dev.types.ControlledAreaAccessControlConfig;
import z9.om.dev.types.ControlledAreaConfig;
import z9.om.dev.types.Door;
import z9.om.dev.types.DoorMode;
import z9.om.evt.EvtAccountRef;
import z9.om.evt.EvtCredHolderRef;
import z9.om.evt.EvtCredRef;
import z9.om.evt.EvtKeypadCommandRef;
import z9.om.evt.EvtPartitionRef;
import z9.om.sched.HolCal;
import z9.util.Logging;
import z9.util.NullSafe;
import z9.xml.ControlledAreaRef;

/**
 * Class to manage door access process DoorAccessTransaction.
 */
@NoObfuscate(reason=NoObfuscateReason.EXTERNAL)
public class DoorAccessTransaction extends AccessTransaction {

    /**
     * Logger for this class.
     */
    private static final Logger logger = LogManager.getLogger(DoorAccessTransaction.class);

    /**
     * Used when a keypad command sets no cred requirement of its own.
     */
    static final KeypadCommandCredRequirement DEFAULT_KEYPAD_COMMAND_CRED_REQUIREMENT = KeypadCommandCredRequirement.IMMEDIATE;

    private String expectConfirmingPin;
    private String duressConfirmingPin;
    private StringBuilder keyBuffer = new StringBuilder();
    private State state;
    private EvtKeypadCommandRef evtKeypadCommandRef;
    private Boolean credIsKeypadCommand;
    private BoundKeypadCommandParameters boundKeypadCommandParameters;

    /**
     * Out parameter filled by checkControlledAreaState. A null minOccupancy or occupancy means it
     * was not set or not known.
     */
    static private class MinOccupancyInfo {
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
     * Checks the occupancy and airlock restrictions of the controlled areas the door leads into and out of.
     *
     * @param dbFacade
     * @param session
     * @param schedRestrictionEvaluator
     * @param doorAccessModifiers
     * @param door
     * @param doorMode
     * @param controlledAreaAccessControlConfigState
     * @param dateTime
     * @param minOccupancyInfo_Entry out param
     * @param minOccupancyInfo_Exit out param
     */
    private void checkControlledAreaState(@NonNull DbFacade dbFacade,
                                          @NonNull Session session,
                                          @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                          @NonNull DoorAccessModifiers doorAccessModifiers,
                                          @NonNull Door door,
                                          @NonNull DoorMode doorMode,
                                          @NonNull ConfigState controlledAreaAccessControlConfigState,
                                          @NonNull DateTime dateTime,
                                          @NonNull MinOccupancyInfo minOccupancyInfo_Entry,
                                          @NonNull MinOccupancyInfo minOccupancyInfo_Exit) {

        if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: getCommandOnlyOrKeypadCommand()=" + getCommandOnlyOrKeypadCommand());

        // Command-only and keypad-command transactions skip occupancy and airlock checks, so these
        // limits never block them.
        if (getCommandOnlyOrKeypadCommand()) {
            return;
        }

        ControlledArea entryArea = door.getEntryArea();
        ControlledAreaConfig entryControlledAreaConfig = entryArea == null ? null : entryArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig entryControlledAreaAccessControlConfig = entryControlledAreaConfig == null ? null : entryControlledAreaConfig.getAccessControlConfig();

        ControlledArea exitArea = door.getExitArea();
        ControlledAreaConfig exitControlledAreaConfig = exitArea == null ? null : exitArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig exitControlledAreaAccessControlConfig = exitControlledAreaConfig == null ? null : exitControlledAreaConfig.getAccessControlConfig();

        if (entryControlledAreaAccessControlConfig != null) {
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: entryArea="  + new ControlledAreaRef(entryArea));
            Boolean trackOccupancy = entryControlledAreaAccessControlConfig.getTrackOccupancy();
            if (trackOccupancy == null) trackOccupancy = false;
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: trackOccupancy=" + trackOccupancy);
            if (trackOccupancy) {
                Integer maxOccupancy = entryControlledAreaAccessControlConfig.getMaxOccupancy();
                Integer minOccupancy = entryControlledAreaAccessControlConfig.getMinOccupancy();
                if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: maxOccupancy=" + maxOccupancy + " minOccupancy=" + minOccupancy);
                if (maxOccupancy != null || minOccupancy != null) {
                    ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getControlledAreaStateRecord(session, entryArea);
                    ControlledAreaState controlledAreaState = controlledAreaStateRecord == null ? null : controlledAreaStateRecord.getControlledAreaState();
                    Integer occupancy = controlledAreaState == null ? null : controlledAreaState.getOccupancy();
                    if (maxOccupancy != null && occupancy != null) {
                        // Denies when one more person would exceed the maximum. For example, with
                        // a maximum of 10, an occupancy of 9 is allowed and 10 is denied. An
                        // unknown occupancy, when no state record exists, never triggers this
                        // denial.
                        if (occupancy + 1 > maxOccupancy) {
                            accessDeniedReasons.add(AccessDeniedReason.OCCUPANCY_COUNT_HI);
                        }
                    }
                    if (minOccupancy != null) {
                        minOccupancyInfo_Entry.minOccupancy = minOccupancy;
                        // An unknown occupancy is treated as below the minimum. The flag is only
                        // set here and never cleared, so the caller must pass in a fresh
                        // MinOccupancyInfo.
                        if (occupancy == null) {
                            minOccupancyInfo_Entry.belowMinOccupancy = true;
                        }
                        else {
                            minOccupancyInfo_Entry.occupancy = occupancy;
                            // This flag is only recorded and does not deny here. With a minimum of
                            // 2, an occupancy of 1 is flagged and 2 is not.
                            if (occupancy < minOccupancy) {
                                minOccupancyInfo_Entry.belowMinOccupancy = true;
                            }
                        }
                        if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: minOccupancyInfo_Entry=" + minOccupancyInfo_Entry);
                    }
                }
            }
        }
        if (exitControlledAreaAccessControlConfig != null) {
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: exitArea=" + new ControlledAreaRef(exitArea));
            Boolean trackOccupancy = exitControlledAreaAccessControlConfig.getTrackOccupancy();
            if (trackOccupancy == null) trackOccupancy = false;
            if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: trackOccupancy=" + trackOccupancy);
            // Only the minimum matters for the area being left, since leaving can never exceed a
            // maximum.
            if (trackOccupancy) {
                Integer minOccupancy = exitControlledAreaAccessControlConfig.getMinOccupancy();
                if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: minOccupancy=" + minOccupancy);
                if (minOccupancy != null) {
                    ControlledAreaStateRecord controlledAreaStateRecord = dbFacade.getControlledAreaStateRecord(session, exitArea);
                    ControlledAreaState controlledAreaState = controlledAreaStateRecord == null ? null : controlledAreaStateRecord.getControlledAreaState();
                    Integer occupancy = controlledAreaState == null ? null : controlledAreaState.getOccupancy();
                    minOccupancyInfo_Exit.minOccupancy = minOccupancy;
                    if (occupancy == null) {
                        minOccupancyInfo_Exit.belowMinOccupancy = true;
                    }
                    else {
                        minOccupancyInfo_Exit.occupancy = occupancy;
                        if (occupancy < minOccupancy) {
                            minOccupancyInfo_Exit.belowMinOccupancy = true;
                        }
                    }
                    if (logger.isTraceEnabled()) logger.trace("checkControlledAreaState: minOccupancyInfo_Exit=" + minOccupancyInfo_Exit);
                }
            }
        }

        // The airlock check runs even when no area tracks occupancy. The rex flag is false because
        // this is a cred entering through the door's entry side.
        if (denyDueToAirlock(dbFacade, session, door, false)) {
            accessDeniedReasons.add(AccessDeniedReason.AIRLOCK);
        }

    }

    /**
     * TODO: implement!
     *
     * @param dbFacade
     * @param session
     * @param door
     * @param doorMode
     * @return true if deny, false to allow
     */
    public static boolean denyDueToEmergencyStaticStateLocked(@NonNull DbFacade dbFacade,
                                                              @NonNull Session session,
                                                              @NonNull Door door,
                                                              @CheckForNull DoorMode doorMode) {
        // Currently always allows, whatever the door mode is.
        return false;
    }

    /**
     * @param dbFacade
     * @param session
     * @param door
     * @param rex if true, call is for a REX event
     * @return true if an active transaction at another door of an airlock area requires a deny
     */
    public static boolean denyDueToAirlock(@NonNull DbFacade dbFacade,
                                           @NonNull Session session,
                                           @NonNull Door door,
                                           boolean rex) {

        // For a REX event the person moves the other way, so the entry and exit areas are swapped.
        ControlledArea entryArea = rex ? door.getExitArea() : door.getEntryArea();
        ControlledAreaConfig entryControlledAreaConfig = entryArea == null ? null : entryArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig entryControlledAreaAccessControlConfig = entryControlledAreaConfig == null ? null : entryControlledAreaConfig.getAccessControlConfig();
        AirlockConfig entryAirlockConfig = entryControlledAreaAccessControlConfig == null ? null : entryControlledAreaAccessControlConfig.getAirlockConfig();

        ControlledArea exitArea = rex ? door.getEntryArea() : door.getExitArea();
        ControlledAreaConfig exitControlledAreaConfig = exitArea == null ? null : exitArea.getControlledAreaConfig();
        ControlledAreaAccessControlConfig exitControlledAreaAccessControlConfig = exitControlledAreaConfig == null ? null : exitControlledAreaConfig.getAccessControlConfig();
        AirlockConfig exitAirlockConfig = exitControlledAreaAccessControlConfig == null ? null : exitControlledAreaAccessControlConfig.getAirlockConfig();

        // In SINGLE_ACTIVE mode, an active door of either kind on the area being entered denies.
        // The requesting door is excluded so it does not block itself.
        if (entryAirlockConfig != null && entryAirlockConfig.getAirlockMode() != null) {
            switch (entryAirlockConfig.getAirlockMode()) {
                case SINGLE_ACTIVE:
                    if (anyAirlockTransactionActive(dbFacade, session, entryArea, door, true, true)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        if (exitAirlockConfig != null && exitAirlockConfig.getAirlockMode() != null) {
            switch (exitAirlockConfig.getAirlockMode()) {
                case SINGLE_ACTIVE:
                    if (anyAirlockTransactionActive(dbFacade, session, exitArea, door, true, true)) {
                        return true;
                    }
                    break;
                // Only the area's entry doors are checked, so an entry already in progress blocks
                // leaving through this door, while other exits do not.
                case NO_EXIT_DURING_ENTRY:
                    if (anyAirlockTransactionActive(dbFacade, session, exitArea, door, true, false)) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }

        return false;
    }

    private static boolean anyAirlockTransactionActive(@NonNull DbFacade dbFacade,
                                                       @NonNull Session session,
                                                       @CheckForNull ControlledArea area,
                                                       @CheckForNull Door excludeDoor,
                                                       boolean checkEntry,
                                                       boolean checkExit) {
        // A door with no area on this side has no airlock constraint.
        if (area == null) {
            return false;
        }

        if (checkEntry) {
            for (Door d : area.getEntryMembers()) {
                if (airlockExclude(d, excludeDoor)) {
                    continue;
                }
                if (anyAirlockTransactionActive(dbFacade, session, d)) {
                    return true;
                }
            }
        }

        if (checkExit) {
            for (Door d : area.getExitMembers()) {
                if (airlockExclude(d, excludeDoor)) {
                    continue;
                }
                if (anyAirlockTransactionActive(dbFacade, session, d)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A door counts as active if any of its primary, unlocked or open aspects is freshly ACTIVE. A
     * door with no state record counts as inactive.
     */
    private static boolean anyAirlockTransactionActive(@NonNull DbFacade dbFacade,
                                                       @NonNull Session session,
                                                       @NonNull Door d) {
        DevStateRecord dsr = dbFacade.getDevStateRecord(session, d);
        if (dsr == null) {
            return false;
        }

        DevAspectState das = DbFacade.getDevAspectState(dsr, DevAspect.PRIMARY);
        if (das != null) {
            if (das.getFreshActivityState() == ActivityState.ACTIVE) {
                return true;
            }
        }

        DevAspectState das1 = DbFacade.getDevAspectState(dsr, DevAspect.DOOR_UNLOCKED);
        if (das1 != null) {
            if (das1.getFreshActivityState() == ActivityState.ACTIVE) {
                return true;
            }
        }

        DevAspectState das2 = DbFacade.getDevAspectState(dsr, DevAspect.DOOR_OPEN);
        if (das2 != null) {
            if (das2.getFreshActivityState() == ActivityState.ACTIVE) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true for the excluded door itself and for the exit half paired with it through its
     * logical parent, in either direction. This stops the two sides of one door from blocking each
     * other. Doors are matched by identity or by equal unid.
     */
    private static boolean airlockExclude(@NonNull Door d, @CheckForNull Door excludeDoor) {
        if (excludeDoor == null) {
            return false;
        }
        if (d == excludeDoor || NullSafe.equals(d.getUnid(), excludeDoor.getUnid())) {
            return true;
        }
        if (d.getDevUse() == DevUse.DOOR_EXIT && d.getLogicalParent() != null) {
            if (d.getLogicalParent() == excludeDoor || NullSafe.equals(d.getLogicalParent().getUnid(), excludeDoor.getUnid())) {
                return true;
            }
        }
        if (excludeDoor.getDevUse() == DevUse.DOOR_EXIT && excludeDoor.getLogicalParent() != null) {
            if (d == excludeDoor.getLogicalParent() || NullSafe.equals(d.getUnid(), excludeDoor.getLogicalParent().getUnid())) {
                return true;
            }
        }
        return false;
    }

    private void checkDoorPersistentState(DbFacade dbFacade,
                                          Session session,
                                          @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                          @NonNull Cred cred,
                                          @NonNull DoorAccessModifiers doorAccessModifiers,
                                          @NonNull Door door,
                                          @NonNull DoorMode doorMode,
                                          @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                          @NonNull DateTime dateTime) {

        if (logger.isTraceEnabled()) logger.trace("checkDoorPersistentState: getCommandOnlyOrKeypadCommand()=" + getCommandOnlyOrKeypadCommand() + " devUse=" + door.getDevUse());

        if (getCommandOnlyOrKeypadCommand()) {
            return;
        }

        // The lockout is enforced only while the feature is enabled for this door. When no
        // persistent state is stored, no lockout is in effect.
        if (DoorBruteForceLockout.isEnabled(door.getDoorConfig())) {
            if (doorPersistentState != null && DoorBruteForceLockout.isLockedOut(doorPersistentState.bruteForceLockedUntil, dateTime)) {
                accessDeniedReasons.add(AccessDeniedReason.TOO_MANY_ACCESS_DENIEDS_AT_DOOR);
            }
        }

        // A storage locker occupied by another cred denies unless this cred has storage locker
        // admin set to true. A null admin modifier counts as false, and an empty locker allows
        // anyone.
        if (door.getDevUse() == DevUse.DOOR_STORAGE_LOCKER) {
            EvtCredRef occupiedBy = doorPersistentState == null ? null : doorPersistentState.storageLockerOccupiedBy;
            if (occupiedBy != null) {
                if (!NullSafe.equals(cred.getUnid(), occupiedBy.getUnid())) {
                    if (!NullSafe.equals(doorAccessModifiers.getStorageLockerAdmin(), true)) {
                        accessDeniedReasons.add(AccessDeniedReason.STORAGE_LOCKER_OCCUPIED);
                    }
                }
            }
        }

    }

    public void processKeypadCommand(DbFacade dbFacade,
                                     Session session,
                                     @NonNull SchedRestrictionEvaluator schedRestrictionEvaluator,
                                     @CheckForNull KeypadCommand keypadCommand,
                                     BoundKeypadCommandParameters boundKeypadCommandParameters,
                                     @NonNull Door door,
                                     @NonNull DoorMode doorMode,
                                     @CheckForNull SerializableDoorPersistentState doorPersistentState,
                                     @CheckForNull ThreatLvl threatLvl,
                                     @NonNull ConfigState controlledAreaAccessControlConfigState,
                                     @NonNull DateTime dateTime) {

        // The holiday calendar is loaded before any check, because both the command check and the
        // cred check evaluate schedules against it.
        HolCal holCal = DbFacade.getSingletonHolCal(session, door);

        if (!door.getEnabled()) {
            accessDeniedReasons.add(AccessDeniedReason.DOOR_DISABLED);
        }

        if (keypadCommand == null) {
            accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_UNKNOWN);
        }
        else {

            // A keypad command transaction is recorded with credIsKeypadCommand false, because the
            // command was entered on its own and was not typed in place of a cred.
            evtKeypadCommandRef = new EvtKeypadCommandRef(keypadCommand);
            credIsKeypadCommand = false;

            if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: " + "boundKeypadCommandParameters=" + Logging.boundKeypadCommandParametersToString(boundKeypadCommandParameters));
            this.boundKeypadCommandParameters = boundKeypadCommandParameters;

            checkKeypadCommand(keypadCommand,
                               door,
                               doorMode,
                               controlledAreaAccessControlConfigState,
                               dateTime,
                               holCal,
                               threatLvl,
                               schedRestrictionEvaluator);

        }

        // A null duress modifier counts as no duress. Whether duress actually denies is decided
        // per door by denyDuress.
        if (evtModifiers.getDuress() != null && evtModifiers.getDuress()) {
            if (denyDuress(door)) {
                accessDeniedReasons.add(AccessDeniedReason.DURESS);
            }
        }

        logAccessDeniedReasons("processKeypadCommand: ", accessDeniedReasons);

        // Any reason collected so far, including DOOR_DISABLED, an unknown command or duress,
        // forces DENY before the cred requirement is looked at. The else branch is therefore
        // reached only when keypadCommand was non-null, since a null command always adds
        // KEYPAD_COMMAND_UNKNOWN.
        if (accessDeniedReasons.size() > 0) {
            state = State.DENY;
        }
        else {
            KeypadCommandCredRequirement keypadCommandCredRequirement = keypadCommand.getCredRequirement();
            // A command with no cred requirement set is treated as IMMEDIATE, so it waits for a
            // cred to be presented.
            if (keypadCommandCredRequirement == null) keypadCommandCredRequirement = DEFAULT_KEYPAD_COMMAND_CRED_REQUIREMENT;
            if (logger.isTraceEnabled()) logger.trace("processKeypadCommand: keypadCommandCredRequirement=" + keypadCommandCredRequirement );
            switch (keypadCommandCredRequirement) {
            case NONE:
                state = State.GRANT;
                expectConfirmingPin = null;
                duressConfirmingPin = null;
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: state=" + state);
                break;
            case RECENT:
                /*
                 * Find the most recent access or command grant at this door and use its cred if it is recent enough.
                 */
                int recentCredLimitSecs = keypadCommand.getRecentCredLimitSecs() == null ? 30 : keypadCommand.getRecentCredLimitSecs();

                CredStateRecord credStateRecord = dbFacade.getMostRecentCredStateRecord_AccessOrCommandGrantedDev(session, door.getUnid());

                Date lastDate = null;
                // Only a grant recorded at this same door counts. A cred's latest grant elsewhere
                // leaves lastDate null here even if it is recent.
                if (credStateRecord != null
                        && credStateRecord.getCredState().getAccessGrantedDoor() != null
                                && NullSafe.equals(credStateRecord.getCredState().getAccessGrantedDoor().getUnid(), door.getUnid())
                                && credStateRecord.getCredState().getAccessGrantedDate() != null) {
                    lastDate = credStateRecord.getCredState().getAccessGrantedDate();
                }
                // The command grant replaces the access grant only when it is strictly newer. On
                // equal timestamps the access grant date is kept, which gives the same time either
                // way.
                if (credStateRecord != null
                        && credStateRecord.getCredState().getCommandGrantedDev() != null
                        && NullSafe.equals(credStateRecord.getCredState().getCommandGrantedDev().getUnid(), door.getUnid())
                        && credStateRecord.getCredState().getCommandGrantedDate() != null
                        && (lastDate == null || credStateRecord.getCredState().getCommandGrantedDate().compareTo(lastDate) > 0) ) {
                    lastDate = credStateRecord.getCredState().getCommandGrantedDate();
                }
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: credStateRecord=" + Logging.credStateRecordToString(credStateRecord));
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: lastDate=" + lastDate);
                // Denies when no grant time was found, or when now is strictly later than the
                // grant plus the limit. With the default 30 seconds and a grant at 10:00:00.000, a
                // command at 10:00:30.000 is still accepted and one a millisecond later is denied.
                // The product is int arithmetic, so a limit above about 2,147,483 seconds
                // overflows before it is widened to long.
                if (lastDate == null || dateTime.isAfter(lastDate.getTime() + (recentCredLimitSecs * 1000))) {
                    if (logger.isTraceEnabled()) logger.trace("processKeypadCommand: KEYPAD_COMMAND_NO_RECENT_CRED");
                    accessDeniedReasons.add(AccessDeniedReason.KEYPAD_COMMAND_NO_RECENT_CRED);
                }
                else {

                    // Reached only when lastDate is non-null, which requires credStateRecord to be
                    // non-null, so this dereference cannot see a null record. The event references
                    // are filled from the recent cred before it is checked, so a denial that
                    // follows still names that cred.
                    Cred cred = credStateRecord.getCred();
                    evtCredRef = new EvtCredRef(cred);
                    evtAccountRef = cred.getAccount() == null ? null : new EvtAccountRef(cred.getAccount());
                    evtNodeRef = dbFacade.getEvtNodeRef(session, cred);
                    evtNodeDevRef = dbFacade.getEvtNodeDevRef(session, cred);
                    evtPartitionRef = cred.getPartition() == null ? null : new EvtPartitionRef(cred.getPartition());
                    language = DbFacade.getLanguage(cred);
                    if (cred.getCredHolder() != null) {
                        evtCredHolderRef = new EvtCredHolderRef(cred.getCredHolder());
                    }

                    checkCredForKeypadCommand(dbFacade,
                                              session,
                                              keypadCommand,
                                              cred,
                                              door,
                                              doorMode,
                                              controlledAreaAccessControlConfigState,
                                              dateTime,
                                              holCal,
                                              threatLvl,
                                              schedRestrictionEvaluator);
                }

                // Re-checked because the RECENT path can add reasons of its own (no recent cred,
                // or the cred check), even though the list was empty on entry to the else branch.
                if (accessDeniedReasons.size() > 0) {
                    state = State.DENY;
                }
                else {
                    state = State.GRANT;
                    expectConfirmingPin = null;
                    duressConfirmingPin = null;
                    if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: state=" + state);
                }
                break;
            case IMMEDIATE:
                // No reasons were found, but the command still needs a cred, so it moves to the
                // cred-entry state with an empty key buffer. Leftover keys from earlier input must
                // not count toward that cred.
                state = State.COMMAND_KEY_CRED_AUTH;
                expectConfirmingPin = null;
                duressConfirmingPin = null;
                keyBuffer = new StringBuilder();
                if (logger.isDebugEnabled()) logger.debug("processKeypadCommand: state=" + state);
                break;
            default:
                // Every value of the requirement must have a case here. A newly added value fails
                // loudly instead of granting.
                throw new RuntimeException("Unknown KeypadCommandCredRequirement: " + keypadCommandCredRequirement);
            }
        }
    }

}
